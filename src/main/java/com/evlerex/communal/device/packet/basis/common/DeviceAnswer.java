/*
 * Parses and builds the device general reply, id 0x0001, whose body is five bytes: the serial
 * number being answered as a short, that message's id as a short, and a result byte. The
 * constructor reads them from offset 17, or 21 when the subpackage flag is 1, and messagePack
 * writes them back in the same order before handing the body to generalMessagePack.
 */
package com.evlerex.communal.device.packet.basis.common;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端通用应答(br_0.Message_id=0x0001)
 */
public class DeviceAnswer extends JspxMessage {

    private static final long serialVersionUID = 1690599080384669289L;

    private short serialNumber;
    private short oppositeMessageId;
    private byte result;

    public DeviceAnswer() {
        super();
    }

    public DeviceAnswer(IoBuffer iobuffer) {
        super(iobuffer);

        // The body follows the header, which grows by 4 bytes for subpackaged messages.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }

        // The fields sit at start, start+2 and start+4, which is 17, 19 and 21 for a message that
        // is not subpackaged.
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
        // The 10-byte buffer already holds the 5-byte body.
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.putShort(this.serialNumber);
        iobuffer.putShort(this.oppositeMessageId);
        iobuffer.put(this.result);

        // flip limits the buffer to the five bytes written and rewinds it for reading.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 1);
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
        return "DeviceAnswer [serialNumber=" + this.serialNumber
                + ", oppositeMessageId=" + this.oppositeMessageId + ", result="
                + this.result + "]";
    }
}
