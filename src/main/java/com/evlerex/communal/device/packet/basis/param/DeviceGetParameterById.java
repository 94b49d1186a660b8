/*
 * Carrier for the platform's "query specified terminal parameters" request; it declares no body
 * fields, so the IoBuffer constructor only passes the buffer to JspxMessage.
 */
package com.evlerex.communal.device.packet.basis.param;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 平台查询指定终端参数(Message_id=0x8106)
 */
public class DeviceGetParameterById extends JspxMessage {

    private static final long serialVersionUID = 22959241857022L;

    public DeviceGetParameterById() {
        super();
    }

    public DeviceGetParameterById(IoBuffer iobuffer) {
        super(iobuffer);
    }
}
