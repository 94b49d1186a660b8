/*
 * Models a logout with an empty body: the buffer constructor leaves parsing to JspxMessage, and
 * messagePack flips an unwritten buffer, giving a limit of zero, then wraps it with code 0x0003.
 */
package com.evlerex.communal.device.packet.basis.logout;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

public class DeviceLogout extends JspxMessage {

	/**
	 *终端注销
	 *类型：DeviceLogout
	 */
	private static final long serialVersionUID = -1841883217623668259L;

	public DeviceLogout()
	{
		
	}
	
	public DeviceLogout(IoBuffer buffer)
	{
		super(buffer);
	}
	
	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);		
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x0003);
	}


}
