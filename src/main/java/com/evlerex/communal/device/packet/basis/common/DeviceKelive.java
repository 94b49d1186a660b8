/*
 * Heartbeat message, id 0x0002, that has no body: parsing keeps only what the base class reads,
 * and packing sends an empty body.
 */
package com.evlerex.communal.device.packet.basis.common;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端心跳（Br_10.Message_id=0x0002）
 */
public class DeviceKelive extends JspxMessage {

    private static final long serialVersionUID = -7527744727421583418L;

    public DeviceKelive() {
        super();
    }

    public DeviceKelive(IoBuffer iobuffer) {
        super(iobuffer);
    }

    @Override
    public IoBuffer messagePack() {
        // 心跳没有消息体
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);
        // Flipping with nothing written yields a zero-length body.
        iobuffer.flip();
        return this.generalMessagePack(iobuffer, (short) 2);
    }

}
