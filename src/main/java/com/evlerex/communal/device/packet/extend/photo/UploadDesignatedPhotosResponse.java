/*
 * Carries the one-byte result answering an UploadDesignatedPhotos request. The parser reads it
 * from offset 0, and messagePack writes it as the whole 1-byte body, wrapped with 0x0900 and
 * 0x0304, the counterpart of the request's 0x8900 and 0x8304.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 指定照片查询上传响应
 */
public class UploadDesignatedPhotosResponse extends JspxMessage {
    private static final long serialVersionUID = 7431418353421319676L;
    /**
     * 回复平台执行结果 <br/>
     * 0：图片数量超过1024张 <br/>
     * 1：没有找到指定时间内的照片 <br/>
     * 2： 开始质询传送照片清单
     */
    private byte result;

    public UploadDesignatedPhotosResponse() {
    }

    public UploadDesignatedPhotosResponse(IoBuffer ioBuffer) {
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
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0304);
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
