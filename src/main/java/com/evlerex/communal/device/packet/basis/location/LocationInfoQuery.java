/*
 * Models a location query with no body: the buffer constructor leaves all parsing to JspxMessage,
 * and messagePack flips an unwritten buffer, so its limit is zero, before wrapping it with code
 * 0x8201.
 */
package com.evlerex.communal.device.packet.basis.location;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

public class LocationInfoQuery extends JspxMessage {

	private static final long serialVersionUID = 5770173521619574804L;

	public LocationInfoQuery()
	{
		
	}
	
	public LocationInfoQuery(IoBuffer buffer)
	{
		super(buffer);
	}
	
	@Override
	public IoBuffer messagePack() {
		// The body is empty.
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x8201);
	}

}
