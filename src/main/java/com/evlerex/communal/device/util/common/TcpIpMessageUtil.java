/*
 * Produces message serial numbers from one static counter through a lazily created singleton.
 * Callers get the instance and then call generaterNextNumber for each new number.
 */
package com.evlerex.communal.device.util.common;

/**
 * 
 * 描述说明：报文流水线号
 *
 */
public class TcpIpMessageUtil {

	private static short sessageSerNum = 0;
	private static TcpIpMessageUtil tcpIpMessageUtil = null;
	private TcpIpMessageUtil() {
		
	}
	
	/**
	 * The check is repeated inside the lock so that two threads arriving together create only one
	 * instance.
	 */
	public static TcpIpMessageUtil getInstance() {
		if(tcpIpMessageUtil == null) {
			synchronized (TcpIpMessageUtil.class) {
				if(tcpIpMessageUtil == null) {
					tcpIpMessageUtil = new TcpIpMessageUtil();
				}
			}
		}
		
		return tcpIpMessageUtil;
		
	}
	
	/**
	 * Starting from 0, the calls return 1, 2, up to 32767, then 0, and then 1 again. Because there
	 * is only one instance, locking on it serialises access to the static counter.
	 */
	public short generaterNextNumber() {
		synchronized (this) {
			if (sessageSerNum == 0) {
				sessageSerNum = 1;
			}else if(sessageSerNum == Short.MAX_VALUE) {
				sessageSerNum = 0;
			}else {
				sessageSerNum ++;
			}

			return sessageSerNum;
		}
	}

}
