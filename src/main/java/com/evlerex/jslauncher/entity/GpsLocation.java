/*
 * Holds one longitude/latitude pair as public doubles that start at 0.0.
 */
package com.evlerex.jslauncher.entity;

/**
 * 位置信息
 *
 */

public class GpsLocation {
    public double lng;
    public double lat;
}
