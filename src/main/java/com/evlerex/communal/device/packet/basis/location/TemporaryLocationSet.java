/*
 * Carries a 6-byte body of a short interval followed by an int validity term. The buffer
 * constructor reads both at fixed offsets after JspxMessage parses the frame, and messagePack
 * writes them in the same order under code 0x8202.
 */
package com.evlerex.communal.device.packet.basis.location;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

public class TemporaryLocationSet extends JspxMessage {


	private static final long serialVersionUID = 1725414426821045887L;
	private short interval;
	private int TermOfValidity;
	
	public TemporaryLocationSet()
	{
		
	}
	
	public TemporaryLocationSet(IoBuffer buffer)
	{
		super(buffer);
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		// The body begins at byte 21 when the subpackage flag is set, else at 17, and the int sits
		// two bytes after the short.
		this.interval = getIobuffer().getShort(start);		
		this.TermOfValidity = getIobuffer().getInt(start+2);		
	
	}
	
	public short getInterval() {
		return interval;
	}

	public int getTermOfValidity() {
		return TermOfValidity;
	}


	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		// The write order must match the parser, short then int.
		buffer.putShort(this.interval);
		buffer.putInt(this.TermOfValidity);
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x8202);
	}

	public void setInterval(short interval) {
		this.interval = interval;
	}

	public void setTermOfValidity(int termOfValidity) {
		TermOfValidity = termOfValidity;
	}



}
