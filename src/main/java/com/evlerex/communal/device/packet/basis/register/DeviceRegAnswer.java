/*
 * Registration reply carrying the echoed serial number and a one-byte result code. It is parsed at
 * fixed offsets by the IoBuffer constructor, or filled by the setters and packed by messagePack
 * under id 0x8100.
 */
package com.evlerex.communal.device.packet.basis.register;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端注册应答(Message_id=0x8100)
 * 消息体：应答流水号 WORD，结果 BYTE(0 成功，1 车辆已被注册，2 数据库中无该车辆，
 * 3 终端已被注册，4 数据库中无该终端)
 */
public class DeviceRegAnswer extends JspxMessage {

    private static final long serialVersionUID = -2316870419286361875L;

    private short serialNumber;
    private byte result;

    public DeviceRegAnswer() {
        super();
    }

    public DeviceRegAnswer(IoBuffer iobuffer) {
        super(iobuffer);

        // The body begins at 17, or at 21 when the subpackage flag is 1; the serial is the first
        // two bytes and the result follows at +2.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }

        this.serialNumber = this.getIobuffer().getShort(startindex);
        this.result = this.getIobuffer().get(startindex + 2);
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
        iobuffer.put(this.result);

        // flip makes the 3 written bytes the readable range passed to generalMessagePack.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x8100);
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setSerialNumber(short serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return super.toStringInfoTop() + "终端注册应答 [应答流水号=" + serialNumber + ", 结果=" + result + "]";
    }
}
