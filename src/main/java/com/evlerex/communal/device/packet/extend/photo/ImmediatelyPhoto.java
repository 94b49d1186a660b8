/*
 * Carries an immediate-capture command of three bytes: upload mode, camera channel and photo size,
 * at offsets 0, 1 and 2. The parser reads them at those positions, and messagePack writes them in
 * the same order before wrapping them with 0x8900 and 0x8301. ImmediatelyPhotoResponse uses 0x0900
 * and 0x0301 for the reply.
 */
package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 通知即时拍摄
 */
public class ImmediatelyPhoto extends JspxMessage {
    private static final long serialVersionUID = 6818097513913948014L;
    /**
     * 照片上传方式 0x00 抓拍立即上传;0x01 等待批量下载方式
     */
    private byte uploadMode;
    /**
     * 通道:0x01:车顶第一路摄像头 <br/>
     * 0x02:车顶第二路摄像头 <br/>
     * 0x03:车顶第三路摄像头 <br/>
     * 0x04:车顶第四路摄像头 <br/>
     * 0x81:车底第一路摄像头 <br/>
     * 0x82:车底第二路摄像头 <br/>
     * 0x83:车底第三路摄像头 <br/>
     * 0x84:车底第四路摄像头
     */
    private byte passageWay;
    /**
     * 照片尺寸（分辨率） <br/>
     * 0x00 暂定 <br/>
     * 0x01 暂定 <br/>
     * 0x02 暂定
     */
    private byte photoSize;

    public ImmediatelyPhoto() {
    }

    public ImmediatelyPhoto(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.uploadMode = getJpMessageData().get();
        // Channel values from 0x81 up exceed Byte.MAX_VALUE, so in this signed byte they read as
        // negative; 0x81, for example, is -127. Comparisons need a (byte) cast or a 0xFF mask.
        this.passageWay = getJpMessageData().get(1);
        this.photoSize = getJpMessageData().get(2);
    }

    public byte getPassageWay() {
        return passageWay;
    }

    public byte getPhotoSize() {
        return photoSize;
    }

    public byte getUploadMode() {
        return uploadMode;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.uploadMode);
        ioBuffer.put(this.passageWay);
        ioBuffer.put(this.photoSize);
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x8900, (short) 0x8301);
    }

    public void setPassageWay(byte passageWay) {
        this.passageWay = passageWay;
    }

    public void setPhotoSize(byte photoSize) {
        this.photoSize = photoSize;
    }

    public void setUploadMode(byte uploadMode) {
        this.uploadMode = uploadMode;
    }

}
