/*
 * Carries a photo query: a type byte followed by start and end times of 6 bytes each, at offsets 1
 * and 7, 13 bytes in all. The parser copies each 6-byte slice into an array and turns it into a
 * string with CodeUtils.bcd2Str. messagePack converts the strings back with CodeUtils.str2Bcd and
 * wraps the body with 0x8900 and 0x8302. QueryPhotoResponse answers with 0x0900 and 0x0302.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 查询照片
 *
 */
public class QueryPhoto extends JspxMessage {
    private static final long serialVersionUID = 422460425652627475L;
    /**
     * 查询类型 <br/>
     * 0: 查询对象不包含：主要位置，下车地点 <br/>
     * 1: 查询对象包含：主要位置，下车地点
     */
    private byte queryType;
    /**
     * 查询时间起始
     */
    private String queryTimeStart;
    /**
     * 查询时间截止
     */
    private String queryTimeEnd;

    public QueryPhoto() {

    }

    public QueryPhoto(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.queryType = getJpMessageData().get();
        // getSlice is absolute, so each time is taken from its fixed offset regardless of the
        // position left by the get() above.
        IoBuffer tempStart = getJpMessageData().getSlice(1, 6);
        byte[] byteBuffer = new byte[tempStart.limit()];
        tempStart.get(byteBuffer);
        tempStart.free();
        this.queryTimeStart = CodeUtils.bcd2Str(byteBuffer);
        IoBuffer tempEnd = getJpMessageData().getSlice(7, 6);
        byte[] byteBuffers = new byte[tempEnd.limit()];
        tempEnd.get(byteBuffers);
        tempEnd.free();
        this.queryTimeEnd = CodeUtils.bcd2Str(byteBuffers);
    }

    public String getQueryTimeEnd() {
        return queryTimeEnd;
    }

    public String getQueryTimeStart() {
        return queryTimeStart;
    }

    public byte getQueryType() {
        return queryType;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.queryType);
        // Each converted time must come out as 6 bytes, or the end time will not start at offset 7
        // when parsed.
        ioBuffer.put(CodeUtils.str2Bcd(this.queryTimeStart));
        ioBuffer.put(CodeUtils.str2Bcd(this.queryTimeEnd));
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x8900, (short) 0x8302);
    }

    public void setQueryTimeEnd(String queryTimeEnd) {
        this.queryTimeEnd = queryTimeEnd;
    }

    public void setQueryTimeStart(String queryTimeStart) {
        this.queryTimeStart = queryTimeStart;
    }

    public void setQueryType(byte queryType) {
        this.queryType = queryType;
    }

}
