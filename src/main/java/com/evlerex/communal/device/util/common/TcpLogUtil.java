/*
 * An empty class: it declares no fields or methods.
 */
package com.evlerex.communal.device.util.common;

public class TcpLogUtil {

}
