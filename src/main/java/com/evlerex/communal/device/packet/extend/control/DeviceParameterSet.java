/*
 * Carries a block of device settings made of single-byte flags and intervals plus several two-byte
 * delays and intervals. The buffer constructor reads each field from a fixed offset of the message
 * data. messagePack writes the fields back in exactly that order, giving a 15-byte body packed
 * with codes 0x8900 and 0x8501. Any change to the order or width of a field must be made in both
 * places.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

public class DeviceParameterSet extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 3618591059915852033L;

    
    /**
     * Byte at offset 0 of the body; it is the first field written and the first field read.
     */
    private byte              parameterNo;

    // 照相时间间隔
    private byte              cameraTimeInterva;

    // 上传设置
    private byte              uploadSetting;

    // 是否读取读取教练员、学员附加信息
    private byte              isReadAddInfo;

    // CAN总线断开后继续判断的延时时间
    private byte              continueDelayTime;

    // GNSS数据打包时间间隔
    private short             gNSSPackTimeInterva;

    // 教练员登出延时时间
    private short             loginOutDelayTime;

    // 教练员登入延时时间
    private short             loginInDelayTime;

    // 启用学员计时
    private byte              schoolTeaching;

    // 启用学员报警
    private byte              schoolLearning;

    // 上传GNSS数据时间间隔
    private short             timeInterval;

    
    public DeviceParameterSet() {
        super();
    }

    public DeviceParameterSet(IoBuffer buffer) {
        super(buffer);
        // Layout: single bytes at offsets 0 to 4, shorts at 5, 7 and 9, bytes at 11 and 12, and a
        // short at 13, for 15 bytes in all. The first read is relative and the rest are absolute.
        this.parameterNo = getJpMessageData().get();
        this.cameraTimeInterva = getJpMessageData().get(1);
        this.uploadSetting = getJpMessageData().get(2);
        this.isReadAddInfo = getJpMessageData().get(3);
        this.continueDelayTime = getJpMessageData().get(4);
        // Each short spans two bytes in the buffer's byte order. For example, the short at offset
        // 5 covers bytes 5 and 6, so the next field starts at 7.
        this.gNSSPackTimeInterva = getJpMessageData().getShort(5);
        this.loginOutDelayTime = getJpMessageData().getShort(7);
        this.loginInDelayTime = getJpMessageData().getShort(9);
        this.schoolTeaching = getJpMessageData().get(11);
        this.schoolLearning = getJpMessageData().get(12);
        this.timeInterval = getJpMessageData().getShort(13);

    }

    public byte getCameraTimeInterva() {
        return cameraTimeInterva;
    }

    public byte getContinueDelayTime() {
        return continueDelayTime;
    }

    public byte getIsReadAddInfo() {
        return isReadAddInfo;
    }

    public short getLoginInDelayTime() {
        return loginInDelayTime;
    }

    public short getLoginOutDelayTime() {
        return loginOutDelayTime;
    }

    public byte getParameterNo() {
        return parameterNo;
    }

    public byte getSchoolLearning() {
        return schoolLearning;
    }

    public byte getSchoolTeaching() {
        return schoolTeaching;
    }

    public short getTimeInterval() {
        return timeInterval;
    }

    public byte getUploadSetting() {
        return uploadSetting;
    }

    public short getgNSSPackTimeInterva() {
        return gNSSPackTimeInterva;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // The write order mirrors the decoder's offsets. putShort advances the position by two, so
        // the first three shorts land at 5, 7 and 9 and the last one at 13.
        io_.put(parameterNo);
        io_.put(cameraTimeInterva);
        io_.put(uploadSetting);
        io_.put(isReadAddInfo);
        io_.put(continueDelayTime);
        io_.putShort(gNSSPackTimeInterva);
        io_.putShort(loginOutDelayTime);
        io_.putShort(loginInDelayTime);
        io_.put(schoolTeaching);
        io_.put(schoolLearning);
        io_.putShort(timeInterval);
        // After the flip the body limit is 15, which is the last decoded offset (13) plus its two
        // bytes.
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        // These codes differ from DeviceParameterSetRequest's 0x0900 and 0x0501 only in the top
        // bit of each.
        return super.generalMessagePack(io_,(short)0x8900,(short)0x8501);
    }


    public void setCameraTimeInterva(byte cameraTimeInterva) {
        this.cameraTimeInterva = cameraTimeInterva;
    }

    public void setContinueDelayTime(byte continueDelayTime) {
        this.continueDelayTime = continueDelayTime;
    }

    public void setIsReadAddInfo(byte isReadAddInfo) {
        this.isReadAddInfo = isReadAddInfo;
    }

    public void setLoginInDelayTime(short loginInDelayTime) {
        this.loginInDelayTime = loginInDelayTime;
    }

    public void setLoginOutDelayTime(short loginOutDelayTime) {
        this.loginOutDelayTime = loginOutDelayTime;
    }

    public void setParameterNo(byte parameterNo) {
        this.parameterNo = parameterNo;
    }

    public void setSchoolLearning(byte schoolLearning) {
        this.schoolLearning = schoolLearning;
    }

    public void setSchoolTeaching(byte schoolTeaching) {
        this.schoolTeaching = schoolTeaching;
    }

    public void setTimeInterval(short timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setUploadSetting(byte uploadSetting) {
        this.uploadSetting = uploadSetting;
    }

    public void setgNSSPackTimeInterva(short gNSSPackTimeInterva) {
        this.gNSSPackTimeInterva = gNSSPackTimeInterva;
    }

}
