/*
 * Carries the platform's one-byte answer to a batch of photo names. The byte is read from offset 0
 * and written alone as the body, which messagePack wraps with 0x8900 and 0x8303, the counterpart
 * of the 0x0900 and 0x0303 used by PhotoQueryResultsRequest.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 照片查询结果响应消息
 */
public class PhotoQueryResultsResponse extends JspxMessage {
    private static final long serialVersionUID = 4996121033377092289L;
    /**
     * 回复平台执行结果（最多返回1024张照片名称） <br/> 
     * 0: 发送后继批次 <br/> 
     * 1: 本批次发送个数有误 <br/> 
     * 2: 本批次发送结束
     */
    private byte result;

    public PhotoQueryResultsResponse() {
    }

    public PhotoQueryResultsResponse(IoBuffer ioBuffer) {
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
        return generalMessagePack(ioBuffer, (short) 0x8900, (short) 0x8303);
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
