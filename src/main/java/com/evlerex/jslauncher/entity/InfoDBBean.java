/*
 * Defines the common row shape for three annotated tables, CarInfo, CoachInfo and StudentInfo.
 * Each row keeps a JSON text, an int state and a long update time, and each nested subclass adds
 * its own primary-key column. Callers store the raw JSON and later turn it into a typed object
 * with jsonToBean. The outer class is abstract and carries no @Table, so only the nested
 * subclasses are marked as tables.
 */
package com.evlerex.jslauncher.entity;

import com.alibaba.fastjson.JSON;
import com.evlerex.jslauncher.db.inject.Column;
import com.evlerex.jslauncher.db.inject.Table;

import java.io.Serializable;

public abstract class InfoDBBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across builds while field
     * changes stay compatible; each subclass pins its own.
     */
    private static final long serialVersionUID = 659041651644139207L;

	@Column
    protected String json;
    @Column
    protected int state;
    @Column
    protected long updateTime;

    public String getJson() {
        return json;
    }

    public int getState() {
        return state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The type parameter lets the caller pick the target class and get it back without a cast.
     * fastjson parses json anew on every call, so changes to the returned object are not written
     * back into json.
     */
    public <T> T jsonToBean(Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Table
    public static class CarInfo extends InfoDBBean {
        private static final long serialVersionUID = -5821256141726356666L;
        /**
         * Car rows are keyed by imei alone, so two rows with the same imei share one key.
         */
        @Column(primaryKey = true)
        private String imei;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        @Override
        public String toString() {
            return "CarInfo{" +
                    "json='" + json + '\'' +
                    ", updateTime=" + updateTime +
                    ", state=" + state +
                    ", imei='" + imei + '\'' +
                    '}';
        }
    }

    @Table
    public static class CoachInfo extends InfoDBBean {
        private static final long serialVersionUID = -6449313798274912269L;
        @Column(primaryKey = true)
        private String num;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        @Override
        public String toString() {
            return "CoachInfo{" +
                    "json='" + json + '\'' +
                    ", updateTime=" + updateTime +
                    ", state=" + state +
                    ", num='" + num + '\'' +
                    '}';
        }
    }

    @Table
    public static class StudentInfo extends InfoDBBean {
        /**
         * These constants are 1 and 0; the inherited state field defaults to 0, the same value as
         * LOGOUT.
         */
        public static final int LOGIN = 1;
        public static final int LOGOUT = 0;

        private static final long serialVersionUID = 1978347124555605971L;
        /**
         * 当前教练
         */
        @Column
        private String coachNum;
        @Column
        private String facePath;
        /**
         * 学员编号
         */
        @Column(primaryKey = true)
        private String num;
        @Column
        private String photoPath;

        public String getCoachNum() {
            return coachNum;
        }


        public String getFacePath() {
            return facePath;
        }

        public String getNum() {
            return num;
        }


        public String getPhotoPath() {
            return photoPath;
        }


        public void setCoachNum(String coachNum) {
            this.coachNum = coachNum;
        }


        public void setFacePath(String facePath) {
            this.facePath = facePath;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
        }

        @Override
        public String toString() {
            // Prints the inherited json in full, so the text grows with the stored JSON, followed
            // by the key and the coach and path fields.
            return "StudentInfo{" +
                    "json='" + json + '\'' +
                    ", updateTime=" + updateTime +
                    ", state=" + state +
                    ", num='" + num + '\'' +
                    ", coachNum='" + coachNum + '\'' +
                    ", facePath='" + facePath + '\'' +
                    ", photoPath='" + photoPath + '\'' +
                    '}';
        }
    }
}
