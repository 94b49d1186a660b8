/*
 * Models the coach login request: coach number, ID card number, permitted vehicle class and a GNSS
 * block. The buffer constructor slices these fields from fixed offsets of the message data.
 * messagePack writes them back in the same order, appends the bytes produced by
 * GNSSDataPackage.MessagePack, and passes the body to generalMessagePack with codes 0x0900 and
 * 0x0101.
 */
package com.evlerex.communal.device.packet.extend.coach;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：CoachLoginInRequest</p>
 * <p>功能描述 : 教练员登入请求</p>
 */
public class CoachLoginInRequest extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -3708795121060934850L;

    /** The coachnum. */
    // 教练员编号
    private String            coachnum;

    /** The idcard. */
    // 教练员身份证号
    private String            idcard;

    /** The teachpermitted. */
    // 准教车型
    private String            teachpermitted;

    /** The gnss data. */
    // GNSS数据
    private GNSSDataPackage   gnssData;

    
    public CoachLoginInRequest() {
        super();
    }

    public CoachLoginInRequest(IoBuffer buffer) {
        super(buffer);
        // The layout is fixed at 64 bytes: number at 0 to 15, ID card at 16 to 33, vehicle class
        // at 34 to 35 and GNSS data at 36 to 63. Every slice is absolute, so the order of these
        // reads does not matter.
        this.coachnum = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 16));
        this.idcard = CodeUtils.ioToStr(getJpMessageData().getSlice(16, 18));
        this.teachpermitted = CodeUtils.ioToStr(getJpMessageData().getSlice(34, 2));
        this.gnssData = new GNSSDataPackage(getJpMessageData().getSlice(36, 28));
    }

    public String getCoachnum() {
        return coachnum;
    }

    public GNSSDataPackage getGnssData() {
        return gnssData;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getTeachpermitted() {
        return teachpermitted;
    }

    @Override
    public IoBuffer messagePack() {
        // A new GNSSDataPackage is used only to encode the held gnssData into the bytes that are
        // appended last.
        byte[] bytes = new GNSSDataPackage().MessagePack(gnssData);

        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // The strings are written in the platform default charset with no padding. Each must
        // encode to exactly the width the decoder slices (16, 18 and 2 bytes), or the GNSS block
        // will not start at offset 36.
        io_.put(this.coachnum.getBytes());
        io_.put(this.idcard.getBytes());
        io_.put(this.teachpermitted.getBytes());
        io_.put(bytes);

        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读
        return super.generalMessagePack(io_,(short)0x0900,(short)0x0101);
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public void setGnssData(GNSSDataPackage gnssData) {
        this.gnssData = gnssData;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setTeachpermitted(String teachpermitted) {
        this.teachpermitted = teachpermitted;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.toStringInfoTop()).append(super.toStringTrans()).append("教练员登录 [教练员编号=").append(coachnum).append(", 教练员身份证号=")
                .append(idcard).append(", 准教车型=").append(teachpermitted).append(", ").append(gnssData.toString()).append("]");
        return buf.toString();
    }

}
