/*
 * Carries a request for one named photo, whose body is a single 10-byte photo number. The parser
 * reads it from offset 0, and messagePack writes it without padding, so the number must encode to
 * 10 bytes. The body is wrapped with 0x8900 and 0x8304.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 指定照片查询上传
 */
public class UploadDesignatedPhotos extends JspxMessage {
    private static final long serialVersionUID = -4470648037680242614L;
    /**
     * 照片编号
     */
    private String photoNo;

    public UploadDesignatedPhotos() {
    }

    public UploadDesignatedPhotos(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.photoNo = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 10));
    }

    public String getPhotoNo() {
        return photoNo;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.photoNo.getBytes());
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x8900, (short) 0x8304);
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

}
