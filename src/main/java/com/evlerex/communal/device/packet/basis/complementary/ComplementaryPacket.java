/*
 * Parses and builds the request to resend subpackets, id 0x8003: its body is the original serial
 * number as a short, a count byte and a list of 2-byte packet ids. Parsing finds the body at 17,
 * or 21 when subpackaged, and reads ids up to two bytes before the limit. messagePack writes the
 * serial number, the count and the first count entries of packetIds.
 */
package com.evlerex.communal.device.packet.basis.complementary;

import com.evlerex.communal.device.packet.base.JspxMessage;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 *
 * 补传分包请求(MID=0x8003)
 *
 */
public class ComplementaryPacket extends JspxMessage implements Serializable{

    private static final long serialVersionUID = -3215347756297336459L;

    private short serialNumber; // 原始消息流水号

    private byte packetSum; // 重传包总数

    private short[] packetIds; // 包ID列表

    public ComplementaryPacket() {
        super();
    }

    public ComplementaryPacket(IoBuffer iobuffer) {
        super(iobuffer);

        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }

        this.serialNumber = this.getIobuffer().getShort(startindex);
        this.packetSum = this.getIobuffer().get(startindex + 2);
        int end = this.getIobuffer().limit();

        // The id list starts after the 2-byte serial number and the count byte.
        IoBuffer packetIdBody = this.getIobuffer().getSlice(startindex + 3,
                end - (startindex + 3) - 2);
        // The count is read unsigned and capped at the ids the slice can hold; a count of 5 with a
        // 6-byte slice gives min(5, 3) = 3 ids.
        int idCount = Math.min(this.packetSum & 0xFF,
                packetIdBody.limit() / 2);
        short[] retransPackageIds = new short[idCount];
        for (int i = 0; i < idCount; i++) {
            retransPackageIds[i] = packetIdBody.getShort(i * 2);
        }
        // The slice is released once its ids are copied into the array.
        packetIdBody.free();
        this.packetIds = retransPackageIds;
    }

    public short[] getPacketIds() {
        return this.packetIds;
    }

    public byte getPacketSum() {
        return this.packetSum;
    }

    public short getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        iobuffer.putShort(this.serialNumber);
        iobuffer.put(this.packetSum);

        // packetIds must hold at least packetSum & 0xFF entries; a count byte of -1 means 255 ids.
        for (int i = 0; i < (this.packetSum & 0xFF); i++) {
            iobuffer.putShort(this.packetIds[i]);
        }

        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x8003);
    }

    public void setPacketIds(short[] packetIds) {
        this.packetIds = packetIds;
    }

    public void setPacketSum(byte packetSum) {
        this.packetSum = packetSum;
    }

    public void setSerialNumber(short serialNumber) {
        this.serialNumber = serialNumber;
    }
}
