package com.evlerex.jslauncher.activity.view;

/**
 * Clock values arrive as already formatted strings; the temperature is a plain int.
 */
public interface DeviceView extends BaseView{
    void updateWeather(String address, int temperature);
    void updateTime(String year, String date, String week);
}
