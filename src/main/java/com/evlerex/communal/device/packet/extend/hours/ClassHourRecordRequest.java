/*
 * Maps a 114-byte class-hour record body to fields and back. The buffer constructor lets
 * JspxMessage parse the frame, then slices the body at fixed offsets: text ids through
 * CodeUtils.ioToStr, a BCD time and a BCD subject code through CodeUtils.bcd2Str, numbers by
 * absolute reads, then a 28-byte GNSSDataPackage and two additional-information blocks.
 * messagePack writes the fields back in the same order and wraps them with generalMessagePack
 * using 0x0900 and 0x0203.
 */
package com.evlerex.communal.device.packet.extend.hours;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * @ClassName: com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest
 * @Description: 上传课时记录信息 0x0203
 */
public class ClassHourRecordRequest extends JspxMessage
{
	private static final long serialVersionUID = -6893080784137185062L;
	/**课时记录流水号**/
	private String classHourRecordId;
	/**请求类型**/
	private byte requesttype;
	/**学员编号**/
	private String stunum = "";
	/**教练编号**/
	private String coachnum = "";
	/**科目ID**/
	private int subjId;
	/**开始时间**/
	private String recodeCreattime = "";
	/**课程代码**/
	private String subjcode = "";
	/**记录状态**/
	private byte recordStatus;
	/**最高速度**/
	private short maximumSpeed;
	/**里程**/
	private short mileage;
	/**gnss 数据包**/
	private GNSSDataPackage gnssData;
	/**多媒体相关附加信息列表**/
	private List<LocationAdditionalInformation> locationAddinfolist;

	public ClassHourRecordRequest(){}

	public ClassHourRecordRequest(IoBuffer buffer)
	{
		super(buffer);
		// Layout: record id at 0-25, request type at 26, student number at 27-42, coach number at
		// 43-58, and subject id as a 4-byte int at 59-62.
		setClassHourRecordId(CodeUtils.ioToStr(getJpMessageData().getSlice(0,26)));
		setRequesttype(getJpMessageData().get(26));
		setStunum(CodeUtils.ioToStr(getJpMessageData().getSlice(27, 16)));
		setCoachnum(CodeUtils.ioToStr(getJpMessageData().getSlice(43, 16)));
		setSubjId(getJpMessageData().getInt(59));
		// Copies the three BCD bytes at 63-65 into an array, then frees the slice, which is not
		// used again.
		IoBuffer temp = getJpMessageData().getSlice(63, 3);
		byte[] data = new byte[temp.limit()];
		temp.get(data);
		temp.free();
		setRecodeCreattime(CodeUtils.bcd2Str(data));
		// Three BCD bytes hold six digits; when the decoded string has only five characters a
		// leading '0' is added so it has six, e.g. "93015" becomes "093015".
		if(recodeCreattime.length()==5){
			setRecodeCreattime("0" + recodeCreattime);
		}
		// Subject code: five BCD bytes at 66-70, copied and freed the same way but with no
		// padding.
		temp = getJpMessageData().getSlice(66, 5);
		data = new byte[temp.limit()];
		temp.get(data);
		temp.free();
		setSubjcode(CodeUtils.bcd2Str(data));
		// Status at 71, then maximum speed and mileage as shorts at 72-73 and 74-75.
		setRecordStatus(getJpMessageData().get(71));
		setMaximumSpeed(getJpMessageData().getShort(72));
		setMileage(getJpMessageData().getShort(74));
		setGnssData(new GNSSDataPackage(getJpMessageData().getSlice(76, 28)));
		// A decoded list holds exactly two entries, built from the 6 bytes at 104-109 and the 4
		// bytes at 110-113.
		locationAddinfolist=new ArrayList<LocationAdditionalInformation>();
		locationAddinfolist.add(new LocationAdditionalInformation(
				getJpMessageData().getSlice(104, 6)));
		locationAddinfolist.add(new LocationAdditionalInformation(
				getJpMessageData().getSlice(110, 4)));
	}

	public String getClassHourRecordId(){
    	return classHourRecordId;
    }

	public String getCoachnum(){
    	return coachnum;
    }

	public GNSSDataPackage getGnssData(){
    	return gnssData;
    }

	public List<LocationAdditionalInformation> getLocationAddinfolist(){
    	return locationAddinfolist;
    }

	public short getMaximumSpeed(){
    	return maximumSpeed;
    }

	public short getMileage(){
    	return mileage;
    }

	public String getRecodeCreattime(){
    	return recodeCreattime;
    }

	public byte getRecordStatus(){
    	return recordStatus;
    }

	public byte getRequesttype(){
    	return requesttype;
    }

	public String getStunum(){
    	return stunum;
    }

	public int getSubjId(){
    	return subjId;
    }

	public String getSubjcode(){
    	return subjcode;
    }

	@Override
	public IoBuffer messagePack() {
		// The GNSS block is encoded to a byte array up front and written after mileage, matching
		// its place in the decoded layout.
		byte[] gnssDatas = new GNSSDataPackage().MessagePack(gnssData);
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		// String fields are written with getBytes in the platform default charset and at their
		// actual length with no padding, so the fixed offsets used when decoding hold only if the
		// id has 26 bytes and each number has 16.
		buffer.put(classHourRecordId.getBytes());
		buffer.put(requesttype);
		buffer.put(stunum.getBytes());
		buffer.put(coachnum.getBytes());
		buffer.putInt(subjId);
		buffer.put(CodeUtils.str2Bcd(recodeCreattime));
		buffer.put(CodeUtils.str2Bcd(subjcode));
		buffer.put(recordStatus);
		buffer.putShort(maximumSpeed);
		buffer.putShort(mileage);
		buffer.put(gnssDatas);
		// Entries are encoded in list order; after the no-arg constructor the list stays null
		// until setLocationAddinfolist is called, and size() would then throw
		// NullPointerException.
		for(int i = 0; i < locationAddinfolist.size(); i++)
		{
			buffer.put(new LocationAdditionalInformation().MessagePack(locationAddinfolist.get(i)));
		}
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x0900, (short) 0x0203);
	}

	public void setClassHourRecordId(String classHourRecordId){
    	this.classHourRecordId = classHourRecordId;
    }

	public void setCoachnum(String coachnum){
    	this.coachnum = coachnum;
    }

	public void setGnssData(GNSSDataPackage gnssData){
    	this.gnssData = gnssData;
    }

	public void setLocationAddinfolist(List<LocationAdditionalInformation> locationAddinfolist){
    	this.locationAddinfolist = locationAddinfolist;
    }

	public void setMaximumSpeed(short maximumSpeed){
    	this.maximumSpeed = maximumSpeed;
    }

	public void setMileage(short mileage){
    	this.mileage = mileage;
    }

	public void setRecodeCreattime(String recodeCreattime){
    	this.recodeCreattime = recodeCreattime;
    }

	public void setRecordStatus(byte recordStatus){
    	this.recordStatus = recordStatus;
    }

	public void setRequesttype(byte requesttype){
    	this.requesttype = requesttype;
    }

	public void setStunum(String stunum){
    	this.stunum = stunum;
    }

	public void setSubjId(int subjId){
    	this.subjId = subjId;
    }

	public void setSubjcode(String subjcode){
    	this.subjcode = subjcode;
    }
}
