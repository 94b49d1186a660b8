/*
 * Decodes and encodes a 15-byte class-hour query body: a query type byte at 0, start and end times
 * as six BCD bytes each at 1-6 and 7-12, and a record count short at 13-14. messagePack wraps the
 * body with generalMessagePack using 0x8900 and 0x8205.
 */
package com.evlerex.communal.device.packet.extend.hours;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * @ClassName: com.evlerex.communal.device.packet.extend.hours.ComClassHourRecordRequest
 * @Description: 通用查询课时记录 0x8205
 */
public class ComClassHourRecordRequest extends JspxMessage
{
	private static final long serialVersionUID = -5005546021238328311L;
	/**查询类别**/
	private byte queryType;
	/**开始时间**/
	private String queryTimeStart;
	/**结束时间**/
	private String queryTimeEnd;
	/**查询记录条数**/
	private short queryNum;

	public ComClassHourRecordRequest(){}

	public ComClassHourRecordRequest(IoBuffer buffer)
	{
		super(buffer);
		setQueryType(getJpMessageData().get());
		// Each six-byte slice is copied into an array and freed before bcd2Str turns the array
		// into a digit string.
		IoBuffer temp = getJpMessageData().getSlice(1, 6);
		byte[] data = new byte[temp.limit()];
		temp.get(data);
		temp.free();
		setQueryTimeStart(CodeUtils.bcd2Str(data));
		temp = getJpMessageData().getSlice(7, 6);
		data = new byte[temp.limit()];
		temp.get(data);
		temp.free();
		setQueryTimeEnd(CodeUtils.bcd2Str(data));
		setQueryNum(getJpMessageData().getShort(13));
	}

	public short getQueryNum(){
    	return queryNum;
    }

	public String getQueryTimeEnd(){
    	return queryTimeEnd;
    }

	public String getQueryTimeStart(){
    	return queryTimeStart;
    }

	public byte getQueryType(){
    	return queryType;
    }

	@Override
	public IoBuffer messagePack() {
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(queryType);
		// For query type 2 both times are replaced with twelve zero digits before encoding; this
		// overwrites the fields themselves, so the object keeps the zero times after packing.
		if(queryType==2){
			queryTimeStart = "000000000000";
			queryTimeEnd = "000000000000";
		}
		buffer.put(CodeUtils.str2Bcd(queryTimeStart));
		buffer.put(CodeUtils.str2Bcd(queryTimeEnd));
		buffer.putShort(queryNum);
		buffer.flip();
		return generalMessagePack(buffer, (short)0x8900, (short)0x8205);
	}

	public void setQueryNum(short queryNum){
    	this.queryNum = queryNum;
    }

	public void setQueryTimeEnd(String queryTimeEnd){
    	this.queryTimeEnd = queryTimeEnd;
    }

	public void setQueryTimeStart(String queryTimeStart){
    	this.queryTimeStart = queryTimeStart;
    }

	public void setQueryType(byte queryType){
    	this.queryType = queryType;
    }
}
