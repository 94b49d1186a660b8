package com.evlerex.communal.device.packet.extend.photo;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 即时拍摄响应
 */
public class ImmediatelyPhotoResponse extends JspxMessage {
    private static final long serialVersionUID = 2375948716288739402L;
    /**
     * 响应结果 <br/>
     * 0: 无发出任何指令 <br/>
     * 1: 成功进行了拍照处理 <br/>
     * 2: 正在抓拍照片 <br/>
     * 3: 车门不关闭拍照失败 <br/>
     * 4: 错误编号 <br/>
     * 5: 没有找到照片 <br/>
     * 处理结果为1时，后继才有以下数据项
     */
    private byte result;
    /**
     * 0x00 抓拍立即上传
     * 0x01 等待批量下载方式
     */
    private byte uploadMode;
    /**
     * 0x01： 车顶第一路摄像头 <br/>
     * 0x02： 车顶第二路摄像头 <br/>
     * 0x03： 车顶第三路摄像头 <br/>
     * 0x04： 车顶第四路摄像头 <br/>
     * 0x81： 车底第一路摄像头 <br/>
     * 0x82： 车底第二路摄像头 <br/>
     * 0x83： 车底第三路摄像头 <br/>
     * 0x84： 车底第四路摄像头
     */
    private byte passageWay;
    /**
     * 0x00 暂定 <br/>
     * 0x01 暂定 <br/>
     * 0x02 暂定 <br/>
     */
    private byte photoSize;

    public ImmediatelyPhotoResponse() {

    }

    /**
     * Result is at offset 0. The three following bytes are present and read only when result is 1;
     * otherwise uploadMode, passageWay and photoSize stay 0.
     */
    public ImmediatelyPhotoResponse(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.result = getJpMessageData().get();
        if (this.result == 0x01) {
            this.uploadMode = getJpMessageData().get(1);
            this.passageWay = getJpMessageData().get(2);
            this.photoSize = getJpMessageData().get(3);
        }
    }

    /**
     * As in ImmediatelyPhoto, underbody channels 0x81-0x84 come back as negative byte values.
     */
    public byte getPassageWay() {
        return passageWay;
    }

    public byte getPhotoSize() {
        return photoSize;
    }

    public byte getResult() {
        return result;
    }

    public byte getUploadMode() {
        return uploadMode;
    }

    @Override
    public IoBuffer messagePack() {
        // The body is 1 byte for every result except 1, which adds uploadMode, passageWay and
        // photoSize for 4 bytes in all. Values set on those fields for other results are not sent.
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.result);
        if (this.result == 0x01) {
            ioBuffer.put(this.uploadMode);
            ioBuffer.put(this.passageWay);
            ioBuffer.put(this.photoSize);
        }
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0301);
    }

    public void setPassageWay(byte passageWay) {
        this.passageWay = passageWay;
    }

    public void setPhotoSize(byte photoSize) {
        this.photoSize = photoSize;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setUploadMode(byte uploadMode) {
        this.uploadMode = uploadMode;
    }

}
