package com.evlerex.jslauncher.socket.dispatcher;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.server.response.DaemonResponse;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.utils.MyTimer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one response per key, so registering again under the same key replaces the earlier
 * response.
 */
public class ResponseDispatcher<K, T extends JspxMessage> implements Dispatcher<K, K, T> {
    protected String TAG;

    // Registered on the sender's thread, read on the I/O thread and removed on the main thread.
    private ConcurrentHashMap<K, TcpResponse> responses;

    public ResponseDispatcher() {
        responses = new ConcurrentHashMap<>();
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void dispatch(final K key, final T message) {
        MyLog.i(TAG, "分发：" + key + "/" + message.getClass().getSimpleName());
        // A message with no registered response is logged and dropped.
        if (!responses.containsKey(key)) {
            MyLog.e(TAG, "此key未注册：" + key);
            return;
        }
        final TcpResponse tcpResponse = responses.get(key);
        //回调主线程
        MyTimer.mainExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from a callback are printed and swallowed, so a failing callback does
                // not crash the main thread.
                try {
                    MyLog.i(TAG, "已处理" + message.getClass().getSimpleName());
                    //守护线程处理完后不移除
                    if (tcpResponse instanceof DaemonResponse) {
                        tcpResponse.onSuccess(message);
                    } else {
                        // A one-shot response is unregistered as it is delivered, and a later
                        // message under the same key is dropped unless registered again. A response
                        // registered since this message came stays for its own answer.
                        if (responses.remove(key, tcpResponse))
                            tcpResponse.onSuccess(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void register(K key, TcpResponse response) {
        MyLog.i(TAG, "注册：key:" + key);
        responses.put(key, response);
    }
}
