/*
 * Reply listing the driving schools of a county. errorcode and message come from ResponseBean, and
 * each DatasBean holds a school's id and name.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 区县下的驾校列表（/school/getAllSchoolByTown 的返回）
 */
public class SchoolBean extends ResponseBean implements Serializable {
    private static final long serialVersionUID = -2795610375226412283L;

    /**
     * Null until set.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public static class DatasBean implements Serializable {
        private static final long serialVersionUID = 6419283726481017731L;

        private String id;// 驾校编号
        private String name;// 驾校名称

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 下拉框显示的文字
         */
        @Override
        public String toString() {
            // A spinner whose adapter displays items by toString shows the school name, while the
            // selected object still carries its id.
            return name;
        }
    }
}
