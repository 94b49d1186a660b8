/*
 * Contract: register a callback per request descriptor, then dispatch received data by key.
 */
package com.evlerex.jslauncher.socket.dispatcher;

import com.evlerex.jslauncher.server.response.TcpResponse;

/**
 * 分发器
 */
public interface Dispatcher<R, K, T> {

    void dispatch(K key, T t) throws Exception;

    void register(R r, TcpResponse response);
}
