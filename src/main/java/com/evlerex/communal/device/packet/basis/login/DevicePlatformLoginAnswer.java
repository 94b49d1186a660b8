/*
 * Carries a one-byte result as its whole body. The buffer constructor reads it after JspxMessage
 * parses the frame, and messagePack writes it back under code 0x81F0.
 */
package com.evlerex.communal.device.packet.basis.login;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

public class DevicePlatformLoginAnswer extends JspxMessage {
	/*
	 *功能描述：平台应答终端登陆
	 *类型：DevicePlatformLoginAnswer
	 */
	private static final long serialVersionUID = -7015961064159618486L;
	/**
	 * Holds 0 on the no-argument constructor until setResult is called.
	 */
	private byte result;

	public DevicePlatformLoginAnswer()
	{
		
	}
	
	public DevicePlatformLoginAnswer(IoBuffer buffer)
	{
		super(buffer);
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		// The byte sits at offset 21 when the subpackage flag is 1, else at 17.
		this.result = getIobuffer().get(start);
	}

	public byte getResult() {
		return result;
	}

	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(this.result);
		buffer.flip();
		// 0x81F0 is DevicePlatformLogin's 0x01F0 with the top bit set.
		return generalMessagePack(buffer, (short) 0x81F0);
	}

	public void setResult(byte result) {
		this.result = result;
	}
}
