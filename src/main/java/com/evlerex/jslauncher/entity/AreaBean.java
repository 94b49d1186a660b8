/*
 * Mutable area record holding a code, a name and a grade, plus a nested list of ShiBean entries.
 */
package com.evlerex.jslauncher.entity;

import java.util.List;

public class AreaBean {
    /**
     * The three strings start as empty text, so their getters return "" before any setter runs;
     * mShiBean has no initializer and stays null until setmShiBean is called.
     */
    String area_code = "";
    String area_name = "";
    String grade = "";
    List<ShiBean> mShiBean ;

    public String getArea_code() {
        return area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getGrade() {
        return grade;
    }

    public List<ShiBean> getmShiBean() {
        return mShiBean;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setmShiBean(List<ShiBean> mShiBean) {
        this.mShiBean = mShiBean;
    }
}
