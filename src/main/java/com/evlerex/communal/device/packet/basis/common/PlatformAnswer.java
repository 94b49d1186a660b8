/*
 * Parses and builds the platform general reply, id 0x8001, with the same five-byte body as the
 * device reply: answered serial number, answered message id, result byte. Parsing reads them from
 * offset 17, or 21 for a subpackaged message; messagePack writes them in that order and passes the
 * body to generalMessagePack with the id.
 */
package com.evlerex.communal.device.packet.basis.common;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 平台通用应答(br_8.Message_id=0x8001)
 */
public class PlatformAnswer extends JspxMessage {

    private static final long serialVersionUID = 5357176297459594531L;

    private short serialNumber;
    private short oppositeMessageId;
    private byte result;

    public PlatformAnswer() {
        super();
    }

    public PlatformAnswer(IoBuffer iobuffer) {
        super(iobuffer);

        // A subpackaged header adds 4 bytes, so the body moves to 21.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }

        // Reads the shorts at start and start+2 and the result byte at start+4.
        this.serialNumber = this.getIobuffer().getShort(startindex);
        this.oppositeMessageId = this.getIobuffer().getShort(startindex + 2);
        this.result = this.getIobuffer().get(startindex + 4);
    }

    public short getOppositeMessageId() {
        return this.oppositeMessageId;
    }

    public byte getResult() {
        return this.result;
    }

    public short getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.putShort(this.serialNumber);
        iobuffer.putShort(this.oppositeMessageId);
        iobuffer.put(this.result);

        // flip sets the limit to five bytes and rewinds for reading.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x8001);
    }

    public void setOppositeMessageId(short oppositeMessageId) {
        this.oppositeMessageId = oppositeMessageId;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setSerialNumber(short serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        // Unlike the device reply, this text also includes the base class's toString.
        return "PlatformAnswer [serialNumber=" + this.serialNumber
                + ", oppositeMessageId=" + this.oppositeMessageId + ", result="
                + this.result + ", toString()=" + super.toString() + "]";
    }
}
