/*
 * Models the coach logout request: a coach number followed by a GNSS block. The buffer constructor
 * slices both from fixed offsets. messagePack writes the number's default-charset bytes plus the
 * bytes from GNSSDataPackage.MessagePack under codes 0x0900 and 0x0102.
 */
package com.evlerex.communal.device.packet.extend.coach;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：CoachLoginOutRequest</p>
 * <p>功能描述 : 教练员登出请求</p>
 */
public class CoachLoginOutRequest extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2862935746162747067L;

    /** The coachnum. */
    // 教练员编号
    private String            coachnum;

    /** The gnss data. */
    // GNSS数据
    private GNSSDataPackage   gnssData;

    
    public CoachLoginOutRequest() {
        super();
    }

    public CoachLoginOutRequest(IoBuffer buffer) {
        super(buffer);
        // The number is at 0 to 15 and the 28-byte GNSS block at 16 to 43; both are absolute
        // slices.
        this.coachnum = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 16));
        this.gnssData = new GNSSDataPackage(getJpMessageData().getSlice(16, 28));

    }

    public String getCoachnum() {
        return coachnum;
    }

    public GNSSDataPackage getGnssData() {
        return gnssData;
    }

    @Override
    public IoBuffer messagePack() {
        byte[] bytes = new GNSSDataPackage().MessagePack(gnssData);

        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // The number must encode to 16 bytes, or the GNSS bytes will not start at offset 16 where
        // the decoder expects them.
        io_.put(coachnum.getBytes());
        io_.put(bytes);

        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读
        return super.generalMessagePack(io_,(short)0x0900,(short)0x0102);
    }

    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    public void setGnssData(GNSSDataPackage gnssData) {
        this.gnssData = gnssData;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // gnssData is passed to append(Object), so a null block prints as "null" instead of
        // throwing.
        buf.append(super.toStringInfoTop()).append(super.toStringTrans()).append("教练员登出 [教练员编号=").append(coachnum)
                .append(", ").append(gnssData).append("]");
        return buf.toString();
    }

}
