/*
 * Decodes and encodes a fixed 15-byte message body of device parameter settings. The buffer
 * constructor lets the JspxMessage superclass parse the frame, then reads each field from
 * getJpMessageData() at fixed offsets. messagePack writes the same fields in the same order and
 * sizes, so a decoded object re-encodes to the same 15-byte body. Shorts follow the IoBuffer byte
 * order, which is big-endian unless the buffer is set otherwise, and the body is handed to
 * generalMessagePack with the codes 0x0900 and 0x0503.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/***
 * 描述：驾培平台发送查询消息体
 */
public class QueryDeviceParameterResquest extends JspxMessage
{
	private static final long serialVersionUID = -2004696208725075637L;
	/**参数序号**/
	private byte parameterNo;
	/**设备端采集时间间隔**/
	private byte cameraTimeInterva;
	/**设备端上传设置**/
	private byte uploadSetting;
	/**是否读取附加消息**/
	private byte isReadAddInfo;
	/**连续上报延时时间**/
	private byte continueDelayTime;
	/**GNSS采集间隔**/
	private short gNSSPackTimeInterva;
	/**平台登出延时时间**/
	private short loginOutDelayTime;
	/**平台登入延时时间**/
	private short loginInDelayTime;
	/**学车接送上报开关**/
	private byte schoolTeaching;
	/**学车接送拍照开关**/
	private byte schoolLearning;
	/**学车接送拍照间隔**/
	private short timeInterval;
	
	/**
	 * Leaves every field zero, for building an outgoing message through the setters before calling
	 * messagePack.
	 */
	public QueryDeviceParameterResquest(){}

	public QueryDeviceParameterResquest(IoBuffer buffer)
	{
		super(buffer);
		// Relative get reads at the body's current position, while every later read uses an
		// absolute index starting at 1, so this layout holds only when the body is positioned at
		// 0.
		setParameterNo(getJpMessageData().get());
		setCameraTimeInterva(getJpMessageData().get(1));
		setUploadSetting(getJpMessageData().get(2));
		setIsReadAddInfo(getJpMessageData().get(3));
		setContinueDelayTime(getJpMessageData().get(4));
		// Shorts take two bytes each: offsets 5-6, 7-8 and 9-10, then single bytes at 11 and 12,
		// and the last short at 13-14, fifteen bytes in all.
		setgNSSPackTimeInterva(getJpMessageData().getShort(5));
		setLoginOutDelayTime(getJpMessageData().getShort(7));
		setLoginInDelayTime(getJpMessageData().getShort(9));
		setSchoolTeaching(getJpMessageData().get(11));
		setSchoolLearning(getJpMessageData().get(12));
		setTimeInterval(getJpMessageData().getShort(13));
	}

	public byte getCameraTimeInterva(){
    	return cameraTimeInterva;
    }

	public byte getContinueDelayTime(){
    	return continueDelayTime;
    }

	public byte getIsReadAddInfo(){
    	return isReadAddInfo;
    }

	public short getLoginInDelayTime(){
    	return loginInDelayTime;
    }

	public short getLoginOutDelayTime(){
    	return loginOutDelayTime;
    }

	public byte getParameterNo(){
    	return parameterNo;
    }

	public byte getSchoolLearning(){
    	return schoolLearning;
    }

	public byte getSchoolTeaching(){
    	return schoolTeaching;
    }

	public short getTimeInterval(){
    	return timeInterval;
    }

	public byte getUploadSetting(){
    	return uploadSetting;
    }

	public short getgNSSPackTimeInterva() {
		return gNSSPackTimeInterva;
	}

	@Override
	public IoBuffer messagePack() {
		// The initial capacity of 10 is below the 15 bytes written; auto-expand grows the buffer
		// as the puts need it.
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(parameterNo);
		buffer.put(cameraTimeInterva);
		buffer.put(uploadSetting);
		buffer.put(isReadAddInfo);
		buffer.put(continueDelayTime);
		buffer.putShort(gNSSPackTimeInterva);
		buffer.putShort(loginOutDelayTime);
		buffer.putShort(loginInDelayTime);
		buffer.put(schoolTeaching);
		buffer.put(schoolLearning);
		buffer.putShort(timeInterval);
		// Flip sets the limit to the number of bytes written and rewinds to 0, so
		// generalMessagePack sees exactly the body from its start.
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x0900, (short) 0x0503);
	}

	public void setCameraTimeInterva(byte cameraTimeInterva){
    	this.cameraTimeInterva = cameraTimeInterva;
    }

	public void setContinueDelayTime(byte continueDelayTime){
    	this.continueDelayTime = continueDelayTime;
    }

	public void setIsReadAddInfo(byte isReadAddInfo){
    	this.isReadAddInfo = isReadAddInfo;
    }

	public void setLoginInDelayTime(short loginInDelayTime){
    	this.loginInDelayTime = loginInDelayTime;
    }

	public void setLoginOutDelayTime(short loginOutDelayTime){
    	this.loginOutDelayTime = loginOutDelayTime;
    }

	public void setParameterNo(byte parameterNo){
    	this.parameterNo = parameterNo;
    }

	public void setSchoolLearning(byte schoolLearning){
    	this.schoolLearning = schoolLearning;
    }

	public void setSchoolTeaching(byte schoolTeaching){
    	this.schoolTeaching = schoolTeaching;
    }

	public void setTimeInterval(short timeInterval){
    	this.timeInterval = timeInterval;
    }

	public void setUploadSetting(byte uploadSetting){
    	this.uploadSetting = uploadSetting;
    }
	public void setgNSSPackTimeInterva(short gNSSPackTimeInterva) {
		this.gNSSPackTimeInterva = gNSSPackTimeInterva;
	}
}
