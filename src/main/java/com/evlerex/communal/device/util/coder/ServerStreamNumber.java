/*
 * Hands out serial numbers for messages the centre sends to a terminal, keeping two independent
 * counters with separate getter methods; each call returns the current value and advances it by
 * one.
 */
package com.evlerex.communal.device.util.coder;

/**
 * 功能描述：生成行车记录仪中共中心发送给终端的交互流水号
 * 
 */
public class ServerStreamNumber {
	
	//行车记录仪的流水号(从1开始)
	private static short DrivingTrainingSerialNum = 1;
	
	private static short messageSerialNum = 1;
	/*
	 * 获取行车记录仪的流水号
	 */
	public static synchronized short getDrivingTrainingSerialNum(){
		DrivingTrainingSerialNum++;
		// The first call returns 1; once the counter passes 32767 the short wraps, so later values
		// continue from -32768.
		return (short) (DrivingTrainingSerialNum - 1);
	}
	
	/**
	 * This method returns the same kind of sequence as the method above, but from its own counter.
	 */
	public static synchronized short getMessageSerialNum() {
		messageSerialNum = (short) (messageSerialNum + 1);
		return (short) (messageSerialNum-1);
	}
}
