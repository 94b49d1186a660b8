/*
 * Carries an identity-card read request made of a one-byte message type, a one-byte person type
 * and an 18-byte card number. The parser reads these from the message data at offsets 0, 1 and 2.
 * messagePack writes the same fields in the same order and wraps them with generalMessagePack
 * using 0x0900 and 0x0401. IdCardResq wraps its reply with 0x8900 and 0x8401.
 */
package com.evlerex.communal.device.packet.extend.identity;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 收到车台读取身份证请求通知给平台
 */
public class IdCardReq extends JspxMessage {
    private static final long serialVersionUID = 6412316124462780224L;
    private byte messageType;
    /**
     * 0: 进站登车旅客身份证读取 <br/>
     * 1-249: 保留 <br/>
     * 250~255: 用户自定义
     */
    private byte personType;
    /**
     * 身份证号码
     */
    private String idCard;

    public IdCardReq() {

    }

    public IdCardReq(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.messageType = getJpMessageData().get();
        this.personType = getJpMessageData().get(1);
        // The card number comes from a fixed absolute slice at offsets 2 to 19, so the relative
        // get() above does not affect where it is read.
        this.idCard = CodeUtils.ioToStr(getJpMessageData().getSlice(2, 18));
    }

    public String getIdCard() {
        return idCard;
    }

    public byte getMessageType() {
        return messageType;
    }

    public byte getPersonType() {
        return personType;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        ioBuffer.put(this.messageType);
        ioBuffer.put(this.personType);
        // The number is written with no length byte or padding, so it must encode to exactly 18
        // bytes to match the parser's fixed slice.
        ioBuffer.put(this.idCard.getBytes());
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x0900, (short) 0x0401);

    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }

    public void setPersonType(byte personType) {
        this.personType = personType;
    }

}
