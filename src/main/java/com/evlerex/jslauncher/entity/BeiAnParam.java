/*
 * Bluetooth device parameters (type code, MAC, SIM, car licence number, IMEI) added to what
 * RequestParam holds, filled through setters and serialized with fastjson.
 */
package com.evlerex.jslauncher.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class BeiAnParam extends RequestParam {
    /**
     * As an int, bluetoothType reads 0 when never set and serializes as 0 rather than being
     * dropped the way an unset string would be.
     */
    private int bluetoothType;
    /**
     * fastjson skips typeName when writing JSON, so it lives only inside this object and in
     * toString output.
     */
    @JSONField(serialize = false)
    private String typeName;
    private String blueMac;
    private String sim;
    private String carLicnum;
    private String imei;

    public String getBlueMac() {
        return blueMac;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public String getCarLicnum() {
        return carLicnum;
    }

    public String getImei() {
        return imei;
    }

    public String getSim() {
        return sim;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    public void setCarLicnum(String carLicnum) {
        this.carLicnum = carLicnum;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public String toString() {
        // Lists only this class's six fields, typeName included, without calling the superclass
        // toString.
        return "BeiAnParam{" +
                "bluetoothType=" + bluetoothType +
                ", typeName='" + typeName + '\'' +
                ", blueMac='" + blueMac + '\'' +
                ", sim='" + sim + '\'' +
                ", carLicnum='" + carLicnum + '\'' +
                ", imei='" + imei + '\'' +
                '}';
    }
}
