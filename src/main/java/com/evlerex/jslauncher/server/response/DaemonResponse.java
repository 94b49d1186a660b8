/*
 * Marker subtype of TcpResponse that adds no methods of its own.
 */
package com.evlerex.jslauncher.server.response;

public interface DaemonResponse extends TcpResponse {
}
