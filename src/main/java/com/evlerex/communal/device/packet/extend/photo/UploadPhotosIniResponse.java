/*
 * Holds the one-byte result that answers the photo-upload initialisation. The buffer constructor
 * reads it, and messagePack sends it as a one-byte payload under 0x8900 and 0x8305, which are
 * UploadPhotosIni's codes with the top bit set.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 拍照初始化回复
 */
public class UploadPhotosIniResponse extends JspxMessage {

    private static final long serialVersionUID = 677810669912799834L;

    private byte result;


    public UploadPhotosIniResponse() {

    }

    public UploadPhotosIniResponse(IoBuffer buffer) {
        super(buffer);
        // A relative read, taking the byte at the payload's current position.
        this.result = getJpMessageData().get();
    }

    /**
     * @return the result
     */
    public byte getResult() {
        return result;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ibf = IoBuffer.allocate(10).setAutoExpand(true);
        ibf.put(this.result);
        ibf.flip();
        return generalMessagePack(ibf, (short) 0x8900, (short) 0x8305);
    }

    /**
     * @param result the result to set
     */
    public void setResult(byte result) {
        this.result = result;
    }



}
