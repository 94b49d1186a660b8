/*
 * Turns the alarm flags of a GNSSDataPackage into one Chinese description, checking a fixed
 * sequence of flags one after another and returning the text for the first flag whose value equals
 * 1.
 */
package com.evlerex.communal.device.util.common;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;

/**
 * GNSS协议字典类
 * 
 */
public class GNSSWordbookUtil {

	/**
	 * Only one message comes back even when several flags are set, and the order of the checks
	 * decides which one it is. For example, a packet with both the overspeed flag and the
	 * fatigue-driving flag set returns the overspeed text, because that flag is tested first. A
	 * null package fails at the first getter call.
	 */
	public static String getWarnMsg(GNSSDataPackage gnssdp){
		
		if(gnssdp.getEmergencyReport() == 1)
			return "紧急报知触动报警开关后触发";
		
		if(gnssdp.getSpeedAlarm() == 1)
			return "超速报警";
		
		if(gnssdp.getFatigueDriving() == 1)
			return "疲劳驾驶";
		
		if(gnssdp.getEarlyWarning() == 1)
			return "预警";
		
		if(gnssdp.getModuleFailure() == 1)
			return "GNSS模块发生故障";
		
		if(gnssdp.getAntennaMissed() == 1)
			return "GNSS天线未接或被剪断";
		
		if(gnssdp.getAntennaShort() == 1)
			return "GNSS天线短路";
		
		if(gnssdp.getUnderVoltage() == 1)
			return "终端主电源欠压";
		
		if(gnssdp.getPowerDown() == 1)
			return "终端主电源掉电";
		
		if(gnssdp.getDisplayFault() == 1)
			return "终端 LCD 或显示器故障";
		
		if(gnssdp.getTtsModuleFault() == 1)
			return "TTS 模块故障";
		
		if(gnssdp.getCameraFailure() == 1)
			return "摄像头故障";
		
		if(gnssdp.getDrivingTimeout() == 1)
			return "当天累计驾驶超时";
		
		if(gnssdp.getParkingOvertime() == 1)
			return "超时停车";
		
		if(gnssdp.getExportArea() == 1)
			return "进出区域";
		
		if(gnssdp.getExportRoute() == 1)
			return "进出路线";
		
		if(gnssdp.getRoadTravelTime() == 1)
			return "路段行驶时间不足/过长";
		
		if(gnssdp.getRouteDeviationAlarm() == 1)
			return "路线偏离报警";
		
		if(gnssdp.getVssFault() == 1)
			return "车辆 VSS故障";
		
		if(gnssdp.getOilAnomaly() == 1)
			return "车辆油量异常";
		
		if(gnssdp.getVehicleStolen() == 1)
			return "车辆被盗(通过车辆防盗器)";
		
		if(gnssdp.getIllegalIgnition() == 1)
			return "车辆非法点火";
		
		if(gnssdp.getIllegalDisplacement() == 1)
			return "车辆非法位移";
		
		// When no checked flag equals 1, an empty message is returned rather than null.
		return "";
	}
}
