/*
 * Carries one batch of photo names: an end flag, the total matching count and the count in this
 * batch, followed by that many 10-byte names starting at offset 3. The parser builds the name list
 * from the batch count. messagePack writes the three header bytes and every name in the list, then
 * wraps the body with 0x0900 and 0x0303.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 照片查询结果请求
 */
public class PhotoQueryResultsRequest extends JspxMessage {
    private static final long serialVersionUID = 5989832568340819597L;
    /**
     * 本批次发送是否结束 <br/>
     * 0: 还有后继批次等待发送 <br/>
     * 1: 本批次发送完结束
     */
    private byte sendIsEnd;
    /**
     * 符合条件照片数量
     */
    private byte photoNum;
    /**
     * 本批次发送的序号
     */
    private byte currentPhotoNum;
    /**
     * 照片名称
     */
    private List<String> photoNolist;

    public PhotoQueryResultsRequest() {

    }

    public PhotoQueryResultsRequest(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.sendIsEnd = getJpMessageData().get();
        this.photoNum = getJpMessageData().get(1);
        this.currentPhotoNum = getJpMessageData().get(2);
        this.photoNolist = new ArrayList<String>();
        // Name i sits at offset 3 + 10*i; with a batch count of 2 the slices are bytes 3-12 and
        // 13-22. The count is a signed byte, so a value above 127 reads as negative and no names
        // are added.
        for (int i = 0; i < this.currentPhotoNum; i++) {
            this.photoNolist.add(CodeUtils.ioToStr(getJpMessageData().getSlice(i * 10 + 3, 10)));
        }
    }

    public byte getCurrentPhotoNum() {
        return currentPhotoNum;
    }

    public List<String> getPhotoNolist() {
        return photoNolist;
    }

    public byte getPhotoNum() {
        return photoNum;
    }

    public byte getSendIsEnd() {
        return sendIsEnd;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.sendIsEnd);
        ioBuffer.put(this.photoNum);
        ioBuffer.put(this.currentPhotoNum);
        // The loop follows the list size rather than currentPhotoNum, so the two must agree. Each
        // name must also encode to 10 bytes for a parser to split the names back out.
        for (int i = 0; i < this.photoNolist.size(); i++) {
            ioBuffer.put(this.photoNolist.get(i).getBytes());
        }
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0303);
    }

    public void setCurrentPhotoNum(byte currentPhotoNum) {
        this.currentPhotoNum = currentPhotoNum;
    }

    public void setPhotoNolist(List<String> photoNolist) {
        this.photoNolist = photoNolist;
    }

    public void setPhotoNum(byte photoNum) {
        this.photoNum = photoNum;
    }

    public void setSendIsEnd(byte sendIsEnd) {
        this.sendIsEnd = sendIsEnd;
    }

}
