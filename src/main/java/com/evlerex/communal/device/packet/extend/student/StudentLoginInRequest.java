/*
 * Student sign-in request. The buffer constructor decodes a 69-byte payload at fixed offsets, and
 * messagePack encodes the same fields in the same order under codes 0x0900 and 0x0201. toString
 * puts the base class's header and transport text before the labelled fields.
 */
package com.evlerex.communal.device.packet.extend.student;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class StudentLoginInRequest extends JspxMessage {
    private static final long serialVersionUID = -809115331714181713L;

    /**
     * 学员编号
     */
    private String stunum;
    /**
     * 教练员编号
     */
    private String coachnum;
    /**
     * 培训课程
     */
    private String subjcode;
    /**
     * 课堂id
     */
    private long subjId;
    /**
     * GNSS数据包
     */
    private GNSSDataPackage gnssData;

    public StudentLoginInRequest() {

    }

    /**
     * Layout: student number at 0 and coach number at 16, 16 bytes each. Then a 5-byte BCD course
     * code at 32, a 4-byte unsigned class id at 37, and 28 GNSS bytes at 41, ending at 69.
     */
    public StudentLoginInRequest(IoBuffer buffer) {
        super(buffer);
        this.stunum = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 16));
        this.coachnum = CodeUtils.ioToStr(getJpMessageData().getSlice(16, 16));
        // The 5-byte slice is copied into an array because bcd2Str takes bytes, then freed once
        // copied.
        IoBuffer tempCode = getJpMessageData().getSlice(32, 5);
        byte[] bt = new byte[tempCode.limit()];
        tempCode.get(bt);
        tempCode.free();
        this.subjcode = CodeUtils.bcd2Str(bt);
        // Read unsigned into a long, so ids above 2147483647 stay positive.
        this.subjId = getJpMessageData().getUnsignedInt(37);
        this.gnssData = new GNSSDataPackage(getJpMessageData().getSlice(41, 28));
    }


    /**
     * @return the coachnum
     */
    public String getCoachnum() {
        return coachnum;
    }

    /**
     * @return the gnssData
     */
    public GNSSDataPackage getGnssData() {
        return gnssData;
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

    /**
     * @return the subjcode
     */
    public String getSubjcode() {
        return subjcode;
    }

    @Override
    public IoBuffer messagePack() {
        byte[] gnssDatas = new GNSSDataPackage().MessagePack(this.gnssData);
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);

        // The default-charset bytes of stunum and coachnum must be exactly 16 each, and str2Bcd
        // must give exactly 5 bytes. Otherwise every later field shifts against the parser's
        // offsets.
        ibf.put(this.stunum.getBytes());
        ibf.put(this.coachnum.getBytes());
        ibf.put(CodeUtils.str2Bcd(this.subjcode));
        // The cast keeps the low 32 bits. For example, 3000000000 is written as the int
        // -1294967296, whose bits getUnsignedInt turns back into 3000000000 when parsed.
        ibf.putInt((int) this.subjId);
        ibf.put(gnssDatas);

        ibf.flip();
        // flip has already trimmed the buffer to the payload written above.
        return generalMessagePack(ibf, (short) 0x0900, (short) 0x0201);
    }

    /**
     * @param coachnum the coachnum to set
     */
    public void setCoachnum(String coachnum) {
        this.coachnum = coachnum;
    }

    /**
     * @param gnssData the gnssData to set
     */
    public void setGnssData(GNSSDataPackage gnssData) {
        this.gnssData = gnssData;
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
     * @param subjcode the subjcode to set
     */
    public void setSubjcode(String subjcode) {
        this.subjcode = subjcode;
    }

    @Override
    public String toString() {
        return super.toStringInfoTop() + super.toStringTrans() + "学员登录 [学员编号=" + stunum + ", 教练员编号=" + coachnum + ", 培训课程=" + subjcode + ", 课堂Id=" + subjId + ", "
                + gnssData + "]";
    }
}
