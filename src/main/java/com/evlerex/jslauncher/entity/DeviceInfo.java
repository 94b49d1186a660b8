/*
 * Carries the terminal's registration and binding data as a ResponseBean subtype: phone and
 * platform numbers, binding state and plate, fence text, Bluetooth settings and the download flag.
 * It has plain getters and setters, and a toString that prints every field declared here.
 */
package com.evlerex.jslauncher.entity;

/**
 * 设备信息
 *
 */
public class DeviceInfo extends ResponseBean {
    private String phoneNum;//终端手机号
    private String devnum;//设备号
    private String cert;//证书标志
    private String platformNum;//运营平台号码
    private String inscode;//安车代码
    private String passwd;//服务密码
    /**
     * Being an int, bindingStatus starts at 0, which the comment above reads as unbound, until
     * setBindingStatus runs. No setter checks that the value is 0 or 1.
     */
    private int bindingStatus;//绑定状态：1已绑定，0未绑定
    private String bindingCarLicnum;//绑定车牌号

    /**
     * No allowed values are listed for trainMode; like the other int fields, it reads 0 on a new
     * object.
     */
    private int trainMode;//培训模式（任教状态）
    private String polygonStr;//电子围栏
    private String blueMac;//蓝牙Mac
    private String deviceModel;//终端型号
    /**
     * A new object reads 0 here, which the comment above maps to automatic Bluetooth start.
     */
    private int bluetoothType;//蓝牙开启模式：0：自动开启；1：不开启
    /**
     * This also defaults to 0, meaning no order download after registration per the comment above.
     */
    private int isDownOrder;//注册后是否下载订单：0：不下载;1：注册后下载
    public String getBindingCarLicnum() {
        return bindingCarLicnum;
    }

    public int getBindingStatus() {
        return bindingStatus;
    }

    public String getBlueMac() {
        return blueMac;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public String getCert() {
        return cert;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDevnum() {
        return devnum;
    }

    public String getInscode() {
        return inscode;
    }

    public int getIsDownOrder() {
        return isDownOrder;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPlatformNum() {
        return platformNum;
    }

    public String getPolygonStr() {
        return polygonStr;
    }

    public int getTrainMode() {
        return trainMode;
    }

    /**
     * Setters store the value as given, with no null, range or format check, so callers own the
     * validation of fields such as the binding flag.
     */
    public void setBindingCarLicnum(String bindingCarLicnum) {
        this.bindingCarLicnum = bindingCarLicnum;
    }

    public void setBindingStatus(int bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDevnum(String devnum) {
        this.devnum = devnum;
    }

    public void setInscode(String inscode) {
        this.inscode = inscode;
    }

    public void setIsDownOrder(int isDownOrder) {
        this.isDownOrder = isDownOrder;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPlatformNum(String platformNum) {
        this.platformNum = platformNum;
    }

    public void setPolygonStr(String polygonStr) {
        this.polygonStr = polygonStr;
    }

    public void setTrainMode(int trainMode) {
        this.trainMode = trainMode;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class, in declaration order, without calling
        // super.toString(), so anything held by ResponseBean is left out. String fields are
        // quoted, and a null one prints as 'null'.
        return "DeviceInfo{" +
                "phoneNum='" + phoneNum + '\'' +
                ", devnum='" + devnum + '\'' +
                ", cert='" + cert + '\'' +
                ", platformNum='" + platformNum + '\'' +
                ", inscode='" + inscode + '\'' +
                ", passwd='" + passwd + '\'' +
                ", bindingStatus=" + bindingStatus +
                ", bindingCarLicnum='" + bindingCarLicnum + '\'' +
                ", trainMode=" + trainMode +
                ", polygonStr='" + polygonStr + '\'' +
                ", blueMac='" + blueMac + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", bluetoothType=" + bluetoothType +
                ", isDownOrder=" + isDownOrder +
                '}';
    }
}
