/*
 * Device registration and behaviour settings: institution and terminal identifiers, Bluetooth and
 * OBD details, phone number, password, training mode and whether client ordering is on. Instances
 * compare and hash by phoneNum alone, so two configs for the same phone number are interchangeable
 * in sets and maps. Most values are set one by one through setters, and the constructor only fills
 * three identifiers with empty text.
 */
package com.evlerex.jslauncher.entity;

import java.util.Objects;

public class DeviceConfig {
    private String institutionNumber;//机构代码
    private String terminalSerialNumber;//终端序列号
    private String certificate ;//机构标识，与服务器交互时使用
    private String carLicenceNum;//车牌号：安徽接口专用
    private String area;//	设备所在地区
    private String blueMac;//	OBD蓝牙mac
    private String phoneNum;//	设备注册手机号
    private String platformNumber;//平台编号
    private String deviceModel;//	设备型号(说明)
    private String devNum;//	设备编号
    private String passwd;//	设备密码

    public int getTrainMode() {
        return trainMode;
    }

    /**
     * When unset, trainMode and bluetoothType both read 0, which by the codes beside them means
     * following class settings and connecting to the simulated device.
     */
    private int trainMode;//训练模式(0为遵从课堂设定执行,1为强制通过不记时)
    private int bluetoothType;//	蓝牙设备(0为连接模拟设备,1为连接ck,2为连接OBD)


    /**
     * CK and OBD name bluetoothType codes 1 and 2; code 0 has no named constant in this class.
     */
    public static final int CK = 1;
    public static final int OBD = 2;


    public static final int ORDER_MODE = 0;//OBD模拟器下单模式
    public static final int SCAN_QRCODE_MODE = 1;//扫码下单
    private int isDownOrder;//是否支持客户端下单(0不支持/1支持，如果为1可以不用校验身份信息)

    @Override
    public boolean equals(Object obj) {
        // Uses Objects.equals on phoneNum, so two configs that differ only in passwd or area are
        // equal, and two with a null phoneNum are equal too.
        if (obj instanceof DeviceConfig){
            return Objects.equals(phoneNum,((DeviceConfig) obj).getPhoneNum());
        }else {
            // Any other type is never equal, and neither is null, since instanceof fails on null.
            return false;
        }
    }

    /**
     * From phoneNum alone, like equals, so equal configs land in the same bucket of a hash set or
     * map.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(phoneNum);
    }

    public DeviceConfig() {
        // Only these three identifiers start as empty strings; every other string field starts
        // null until its setter runs.
        certificate = "";
        institutionNumber="";
        terminalSerialNumber="";
    }

    public String getArea() {
        return area;
    }

    public String getBlueMac() {
        return blueMac;
    }

    public int getBluetoothType() {
        return bluetoothType;
    }

    public String getCarLicenceNum() {
        return carLicenceNum;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getDevNum() {
        return devNum;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getInstitutionNumber() {
        return institutionNumber;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPlatformNumber() {
        return platformNumber;
    }

    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    public boolean isDownOrder() {
        // Only the stored value 1 yields true; 0 and any other number, such as 2 or -1, yield
        // false.
        if (this.isDownOrder==1){
            return true;
        }else {
            return false;
        }
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    public void setCarLicenceNum(String carLicenceNum) {
        this.carLicenceNum = carLicenceNum;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setInstitutionNumber(String institutionNumber) {
        this.institutionNumber = institutionNumber;
    }

    /**
     * Stores the int as given with no range check; only isDownOrder() interprets it, and no getter
     * returns it as a raw number.
     */
    public void setIsDownOrder(int isDownOrder) {
        this.isDownOrder = isDownOrder;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPlatformNumber(String platformNumber) {
        this.platformNumber = platformNumber;
    }

    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }

    public void setTrainMode(int trainMode) {
        this.trainMode = trainMode;
    }

    @Override
    public String toString() {
        // Prints every field except devNum, with strings quoted and the int codes, including
        // isDownOrder, as raw numbers.
        return "DeviceConfig{" +
                "institutionNumber='" + institutionNumber + '\'' +
                ", terminalSerialNumber='" + terminalSerialNumber + '\'' +
                ", passwd='" + passwd + '\'' +
                ", certificate='" + certificate + '\'' +
                ", carLicenceNum='" + carLicenceNum + '\'' +
                ", trainMode=" + trainMode +
                ", area='" + area + '\'' +
                ", blueMac='" + blueMac + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", platformNumber='" + platformNumber + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", bluetoothType=" + bluetoothType +
                ", isDownOrder=" + isDownOrder +
                '}';
    }
}
