/*
 * Student sign-out request. The buffer constructor decodes a 58-byte payload at fixed offsets, and
 * messagePack writes the same fields in the same order under codes 0x0900 and 0x0202. The sign-out
 * time travels as 6 BCD bytes and is held as the string bcd2Str returns. toString puts the base
 * class's header and transport text before the labelled fields.
 */
package com.evlerex.communal.device.packet.extend.student;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class StudentLoginOutRequest extends JspxMessage {
    private static final long serialVersionUID = 1196750369861295784L;
    /**
     * 学员编号
     */
    private String stunum;
    /**
     * 登出时间
     */
    private String LoginOutTime;
    /**
     * 本次培训小时
     */
    private short currentTrainingHours;
    /**
     * 本次培训里程
     */
    private short currentTrainingCourse;
    /**
     * 课堂id
     */
    private long subjId;
    /**
     * GNSS数据包
     */
    private GNSSDataPackage gnssData;

    public StudentLoginOutRequest() {

    }


    /**
     * Layout: 16-byte student number at 0, 6-byte BCD sign-out time at 16, then Words for this
     * session's training hours at 22 and mileage at 24. These are followed by a 4-byte unsigned
     * class id at 26 and 28 GNSS bytes at 30, ending at 58.
     */
    public StudentLoginOutRequest(IoBuffer buffer) {
        super(buffer);
        this.stunum = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 16));
        // Copied out of the slice because bcd2Str takes a byte array; the slice is freed once
        // copied.
        IoBuffer tempCode = getJpMessageData().getSlice(16, 6);
        byte[] bt = new byte[tempCode.limit()];
        tempCode.get(bt);
        tempCode.free();
        this.LoginOutTime = CodeUtils.bcd2Str(bt);
        this.currentTrainingHours = getJpMessageData().getShort(22);
        this.currentTrainingCourse = getJpMessageData().getShort(24);
        // Read unsigned into a long, so 0xFFFFFFFF becomes 4294967295 rather than -1.
        this.subjId = getJpMessageData().getUnsignedInt(26);
        this.gnssData = new GNSSDataPackage(getJpMessageData().getSlice(30, 28));
    }


    /**
     * @return the currentTrainingCourse
     */
    public short getCurrentTrainingCourse() {
        return currentTrainingCourse;
    }


    /**
     * @return the currentTrainingHours
     */
    public short getCurrentTrainingHours() {
        return currentTrainingHours;
    }


    /**
     * @return the gnssData
     */
    public GNSSDataPackage getGnssData() {
        return gnssData;
    }


    /**
     * @return the loginOutTime
     */
    public String getLoginOutTime() {
        return LoginOutTime;
    }


    /**
     * @return the stunum
     */
    public String getStunum() {
        return stunum;
    }


    /**
     * @return the subjId
     */
    public long getSubjId() {
        return subjId;
    }


    @Override
    public IoBuffer messagePack() {
        // A fresh GNSSDataPackage acts only as the encoder for this.gnssData.
        byte[] gnssDatas = new GNSSDataPackage().MessagePack(this.gnssData);
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);
        // stunum must encode to 16 bytes and str2Bcd(LoginOutTime) must give 6, or the Words and
        // class id land off the parser's offsets 22, 24 and 26.
        ibf.put(this.stunum.getBytes());
        ibf.put(CodeUtils.str2Bcd(this.LoginOutTime));
        ibf.putShort(this.currentTrainingHours);
        ibf.putShort(this.currentTrainingCourse);
        // The cast keeps the low 32 bits, which getUnsignedInt on the parsing side restores;
        // 4294967295 goes out as -1 and reads back as 4294967295.
        ibf.putInt((int) this.subjId);
        ibf.put(gnssDatas);

        // Limit becomes the bytes written and position 0, so only the payload reaches
        // generalMessagePack.
        ibf.flip();
        return generalMessagePack(ibf, (short) 0x0900, (short) 0x0202);
    }


    /**
     * @param currentTrainingCourse the currentTrainingCourse to set
     */
    public void setCurrentTrainingCourse(short currentTrainingCourse) {
        this.currentTrainingCourse = currentTrainingCourse;
    }


    /**
     * @param currentTrainingHours the currentTrainingHours to set
     */
    public void setCurrentTrainingHours(short currentTrainingHours) {
        this.currentTrainingHours = currentTrainingHours;
    }


    /**
     * @param gnssData the gnssData to set
     */
    public void setGnssData(GNSSDataPackage gnssData) {
        this.gnssData = gnssData;
    }


    /**
     * @param loginOutTime the loginOutTime to set
     */
    public void setLoginOutTime(String loginOutTime) {
        // Writes the field LoginOutTime, whose name differs from the parameter only in its first
        // letter's case.
        LoginOutTime = loginOutTime;
    }


    /**
     * @param stunum the stunum to set
     */
    public void setStunum(String stunum) {
        this.stunum = stunum;
    }


    /**
     * @param subjId the subjId to set
     */
    public void setSubjId(long subjId) {
        this.subjId = subjId;
    }

    /**
     * The time is shown as the BCD digit string, and the two shorts are shown signed.
     */
    @Override
    public String toString() {
        return super.toStringInfoTop() + super.toStringTrans() + "学员登出 [学员编号=" + stunum + ", 登出时间=" + LoginOutTime + ", 本次培训总时间=" + currentTrainingHours
                + ", 本次培训总里程=" + currentTrainingCourse + ", 课堂Id=" + subjId + ", " + gnssData + "]";
    }
}
