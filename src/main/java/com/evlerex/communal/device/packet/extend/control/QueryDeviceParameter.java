/*
 * Represents a device parameter query that has no body. The buffer constructor only passes the
 * buffer to the superclass, and messagePack sends an empty body under codes 0x8900 and 0x8503.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：QueryDeviceParameter</p>
 * <p>功能描述 : 查询设备参数</p>
 */
public class QueryDeviceParameter extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6482667246472340958L;

    
    public QueryDeviceParameter() {
        super();

    }

    public QueryDeviceParameter(IoBuffer buffer) {
        super(buffer);

    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // Flipping an empty buffer sets its limit to 0, so the body length is zero.
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        return super.generalMessagePack(io_,(short)0x8900,(short)0x8503);
    }

}
