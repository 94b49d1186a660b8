/*
 * Decodes a 28-byte GNSS location record from a MINA IoBuffer into one field per alarm and status
 * bit, plus raw latitude, longitude, speed, direction and time fields, and encodes such a record
 * back into bytes. The buffer constructor reads the alarm word and the status word and hands each
 * to AnalyzeAlarmMarking or AnalyzeState, which split it bit by bit into the flag fields.
 * MessagePack goes the other way through FlagBit, writing the same fields at the same offsets.
 * Flags hold the character codes '0' or '1', not 0 or 1, and MessagePack counts only '1' as set,
 * so values passed to setters must follow that rule to round-trip.
 */
package com.evlerex.communal.device.packet.base;

import com.evlerex.communal.device.util.coder.CodeUtils;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * GNSS数据包赋值类
 */
public class GNSSDataPackage implements Serializable {

	private static final long serialVersionUID = -7473680030793968097L;
	/**
	 * Alarm flags from here to illegalDisplacement each hold the character code of one alarm-word
	 * bit: 48 for '0' or 49 for '1' after decoding, and 0 on a fresh instance.
	 */
	private int emergencyReport;//紧急报警触动报警开关后触发
	private int speedAlarm;//超速报警
	private int fatigueDriving;//疲劳驾驶
	private int earlyWarning;//预警
	private int moduleFailure;//GNSS 模块发生故障
	private int antennaMissed;//GNSS 天线未接或被剪断
	private int antennaShort;//GNSS 天线短路
	private int underVoltage;//终端主电源欠压
	private int powerDown;//终端主电源掉电
	private int displayFault;//终端 LCD 或显示器故障
	private int ttsModuleFault;//TTS 模块故障
	private int cameraFailure;//摄像头故障
	private int drivingTimeout;//当天累计驾驶超时
	private int parkingOvertime;//超时停车
	private int exportArea;//进出区域
	private int exportRoute;//进出路线
	private int roadTravelTime;//路段行驶时间不足/过长
	private int routeDeviationAlarm;//路线偏离报警
	private int vssFault;//车辆 VSS 故障
	private int oilAnomaly;//车辆油量异常
	private int vehicleStolen;//车辆被盗(通过车辆防盗器)
	private int illegalIgnition;//车辆非法点火
	private int illegalDisplacement;//车辆非法位移
	/**
	 * Status flags from here to doorUnlock use the same '0'/'1' character-code scheme for bits of
	 * the status word.
	 */
	private int accout;//ACC 关
	private int location;//定位
	private int latitude;//北纬
	private int longitude;//东经
	private int operationStatus;//运营状态
	private int ispass;//经纬度未经保密插件加密
	private int oilCircuit;//车辆油路正常
	private int circuit;//车辆电路正常。
	private int doorUnlock;//车门解锁
	/**
	 * Raw int as read from offset 8, with no scaling applied here or in MessagePack;
	 * longitudeValue likewise comes from offset 12.
	 */
	private int latitudeValue;//纬度
	private int longitudeValue;//经度
	private short recordingSpeed;//行驶记录速度
	private short positioningSpeed;//卫星定位速度
	private short direction;//方向
	/**
	 * String made by CodeUtils.bcd2Str from the six bytes at offset 22; MessagePack turns it back
	 * into bytes through CodeUtils.str2Bcd.
	 */
	private String dateTime;//时间
	private int locationReport;//定时汇报位置
	
	/**
	 * Leaves every flag at 0, which FlagBit treats as clear, and dateTime null.
	 */
	public GNSSDataPackage() {
		super();
	}
	
	/**
	 * Layout read here: alarm word at 0, status word at 4, latitude at 8, longitude at 12,
	 * recording speed at 16, positioning speed at 18, direction at 20, and six time bytes at 22 to
	 * 27.
	 */
	public GNSSDataPackage(IoBuffer buf) {
		super();
		// Only this relative read moves the buffer's position, by four bytes. Every later read
		// uses an absolute index counted from the buffer's start and leaves the position
		// unchanged.
		AnalyzeAlarmMarking(buf.getInt());
		AnalyzeState(buf.getInt(4));
		this.latitudeValue = buf.getInt(8);
		this.longitudeValue = buf.getInt(12);
		this.recordingSpeed = buf.getShort(16);
		this.positioningSpeed = buf.getShort(18);
		this.direction = buf.getShort(20);
		// The slice covers the six bytes at indexes 22 to 27, so temp.limit() is 6. It is copied
		// into its own array before being freed.
		IoBuffer temp = buf.getSlice(22, 6);
		byte[] bytes = new byte[temp.limit()];
		temp.get(bytes);
		temp.free();
		this.dateTime = CodeUtils.bcd2Str(bytes);
	}
	
	private void AnalyzeAlarmMarking(int alarmMarking) {
		// Integer.toBinaryString drops leading zeros, so a small value gives a short string. A
		// negative value already gives 32 characters, so the padding loop is skipped and bit 31
		// keeps its place.
		String str = Integer.toBinaryString(alarmMarking);
		int len = str.length();
		// 数字过小不足32位时在先补0再存入对象
		while (len < 32){
			str = "0" + str;
			len++;
		}
		// Reversing makes charAt(i) hold bit i, counted from the least significant bit. For
		// example, alarmMarking 5 gives "101", which is padded to 29 zeros plus "101" and
		// reversed, so charAt(0) and charAt(2) are '1'.
		str = new StringBuilder(str).reverse().toString();
		// charAt returns a char, widened to int, so each flag stores 48 or 49 rather than 0 or 1.
		this.emergencyReport = str.charAt(0);
		this.speedAlarm = str.charAt(1);
		this.fatigueDriving = str.charAt(2);
		this.earlyWarning = str.charAt(3);
		this.moduleFailure = str.charAt(4);
		this.antennaMissed = str.charAt(5);
		this.antennaShort = str.charAt(6);
		this.underVoltage = str.charAt(7);
		this.powerDown = str.charAt(8);
		this.displayFault = str.charAt(9);
		this.ttsModuleFault = str.charAt(10);
		this.cameraFailure = str.charAt(11);
		// Bits 12 to 17 and 29 to 31 of the alarm word are not read into any field, and
		// MessagePack writes them as 0.
		this.drivingTimeout = str.charAt(18);
		this.parkingOvertime = str.charAt(19);
		this.exportArea = str.charAt(20);
		this.exportRoute = str.charAt(21);
		this.roadTravelTime = str.charAt(22);
		this.routeDeviationAlarm = str.charAt(23);
		this.vssFault = str.charAt(24);
		this.oilAnomaly = str.charAt(25);
		this.vehicleStolen = str.charAt(26);
		this.illegalIgnition = str.charAt(27);
		this.illegalDisplacement = str.charAt(28);
	}
	
	/**
	 * Splits the status word the same way as AnalyzeAlarmMarking: pad to 32 characters, reverse so
	 * charAt(i) is bit i, then store the character codes.
	 */
	private void AnalyzeState(int status) {
		String str = Integer.toBinaryString(status);
		int len = str.length();
		// 数字过小不足32位时在先补0再存入对象
		while (len < 32){
			str = "0" + str;
			len++;
		}
		str = new StringBuilder(str).reverse().toString();
		this.accout = str.charAt(0);
		this.location = str.charAt(1);
		this.latitude = str.charAt(2);
		this.longitude = str.charAt(3);
		this.operationStatus = str.charAt(4);
		this.ispass = str.charAt(5);
		this.locationReport = str.charAt(6);
		// Bits 7 to 9 and 13 to 31 of the status word are skipped, and MessagePack writes them as
		// 0.
		this.oilCircuit = str.charAt(10);
		this.circuit = str.charAt(11);
		this.doorUnlock = str.charAt(12);
	}
	
	/**
	 * Encodes the gnssdp argument, not this instance, and the receiver's own fields are never
	 * read. The result follows the layout the buffer constructor reads: two flag words, two ints,
	 * three shorts, then whatever bytes str2Bcd returns for the date-time string.
	 */
	public byte[] MessagePack(GNSSDataPackage gnssdp) {
		// The 10-byte start is smaller than the 22 bytes written before the time bytes, so
		// auto-expand must grow the buffer as the puts run.
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		// Each flag holding '1' sets the bit that AnalyzeAlarmMarking and AnalyzeState read it
		// from; any other value leaves the bit clear.
		buffer.putInt(FlagBit(gnssdp.emergencyReport, 0) | FlagBit(gnssdp.speedAlarm, 1)
				| FlagBit(gnssdp.fatigueDriving, 2) | FlagBit(gnssdp.earlyWarning, 3)
				| FlagBit(gnssdp.moduleFailure, 4) | FlagBit(gnssdp.antennaMissed, 5)
				| FlagBit(gnssdp.antennaShort, 6) | FlagBit(gnssdp.underVoltage, 7)
				| FlagBit(gnssdp.powerDown, 8) | FlagBit(gnssdp.displayFault, 9)
				| FlagBit(gnssdp.ttsModuleFault, 10) | FlagBit(gnssdp.cameraFailure, 11)
				| FlagBit(gnssdp.drivingTimeout, 18) | FlagBit(gnssdp.parkingOvertime, 19)
				| FlagBit(gnssdp.exportArea, 20) | FlagBit(gnssdp.exportRoute, 21)
				| FlagBit(gnssdp.roadTravelTime, 22) | FlagBit(gnssdp.routeDeviationAlarm, 23)
				| FlagBit(gnssdp.vssFault, 24) | FlagBit(gnssdp.oilAnomaly, 25)
				| FlagBit(gnssdp.vehicleStolen, 26) | FlagBit(gnssdp.illegalIgnition, 27)
				| FlagBit(gnssdp.illegalDisplacement, 28));
		// Status word, built from the same bit positions AnalyzeState reads: 0 to 6 and 10 to 12.
		buffer.putInt(FlagBit(gnssdp.accout, 0) | FlagBit(gnssdp.location, 1)
				| FlagBit(gnssdp.latitude, 2) | FlagBit(gnssdp.longitude, 3)
				| FlagBit(gnssdp.operationStatus, 4) | FlagBit(gnssdp.ispass, 5)
				| FlagBit(gnssdp.locationReport, 6) | FlagBit(gnssdp.oilCircuit, 10)
				| FlagBit(gnssdp.circuit, 11) | FlagBit(gnssdp.doorUnlock, 12));
		// Coordinates, speeds and direction are written unchanged, in the buffer's default byte
		// order, matching the constructor's getInt and getShort reads.
		buffer.putInt(gnssdp.getLatitudeValue());
		buffer.putInt(gnssdp.getLongitudeValue());
		buffer.putShort(gnssdp.getRecordingSpeed());
		buffer.putShort(gnssdp.getPositioningSpeed());
		buffer.putShort(gnssdp.getDirection());
		buffer.put(CodeUtils.str2Bcd(gnssdp.getDateTime()));
		// flip sets the limit to the number of bytes written and the position to 0, so the array
		// below is exactly the encoded length.
		buffer.flip();
		byte[] bytes = new byte[buffer.limit()];
		buffer.get(bytes);
		return bytes;
	}

	/**
	 * The bit at index for a flag holding '1', as the Analyze methods store a set bit; else 0.
	 */
	private static int FlagBit(int flag, int index) {
		// For example, FlagBit('1', 3) returns 8, while FlagBit(1, 3) returns 0, because 1 is not
		// the character code 49.
		return flag == '1' ? 1 << index : 0;
	}

	/**
	 * Each flag getter returns the stored character code, 48 or 49 after decoding, or 0 if the
	 * flag was never set.
	 */
	public int getAccout() {
		return accout;
	}

	public int getAntennaMissed() {
		return antennaMissed;
	}

	public int getAntennaShort() {
		return antennaShort;
	}

	public int getCameraFailure() {
		return cameraFailure;
	}

	public int getCircuit() {
		return circuit;
	}

	public String getDateTime() {
		return dateTime;
	}

	public short getDirection() {
		return direction;
	}

	public int getDisplayFault() {
		return displayFault;
	}

	public int getDoorUnlock() {
		return doorUnlock;
	}

	public int getDrivingTimeout() {
		return drivingTimeout;
	}

	public int getEarlyWarning() {
		return earlyWarning;
	}

	public int getEmergencyReport() {
		return emergencyReport;
	}

	public int getExportArea() {
		return exportArea;
	}

	public int getExportRoute() {
		return exportRoute;
	}

	public int getFatigueDriving() {
		return fatigueDriving;
	}

	public int getIllegalDisplacement() {
		return illegalDisplacement;
	}

	public int getIllegalIgnition() {
		return illegalIgnition;
	}

	public int getIspass() {
		return ispass;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLatitudeValue() {
		return latitudeValue;
	}

	public int getLocation() {
		return location;
	}

	public int getLocationReport() {
		return locationReport;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLongitudeValue() {
		return longitudeValue;
	}

	public int getModuleFailure() {
		return moduleFailure;
	}

	public int getOilAnomaly() {
		return oilAnomaly;
	}

	public int getOilCircuit() {
		return oilCircuit;
	}

	public int getOperationStatus() {
		return operationStatus;
	}

	public int getParkingOvertime() {
		return parkingOvertime;
	}

	public short getPositioningSpeed() {
		return positioningSpeed;
	}

	public int getPowerDown() {
		return powerDown;
	}

	public short getRecordingSpeed() {
		return recordingSpeed;
	}

	public int getRoadTravelTime() {
		return roadTravelTime;
	}

	public int getRouteDeviationAlarm() {
		return routeDeviationAlarm;
	}

	public int getSpeedAlarm() {
		return speedAlarm;
	}

	public int getTtsModuleFault() {
		return ttsModuleFault;
	}

	public int getUnderVoltage() {
		return underVoltage;
	}

	public int getVehicleStolen() {
		return vehicleStolen;
	}

	public int getVssFault() {
		return vssFault;
	}

	/**
	 * Setters store the value as given with no check. Only 49 ('1') makes MessagePack set the bit,
	 * and any other value encodes as a clear bit.
	 */
	public void setAccout(int accout) {
		this.accout = accout;
	}

	public void setAntennaMissed(int antennaMissed) {
		this.antennaMissed = antennaMissed;
	}

	public void setAntennaShort(int antennaShort) {
		this.antennaShort = antennaShort;
	}

	public void setCameraFailure(int cameraFailure) {
		this.cameraFailure = cameraFailure;
	}

	public void setCircuit(int circuit) {
		this.circuit = circuit;
	}

	/**
	 * MessagePack passes this string to CodeUtils.str2Bcd, so it is stored in the form that
	 * str2Bcd takes.
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setDirection(short direction) {
		this.direction = direction;
	}

	public void setDisplayFault(int displayFault) {
		this.displayFault = displayFault;
	}

	public void setDoorUnlock(int doorUnlock) {
		this.doorUnlock = doorUnlock;
	}

	public void setDrivingTimeout(int drivingTimeout) {
		this.drivingTimeout = drivingTimeout;
	}

	public void setEarlyWarning(int earlyWarning) {
		this.earlyWarning = earlyWarning;
	}

	public void setEmergencyReport(int emergencyReport) {
		this.emergencyReport = emergencyReport;
	}

	public void setExportArea(int exportArea) {
		this.exportArea = exportArea;
	}

	public void setExportRoute(int exportRoute) {
		this.exportRoute = exportRoute;
	}

	public void setFatigueDriving(int fatigueDriving) {
		this.fatigueDriving = fatigueDriving;
	}

	public void setIllegalDisplacement(int illegalDisplacement) {
		this.illegalDisplacement = illegalDisplacement;
	}

	public void setIllegalIgnition(int illegalIgnition) {
		this.illegalIgnition = illegalIgnition;
	}

	public void setIspass(int ispass) {
		this.ispass = ispass;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLatitudeValue(int latitudeValue) {
		this.latitudeValue = latitudeValue;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setLocationReport(int locationReport) {
		this.locationReport = locationReport;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setLongitudeValue(int longitudeValue) {
		this.longitudeValue = longitudeValue;
	}

	public void setModuleFailure(int moduleFailure) {
		this.moduleFailure = moduleFailure;
	}

	public void setOilAnomaly(int oilAnomaly) {
		this.oilAnomaly = oilAnomaly;
	}

	public void setOilCircuit(int oilCircuit) {
		this.oilCircuit = oilCircuit;
	}

	public void setOperationStatus(int operationStatus) {
		this.operationStatus = operationStatus;
	}

	public void setParkingOvertime(int parkingOvertime) {
		this.parkingOvertime = parkingOvertime;
	}

	public void setPositioningSpeed(short positioningSpeed) {
		this.positioningSpeed = positioningSpeed;
	}

	public void setPowerDown(int powerDown) {
		this.powerDown = powerDown;
	}

	public void setRecordingSpeed(short recordingSpeed) {
		this.recordingSpeed = recordingSpeed;
	}

	public void setRoadTravelTime(int roadTravelTime) {
		this.roadTravelTime = roadTravelTime;
	}

	public void setRouteDeviationAlarm(int routeDeviationAlarm) {
		this.routeDeviationAlarm = routeDeviationAlarm;
	}

	public void setSpeedAlarm(int speedAlarm) {
		this.speedAlarm = speedAlarm;
	}

	public void setTtsModuleFault(int ttsModuleFault) {
		this.ttsModuleFault = ttsModuleFault;
	}

	public void setUnderVoltage(int underVoltage) {
		this.underVoltage = underVoltage;
	}

	public void setVehicleStolen(int vehicleStolen) {
		this.vehicleStolen = vehicleStolen;
	}

	public void setVssFault(int vssFault) {
		this.vssFault = vssFault;
	}

	@Override
	public String toString() {
		// The flag fields are ints, so decoded flags print as 48 or 49, not as 0 or 1.
		return "GNSS数据包 [紧急报瞥触动报警开关后触发=" + emergencyReport
				+ ", 超速报警=" + speedAlarm + ", 疲劳驾驶=" + fatigueDriving
				+ ", 预警=" + earlyWarning + ", GNSS 模块发生故障=" + moduleFailure
				+ ", GNSS 天线未接或被剪断=" + antennaMissed + ", GNSS 天线短路=" + antennaShort
				+ ", 终端主电源欠压=" + underVoltage + ", 终端主电源掉电=" + powerDown
				+ ", 终端 LCD 或显示器故障=" + displayFault + ", TTS 模块故障=" + ttsModuleFault
				+ ", 摄像头故障=" + cameraFailure + ", 当天累计驾驶超时=" + drivingTimeout
				+ ", 超时停车=" + parkingOvertime + ", 进出区域=" + exportArea
				+ ", 进出路线=" + exportRoute + ", 路段行驶时间不足/过长=" + roadTravelTime
				+ ", 路线偏离报警=" + routeDeviationAlarm + ", 车辆 VSS 故障=" + vssFault
				+ ", 车辆油量异常=" + oilAnomaly + ", 车辆被盗(通过车辆防盗器)=" + vehicleStolen
				+ ", 车辆非法点火=" + illegalIgnition + ", 车辆非法位移=" + illegalDisplacement
				+ ", ACC 关=" + accout + ", 定位=" + location + ", 北纬=" + latitude
				+ ", 东经=" + longitude + ", 运营状态=" + operationStatus
				+ ", 经纬度未经保密插件加密=" + ispass + ", 车辆油路正常=" + oilCircuit
				+ ", 车辆电路正常=" + circuit + ", 车门解锁=" + doorUnlock + ", 纬度=" + latitudeValue
				+ ", 经度=" + longitudeValue + ", 行驶记录速度=" + recordingSpeed
				+ ", 卫星定位速度=" + positioningSpeed + ", 方向=" + direction + ", 时间="
				+ dateTime + "]";
	}
	
}
