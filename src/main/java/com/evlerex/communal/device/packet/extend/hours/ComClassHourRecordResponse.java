/*
 * Carries a single result byte as a one-byte message body: the buffer constructor reads it from
 * the body, and messagePack writes it back and wraps it with generalMessagePack using 0x0900 and
 * 0x0205.
 */
package com.evlerex.communal.device.packet.extend.hours;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * @ClassName: com.evlerex.communal.device.packet.extend.hours.ComClassHourRecordResponse
 * @Description: 课时记录上报 0x0205
 */
public class ComClassHourRecordResponse extends JspxMessage
{
	private static final long serialVersionUID = 5404861843251373078L;
	/**下发结果**/
	private byte result;

	public ComClassHourRecordResponse(){}

	public ComClassHourRecordResponse(IoBuffer buffer)
	{
		super(buffer);
		// Relative get reads at the body's current position, which is the first byte when the body
		// is positioned at 0.
		setResult(getJpMessageData().get());
	}

	public byte getResult(){
    	return result;
    }

	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(result);
		buffer.flip();
		return generalMessagePack(buffer, (short)0x0900, (short)0x0205);
	}

	public void setResult(byte result){
    	this.result = result;
    }

	
}
