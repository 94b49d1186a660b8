/*
 * Plain holder for device control parameters, each kept as a string in the text form it travels
 * in. DeviceControl fills it while parsing and reads it while packing. The command number decides
 * which fields are used; any field not carried stays null.
 */
package com.evlerex.communal.device.packet.basis.control;

import java.io.Serializable;

/**
 *
 * 终端控制命令参数
 * 
 */
public class DeviceControlValue implements Serializable {

    private static final long serialVersionUID = -7899120781157278329L;
    /**
     * ip或域名
     */
    private String address;
    /**
     * URL
     */
    private String url;
    /**
     * TCP端口
     */
    private String tcpPort;
    /**
     * UDP端口
     */
    private String udpPort;
    /**
     * 播号连接点名
     */
    private String dialName;
    /**
     * 播号连接用户名
     */
    private String dialUsername;
    /**
     * 播号连接密码
     */
    private String dialPassword;
    /**
     * 连接时间限定
     */
    private String timeLimit;
    /**
     * 链接控制
     */
    private String linkControl;
    /**
     * 鉴权密码
     */
    private String authCode;
    /**
     * 制造商ID
     */
    private String manufacturerId;
    /**
     * 硬件版本
     */
    private String hwVersion;
    /**
     * FW版本
     */
    private String fwVersion;

    /**
     * Command 1 reads and writes this as field 4 (counting from 0), command 2 as field 5.
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * Only command 2 uses this, as field 1, and only when linkControl is not "1".
     */
    public String getAuthCode() {
        return this.authCode;
    }

    /**
     * Field 1 for command 1, field 2 for command 2.
     */
    public String getDialName() {
        return this.dialName;
    }

    public String getDialPassword() {
        return this.dialPassword;
    }

    public String getDialUsername() {
        return this.dialUsername;
    }

    public String getFwVersion() {
        return this.fwVersion;
    }

    public String getHwVersion() {
        return this.hwVersion;
    }

    /**
     * Used only by command 2, as field 0; the value "1" means no other fields follow.
     */
    public String getLinkControl() {
        return this.linkControl;
    }

    /**
     * Used only by command 1, as field 7, followed by the hardware and FW versions as fields 8 and
     * 9.
     */
    public String getManufacturerId() {
        return this.manufacturerId;
    }

    /**
     * Ports are kept as text, field 5 (TCP) and 6 (UDP) for command 1, 6 and 7 for command 2.
     */
    public String getTcpPort() {
        return this.tcpPort;
    }

    /**
     * The last field in both forms: field 10 for command 1, field 8 for command 2.
     */
    public String getTimeLimit() {
        return this.timeLimit;
    }

    public String getUdpPort() {
        return this.udpPort;
    }

    /**
     * Used only by command 1, as field 0.
     */
    public String getUrl() {
        return this.url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public void setDialPassword(String dialPassword) {
        this.dialPassword = dialPassword;
    }

    public void setDialUsername(String dialUsername) {
        this.dialUsername = dialUsername;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setLinkControl(String linkControl) {
        this.linkControl = linkControl;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setTcpPort(String tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setUdpPort(String udpPort) {
        this.udpPort = udpPort;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
