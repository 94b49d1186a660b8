/*
 * Outgoing or parsed carrier for the platform's "query all terminal parameters" request; it adds
 * no body fields, so both constructors simply defer to JspxMessage.
 */
package com.evlerex.communal.device.packet.basis.param;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 平台查询终端参数(Message_id=0x8104)
 */
public class DeviceGetParameter extends JspxMessage {

    private static final long serialVersionUID = 1897160202615L;

    public DeviceGetParameter() {
        super();
    }

    public DeviceGetParameter(IoBuffer iobuffer) {
        super(iobuffer);
    }
}
