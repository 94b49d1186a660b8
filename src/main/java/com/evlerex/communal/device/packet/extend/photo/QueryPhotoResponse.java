/*
 * Carries the one-byte result answering a QueryPhoto. The parser reads it from offset 0, and
 * messagePack writes it as the whole body, so the body is always 1 byte before being wrapped with
 * 0x0900 and 0x0302.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 查询照片响应消息
 */
public class QueryPhotoResponse extends JspxMessage {
    private static final long serialVersionUID = -4700155026574513443L;
    /**
     * 回复平台执行结果 <br/>
     * 0：图片数量超过1024张 <br/>
     * 1：没有找到指定时间内的照片 <br/>
     * 2： 开始质询传送照片清单
     */
    private byte result;

    public QueryPhotoResponse() {

    }

    public QueryPhotoResponse(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.result = getJpMessageData().get();
    }

    public byte getResult() {
        return result;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.result);
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0302);
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
