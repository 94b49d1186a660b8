package com.evlerex.jslauncher.activity.view;

/**
 * Clock values arrive as already formatted strings; the weather icon is a drawable resource id.
 */
public interface DeviceView extends BaseView{
    void updateWeather(String weather, int iconResId);
    void updateTime(String time, String week, String date);
}
