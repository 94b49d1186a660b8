/*
 * Holds an area code and an area name, both starting as empty strings rather than null, plus a
 * list of XianBean entries.
 */
package com.evlerex.jslauncher.entity;

import java.util.List;

/**
 * 市
 *
 */
public class ShiBean {
    private String area_code = "";

    private String area_name = "";

    /**
     * Stays null until setmXianBean is called; the getter returns the stored reference itself.
     */
    private List<XianBean> mXianBean;


    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public List<XianBean> getmXianBean() {
        return mXianBean;
    }

    public void setmXianBean(List<XianBean> mXianBean) {
        this.mXianBean = mXianBean;
    }
}
