/*
 * Carries a login body of a 5-byte platform number, an 8-byte password and a 4-byte access code,
 * 17 bytes in all. The buffer constructor reads these at fixed offsets after JspxMessage parses
 * the frame, and messagePack writes them back in the same order under code 0x01F0. Both strings
 * must be set before messagePack on a default-constructed instance.
 */
package com.evlerex.communal.device.packet.basis.login;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

public class DevicePlatformLogin extends JspxMessage implements Serializable {
	/*
	 *功能描述：终端登录
	 *类型：DevicePlatformLogin
	 */
	private static final long serialVersionUID = 3422044136666912054L;
	private String platformNumber;
	private String password;
	private int accessCode;
	public DevicePlatformLogin()
	{
		
	}
	
	public DevicePlatformLogin(IoBuffer buffer)
	{
		super(buffer);
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		// The fields sit at start, start+5 and start+13, where start is 21 when the subpackage
		// flag is set and 17 otherwise.
		this.platformNumber = CodeUtils.ioToStr(getIobuffer().getSlice(start,5));		
		this.password = CodeUtils.ioToStr(getIobuffer().getSlice(start+5,8));
		this.accessCode = getIobuffer().getInt(start+13);
	}
	
	public int getAccessCode() {
		return accessCode;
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
		// getBytes uses the platform default charset and adds no padding, so the number must
		// encode to exactly 5 bytes and the password to exactly 8 for the parser's fixed offsets
		// to line up.
		buffer.put(this.platformNumber.getBytes());
		buffer.put(this.password.getBytes());
		buffer.putInt(this.accessCode);
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x01F0);
	}

	public void setAccessCode(int accessCode) {
		this.accessCode = accessCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}

	@Override
	public String toString() {
		return "DevicePlatformLogin [platformNumber=" + platformNumber + ", password=" + password + ", accessCode="
				+ accessCode + "]";
	}

}
