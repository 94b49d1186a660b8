/*
 * Entry point for received frames. The two bytes at offset 2 become a hex-dump key such as "80
 * 01", and the key and the whole frame go to one CommandDispatcher. That dispatcher also receives
 * every registration unchanged. The Void key argument is ignored.
 */
package com.evlerex.jslauncher.socket.dispatcher;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.dispatcher.delivery.Delivery;

import org.apache.mina.core.buffer.IoBuffer;

public class JspxDispatcher implements Dispatcher<Delivery, Void, IoBuffer> {
    protected String TAG = this.getClass().getSimpleName();

    private CommandDispatcher dispatcher = new CommandDispatcher();

    public JspxDispatcher() {
    }

    @Override
    public void dispatch(Void o, IoBuffer buffer) throws Exception {
        IoBuffer key = buffer.getSlice(2, 2);
        MyLog.i(TAG, "key:" + key.getHexDump());
        dispatcher.dispatch(key.getHexDump(), buffer);
    }

    @Override
    public void register(Delivery delivery, TcpResponse response) {
        dispatcher.register(delivery, response);
    }
}
