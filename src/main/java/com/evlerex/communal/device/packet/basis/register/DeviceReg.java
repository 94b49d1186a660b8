/*
 * Terminal registration message, both parsed from a buffer and packed for sending. The IoBuffer
 * constructor reads the body at fixed offsets, then walks three length-prefixed strings.
 * messagePack writes the same layout through putFixed and putString and hands it to
 * generalMessagePack with id 0x0100. Every string goes through GBK, and CodeUtils.ioToStr strips
 * trailing 0x00 padding on the way in, so a value packed with putFixed reads back unpadded.
 */
package com.evlerex.communal.device.packet.basis.register;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端注册(Message_id=0x0100)
 * 消息体：省域ID WORD，市县域ID WORD，制造商ID BYTE[5]，终端型号 BYTE[20]，终端编号 BYTE[7]，
 * 终端IMEI BYTE[15](定长字段右补0x00，超长截断)，车牌颜色 BYTE，
 * 车辆标识、驾校编号、蓝牙MAC 各为 长度 BYTE + GBK字符串
 * 终端手机号在消息头中
 */
public class DeviceReg extends JspxMessage {

    private static final long serialVersionUID = 4189623400761382651L;

    private static final Charset GBK = Charset.forName("GBK");

    private short provinceId;
    private short cityId;
    private String venderNum;
    private String model;
    private String sn;
    private String imei;
    private byte platecolor;
    private String carIdentification;
    private String schoolCode;
    private String blueMac;

    public DeviceReg() {
        super();
    }

    public DeviceReg(IoBuffer iobuffer) {
        super(iobuffer);

        // The body starts at offset 17 of getIobuffer, or 21 when the subpackage flag is 1, which
        // shifts every field by four bytes.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }
        IoBuffer io = this.getIobuffer();
        this.provinceId = io.getShort(startindex);
        this.cityId = io.getShort(startindex + 2);
        // Fixed fields sit back to back: 2+2 ids, then 5, 20, 7 and 15 bytes, so plate colour
        // lands at startindex+51.
        this.venderNum = CodeUtils.ioToStr(io.getSlice(startindex + 4, 5));
        this.model = CodeUtils.ioToStr(io.getSlice(startindex + 9, 20));
        this.sn = CodeUtils.ioToStr(io.getSlice(startindex + 29, 7));
        this.imei = CodeUtils.ioToStr(io.getSlice(startindex + 36, 15));
        this.platecolor = io.get(startindex + 51);
        // From startindex+52 each string is one unsigned length byte followed by that many bytes.
        // With lengths 8, 4 and 17 the reads run at +52, +61, +66.
        int index = startindex + 52;
        // Masking with 0xFF reads lengths 128–255 as positive counts rather than negative ones.
        int len = io.get(index) & 0xFF;
        this.carIdentification = CodeUtils.ioToStr(io.getSlice(index + 1, len));
        index += 1 + len;
        len = io.get(index) & 0xFF;
        this.schoolCode = CodeUtils.ioToStr(io.getSlice(index + 1, len));
        index += 1 + len;
        len = io.get(index) & 0xFF;
        this.blueMac = CodeUtils.ioToStr(io.getSlice(index + 1, len));
    }

    @Override
    public IoBuffer messagePack() {
        // Auto-expanding buffer; the three variable strings make the total size unknown in
        // advance.
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.putShort(this.provinceId);
        iobuffer.putShort(this.cityId);
        putFixed(iobuffer, this.venderNum, 5);
        putFixed(iobuffer, this.model, 20);
        putFixed(iobuffer, this.sn, 7);
        putFixed(iobuffer, this.imei, 15);
        iobuffer.put(this.platecolor);
        putString(iobuffer, this.carIdentification);
        putString(iobuffer, this.schoolCode);
        putString(iobuffer, this.blueMac);

        // flip leaves position 0 and limit at the written length for generalMessagePack.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x0100);
    }

    // 定长字段：右补0x00，超长截断
    private static void putFixed(IoBuffer iobuffer, String value, int length) {
        // A null value writes the whole field as zeros. For length 5, "AB" becomes 41 42 00 00 00,
        // and "ABCDEFG" is cut to its first five bytes.
        byte[] src = value == null ? new byte[0] : value.getBytes(GBK);
        byte[] dst = new byte[length];
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, length));
        iobuffer.put(dst);
    }

    // 长度 BYTE + 字符串
    private static void putString(IoBuffer iobuffer, String value) {
        // A null value writes only a zero length byte, which the parsing constructor reads back as
        // an empty string.
        byte[] src = value == null ? new byte[0] : value.getBytes(GBK);
        iobuffer.put((byte) src.length);
        iobuffer.put(src);
    }

    public String getBlueMac() {
        return blueMac;
    }

    public String getCarIdentification() {
        return carIdentification;
    }

    public short getCityId() {
        return cityId;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public byte getPlatecolor() {
        return platecolor;
    }

    public short getProvinceId() {
        return provinceId;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSn() {
        return sn;
    }

    public String getVenderNum() {
        return venderNum;
    }

    public void setBlueMac(String blueMac) {
        this.blueMac = blueMac;
    }

    public void setCarIdentification(String carIdentification) {
        this.carIdentification = carIdentification;
    }

    public void setCityId(short cityId) {
        this.cityId = cityId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPlatecolor(byte platecolor) {
        this.platecolor = platecolor;
    }

    public void setProvinceId(short provinceId) {
        this.provinceId = provinceId;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVenderNum(String venderNum) {
        this.venderNum = venderNum;
    }

    @Override
    public String toString() {
        return super.toStringInfoTop() + "终端注册 [省域ID=" + provinceId + ", 市县域ID=" + cityId
                + ", 制造商ID=" + venderNum + ", 终端型号=" + model + ", 终端编号=" + sn
                + ", IMEI=" + imei + ", 车牌颜色=" + platecolor + ", 车辆标识=" + carIdentification
                + ", 驾校编号=" + schoolCode + ", 蓝牙MAC=" + blueMac + "]";
    }
}
