/*
 * Carrier for the platform's "set terminal parameters" message; it adds no fields of its own and
 * the IoBuffer constructor only passes the buffer to JspxMessage.
 */
package com.evlerex.communal.device.packet.basis.param;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 平台设置终端参数(Message_id=0x8103)
 */
public class DeviceSetParameter extends JspxMessage {

    private static final long serialVersionUID = 202791291712584L;

    public DeviceSetParameter() {
        super();
    }

    public DeviceSetParameter(IoBuffer iobuffer) {
        super(iobuffer);
    }
}
