/*
 * County entry with a code and a name. Both start as empty strings rather than null, so the
 * getters return "" until a setter changes them.
 */
package com.evlerex.jslauncher.entity;

/**
 * 县
 */
public class XianBean {
    private String area_code = "";

    private String area_name = "";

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
}
