/*
 * Carries a platform logout body of a 5-byte platform number and an 8-byte password. The buffer
 * constructor reads both at fixed offsets after JspxMessage parses the frame, and messagePack
 * writes them back in the same order under code 0x01F1. Both strings must be set before
 * messagePack on a default-constructed instance.
 */
package com.evlerex.communal.device.packet.basis.logout;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class DevicePlatformLogout extends JspxMessage {
	/*
	 *功能描述：平台注销
	 *类型：DevicePlatformLogout
	 */
	private static final long serialVersionUID = -6379838334208082044L;
	private String platformNumber;
	private String password;
	public DevicePlatformLogout()
	{
		
	}
	public DevicePlatformLogout(IoBuffer buffer)
	{
		super(buffer);
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		// The fields start at byte 21 when the subpackage flag is set, else at 17, and the
		// password follows five bytes later.
		this.platformNumber = CodeUtils.ioToStr(getIobuffer().getSlice(start,5));		
		this.password = CodeUtils.ioToStr(getIobuffer().getSlice(start+5,8));
	}
	public String getPassword() {
		return password;
	}
	public String getPlatformNumber() {
		return platformNumber;
	}
	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		// No padding or length check is applied, so the strings must encode to exactly 5 and 8
		// bytes to match the parser.
		buffer.put(this.platformNumber.getBytes());
		buffer.put(this.password.getBytes());
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x01F1);
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}
	
	
}
