/*
 * Keeps one MINA TCP connection to the server set in AppBuildConfig and sends packed JspxMessage
 * frames over it. startMonitor creates the shared instance, so it must run before the static
 * checkSend, send or closeTcp. Connection attempts run on a dedicated HandlerThread, and a filter
 * reconnects whenever a session closes until close() is called. Outgoing messages get the device
 * identity and key from PhoneApplication, and class-hour records are also saved offline. Answer
 * callbacks are registered with a JspxDispatcher that TcpClientHandler feeds with incoming frames.
 */
package com.evlerex.jslauncher.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.dispatcher.JspxDispatcher;
import com.evlerex.jslauncher.socket.dispatcher.delivery.JspxDelivery;
import com.evlerex.jslauncher.socket.dispatcher.delivery.OfflineDelivery;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.InetSocketAddress;
import java.security.PrivateKey;
import java.util.Collection;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 监控服务器Tcp连接器
 *
 */
public class TcpClient {
    private final HandlerThread connectThread;
    private NioSocketConnector mConnector;
    /**
     * Only close() clears this, which stops the reconnection filter from starting new attempts.
     */
    private boolean mIsReconnection = true;  //是否自动重连
    /**
     * Set by the connect future listener and by the logger's sessionOpened, whichever runs first;
     * isConnected and write depend on it.
     */
    private IoSession mSession = null;
    private Handler mConnectHandler;
    private final TcpClientHandler messageHandler;
    private static TcpClient client;
    public static final String TAG = TcpClient.class.getSimpleName();
    private JspxDispatcher dispatcher;
    private DeviceConfig deviceInfo;
    /**
     * Built from the device certificate and password by initDeviceInfo, and left unchanged when no
     * certificate is stored.
     */
    private PrivateKey privateKey;

    private ConnectListener connectListener;
    /**
     * Posted to connectThread by connect(). It blocks that thread until the connect attempt
     * completes.
     */
    private Runnable connectRunnable;
    /**
     * The callback for the answer to the next message this thread sends. checkWrite registers it
     * before the write, so an answer that comes back at once finds it.
     */
    private static final ThreadLocal<TcpResponse> nextResponse = new ThreadLocal<>();

    public interface ConnectListener {
        void onSessionOpened(IoSession session);
        void onSessionClosed(IoSession session);
    }

    public TcpClient() {
        dispatcher = new JspxDispatcher();

        connectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mConnector != null) {
                        if (!mConnector.isDisposed()) {
                            // 连接监控服务器
                            ConnectFuture future = mConnector.connect(new InetSocketAddress(AppBuildConfig
                                    .TCP_URL,
                                    AppBuildConfig
                                            .TCP_PORT));

                            future.addListener(new IoFutureListener<IoFuture>() {
                                @Override
                                public void operationComplete(IoFuture ioFuture) {
                                    try {
                                        // getSession throws when the connection failed, which
                                        // sends control to exceptionReconnect and another attempt.
                                        mSession = ioFuture.getSession();
                                    } catch (RuntimeException e) {
                                        exceptionReconnect(e);
                                    }
                                }
                            }).await();
                        }
                    }
                } catch (InterruptedException e) {
                    exceptionReconnect(e);
                }

            }
        };


        // 创建客户端连接器
        mConnector = new NioSocketConnector();

        // Passing the close event on before reconnecting lets the later filters and the handler
        // see it before connect() posts a new attempt.
        mConnector.getFilterChain().addFirst("reconnection", new IoFilterAdapter() {
            @Override
            public void sessionClosed(NextFilter nextFilter, IoSession session) {
            	nextFilter.sessionClosed(session);
                if (mIsReconnection) {
                    MyLog.e(TAG, "开始重连……");
                    connect();
                }
            }
        });

        SocketSessionConfig sdcfg = mConnector.getSessionConfig();
        // TcpClientHandler.sessionCreated also sets a 60-second both-idle time, and that setting
        // drives the heartbeat.
        sdcfg.setReaderIdleTime(20000);
        sdcfg.setWriteTimeout(10000);

        //设置编码器
        mConnector.getFilterChain().addFirst("codec", new ProtocolCodecFilter(new JspxProtocolCodecFactory()));
        //添加日志拦截器
        mConnector.getFilterChain()
        		.addLast("logger", new LoggingFilter("TcpLogger") {
                    @Override
                    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws
                            Exception {
                        // The codec emits IoBuffer frames, so this cast holds for received
                        // messages.
                        MyLog.i(TAG, "接收来自" + session.getRemoteAddress() + "数据：" + ((IoBuffer) message)
                                .getHexDump());
                        nextFilter.messageReceived(session, message);
                    }

                    @Override
                    public void messageSent(NextFilter nextFilter, IoSession session, WriteRequest writeRequest)
                            throws Exception {
                        MyLog.i(TAG, "发送数据：" + ((IoBuffer) writeRequest.getMessage()).getHexDump());
                        nextFilter.messageSent(session, writeRequest);
                    }

                    @Override
                    public void exceptionCaught(NextFilter nextFilter, IoSession session, Throwable cause) throws
                            Exception {
                        // Exceptions go to the crash reporter before the normal logging.
                        CrashReport.postCatchedException(cause);
                        super.exceptionCaught(nextFilter, session, cause);
                    }

                    @Override
                    public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
                        if (connectListener != null)
                            connectListener.onSessionClosed(session);
                        super.sessionClosed(nextFilter, session);
                    }

                    @Override
                    public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
                        // 连接的回调(设置mSession)可能还没运行: 鉴权马上要用这个会话发送
                        mSession = session;
                        if (connectListener != null)
                            connectListener.onSessionOpened(session);
                        super.sessionOpened(nextFilter, session);
                    }
                });

        //设置消息处理器机器回调
        messageHandler = new TcpClientHandler(dispatcher);
        mConnector.setHandler(messageHandler);

        connectThread = new HandlerThread("tcp连接线程");
        connectThread.start();
        // connectRunnable runs on this looper, so connection attempts happen one at a time on one
        // thread.
        mConnectHandler = new Handler(connectThread.getLooper());
    }


    public static boolean checkSend(final JspxMessage message) {
            return client.checkWrite(message);
    }

    public static void closeTcp() {
            client.close();
    }

    private void exceptionReconnect(Exception e) {
        MyLog.e(TAG, "连接服务器失败,3秒再连接一次", e);

        // After a 3-second pause, connect() posts another attempt unless a session is already up.
        SystemClock.sleep(3 * 1000);

        connect();
    }

    private void initDeviceInfo(){
        deviceInfo = PhoneApplication.getDeviceInfo();
        // With no certificate, checkWrite sends messages without setting the device number, phone
        // number or key.
        if (TextUtils.isEmpty(deviceInfo.getCertificate()))
            MyLog.e(TAG, "没有设备信息");
        else {
            Sign sign =new Sign();
            this.privateKey = sign.setPrivateKey(deviceInfo.getCertificate(), deviceInfo.getPasswd());
        }
    }


    public static void removeResponse(Collection<Short> keys) {
    }

    public static boolean send(IoBuffer buff) {
        try {
            return client.write(buff);
        } catch (Exception e) {
            return false;
        }
    }

    public static TcpClient startMonitor() {
        client = new TcpClient();
        return client;
    }

    public boolean checkWrite(final JspxMessage message) {
        // The pending callback is taken and cleared first, so it applies to this message only,
        // even when packing later fails.
        TcpResponse response = nextResponse.get();
        nextResponse.remove();
        try {
            // Device info is reloaded on every send, so a newly stored certificate takes effect on
            // the next message.
            initDeviceInfo();
            if (!TextUtils.isEmpty(deviceInfo.getCertificate())) {
                message.setDeviceNumber(deviceInfo.getTerminalSerialNumber());
                message.setPhoneNum(deviceInfo.getPhoneNum());
                message.setPrivateKey(privateKey);
            }
            IoBuffer buff = message.messagePack();
            if (message instanceof ClassHourRecordRequest) {
                //培训信息离线保存
                byte[] data = new byte[buff.limit()];
                buff.get(data);
                buff.flip();

                String tag = message.getClass().getSimpleName();
                new OfflineMessage(data, message.getMessageSerialNum(), tag).save();
            }


            MyLog.i(TAG, "发送数据:" + message.getClass().getSimpleName() + "\n元数据:" + buff
                    .getHexDump());

            if (response != null)
                dispatcher.register(new JspxDelivery(message), response);
            // False is returned both when write gives up and when packing or the offline save
            // throws.
            return write(buff);
        } catch (Exception e) {
            MyLog.e(TAG, "发送数据异常" + e.getMessage());
            return false;
        }
    }

    /**
     * 主动关闭
     */
    public void close() {
        // This is cleared first, so the reconnection filter does not reconnect when this session
        // closes.
        mIsReconnection = false;

        if (this.connectThread != null && this.connectThread.isAlive()) {
            // After quitting, connect() posts to a looper that has quit, so no further attempt
            // runs.
            this.connectThread.quit();
        }

        if (!isConnected()) return;

        try {
            mSession.closeNow();
            MyLog.e(TAG, "会话关闭" + mSession.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未连接时在连接线程中发起连接
     */

    public void connect() {
        initDeviceInfo();
        if (this.isConnected()) return;
        // Posting instead of connecting here keeps the blocking await off the caller's thread.
        this.mConnectHandler.post(connectRunnable);
    }

    public boolean isConnected() {
        // All three must hold: the connector is active, a session is recorded, and that session is
        // still connected.
        if (!mConnector.isActive()) return false;
        if (mSession == null) return false;
        if (!mSession.isConnected()) return false;

        return true;
    }

    public void registerResponse(JspxMessage message, TcpResponse response) {
        if (response == null)
            return;

        if (message != null) {
            dispatcher.register(new JspxDelivery(message), response);
        } else {
            // A null message is reported to the callback at once as a failed send instead of being
            // registered.
            response.onError("网络异常，发送数据失败！");
        }
    }

    public void registerResponse(OfflineMessage message, TcpResponse response) {
        if (response == null)
            return;

        if (message != null) {
            dispatcher.register(new OfflineDelivery(message), response);
        } else {
            response.onError("网络异常，发送数据失败！");
        }
    }

    /**
     * Sets the callback for the answer to the next message this thread sends (see checkWrite).
     */
    public void expectResponse(TcpResponse response) {
        // Calling this twice before a send keeps only the later callback.
        nextResponse.set(response);
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }


    /**
     * 写入数据，当前连接断开时稍等后重试
     */
    public boolean write(IoBuffer buffer) {
        try {
            // At most two checks with a 500 ms wait after each, so a send gives up about one
            // second after finding no connection.
            int connectFaild = 0;

            do {
                if (isConnected()) {
                    // True means only that the write was queued; MINA completes it asynchronously.
                    mSession.write(buffer);
                    return true;
                }

                SystemClock.sleep(500);//等待重连…

            } while (++connectFaild < 2);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(TAG, "发送数据异常", e);
        }


        return false;
    }
}
