/*
 * Parses and builds the device authentication message, id 0x0102, whose body is a 4-byte timestamp
 * followed by the password bytes. Parsing finds the body at offset 17, or 21 when the subpackage
 * flag is 1, and keeps the password as hex-dump text with its whitespace removed. messagePack
 * writes the timestamp and then the bytes returned by BCD6.str2Bcd for authPassword.
 */
package com.evlerex.communal.device.packet.basis.auth;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.BCD6;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端鉴权(Id=0x0102)
 */
public class DeviceAuth extends JspxMessage {

    private static final long serialVersionUID = -3273157579915404341L;

    private String authPassword; // 鉴权密码
    private int timestamp;// 鉴权时间戳

    public DeviceAuth() {
        super();
    }

    public DeviceAuth(IoBuffer iobuffer) {
        super(iobuffer);

        // A subpackaged header is 4 bytes longer, moving the body from 17 to 21.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }

        this.timestamp = this.getIobuffer().getInt(startindex);
        int end = this.getIobuffer().limit();
        // The password runs from just after the timestamp to two bytes before the limit; a limit
        // of 30 with start 17 gives offset 21 and length 7.
        IoBuffer passwordBody = this.getIobuffer().getSlice(startindex + 4,
                end - (startindex + 4) - 2);
        // The regex drops the spaces the hex dump puts between bytes, leaving one continuous hex
        // string.
        this.authPassword = passwordBody.getHexDump().replaceAll("\\s*", "");
    }

    /**
     * 鉴权密码
     *
     * @return
     */
    public String getAuthPassword() {
        return this.authPassword;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.putInt(this.timestamp);
        iobuffer.put(BCD6.str2Bcd(this.authPassword));

        // flip makes the body readable from the timestamp onward.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x0102);
    }

    /**
     * 鉴权密码
     *
     * @param authPassword
     */
    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return super.toStringInfoTop() + "终端鉴权" + "  [时间戳=" + this.timestamp
                + ", 鉴权密文=" + this.authPassword + "]";
    }
}
