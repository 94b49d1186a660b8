/*
 * Describes a sent request for registration: its class name, expected reply class name and serial
 * number.
 */
package com.evlerex.jslauncher.socket.dispatcher.delivery;

public interface Delivery {
    String getClazz();

    String getResponseClazz();

    short getSerialNum();
}
