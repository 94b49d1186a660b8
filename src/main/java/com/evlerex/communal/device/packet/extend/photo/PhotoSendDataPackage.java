/*
 * Carries photo data that may arrive split over several packets. When the inherited split flag is
 * not 1, or the packet sequence number is 1, the body begins with a 10-byte photo number and the
 * rest is image bytes. Later packets hold image bytes only, so photoNo stays null on them. The
 * parser and messagePack follow the same rule, and messagePack wraps the result with 0x0900 and
 * 0x0306.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 照片发送数据包
 */
public class PhotoSendDataPackage extends JspxMessage {
    private static final long serialVersionUID = 416483011335181864L;
    /**
     * 照片编号
     */
    private String photoNo;
    /**
     * 照片数据
     */
    private byte[] photoData;

    public PhotoSendDataPackage() {

    }

    public PhotoSendDataPackage(IoBuffer ioBuffer) {
        super(ioBuffer);
        System.err.println(getJpMessageData().getHexDump());
        IoBuffer buffer;
        if (this.messageBodyP_issubpackage == 1) {
            if (this.messagePackageitems_sort == 1) {
                this.photoNo = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 10));
                // Example: a 1000-byte body gives a 10-byte photo number and 990 bytes of image
                // data.
                buffer = getJpMessageData().getSlice(10, getJpMessageData().limit() - 10);
            } else {
                // 后续分包只含照片数据
                buffer = getJpMessageData();
            }
        } else {
            this.photoNo = CodeUtils.ioToStr(getJpMessageData().getSlice(0, 10));
            buffer = getJpMessageData().getSlice(10, getJpMessageData().limit() - 10);
        }
        // The image bytes are copied into a new array, so photoData does not depend on the buffer
        // released on the next line.
        byte[] byteBuffer = new byte[buffer.limit()];
        buffer.get(byteBuffer);
        buffer.free();
        System.err.println(byteBuffer.length);
        this.photoData = byteBuffer;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public String getPhotoNo() {
        return photoNo;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        if (this.messageBodyP_issubpackage == 1) {
            if (messagePackageitems_sort == 1) {

                // The photo number is written without padding, so it must encode to 10 bytes to
                // match the parser's fixed slice; the same holds for the unsplit branch below.
                ioBuffer.put(this.photoNo.getBytes());

                ioBuffer.put(this.photoData);
            } else {

                ioBuffer.put(this.photoData);
            }
        } else {

            ioBuffer.put(this.photoNo.getBytes());

            ioBuffer.put(this.photoData);
        }
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0306);
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public void setPhotoNo(String photoNo) {
        this.photoNo = photoNo;
    }

}
