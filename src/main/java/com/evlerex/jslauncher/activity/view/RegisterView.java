/*
 * View callbacks for showing a fetched school list and reporting registration success.
 */
package com.evlerex.jslauncher.activity.view;

import com.evlerex.jslauncher.entity.SchoolBean;

import java.util.List;

public interface RegisterView extends BaseView{
    void updateSchool(List<SchoolBean.DatasBean> schoolBeans);
    void registerSuccess();
}
