/*
 * Drives TcpService's client over a real loopback socket. connect() registers the device settings
 * and opens a listening socket on a free port, then points the build config at that port. It
 * creates the service, accepts the service's connection as the platform end and pulls the client's
 * MINA session out by reflection. Tests write frames to the platform end with send() and read the
 * client's frames with readFrame(), which skips frames of other message ids. The main looper is
 * idled in polling loops so that work the service posts to the main thread can run.
 */
package com.evlerex.jslauncher.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.anychat.AnychatAnswer;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.packet.basis.common.DeviceKelive;
import com.evlerex.communal.device.packet.basis.register.DeviceRegAnswer;
import com.evlerex.communal.device.util.coder.CodeUtils;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.server.AnychatService;
import com.evlerex.jslauncher.server.TcpService;
import com.evlerex.jslauncher.server.response.DaemonResponse;
import com.evlerex.jslauncher.server.response.TcpResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** TcpService's TcpClient against a bare socket on 127.0.0.1 that plays the platform. */
@RunWith(RobolectricTestRunner.class)
public class TcpClientTest {
    private ServerSocket server;
    /**
     * The accepted socket: the platform's end of the client's connection, which the tests read and
     * write directly.
     */
    private Socket platform;
    private ServiceController<TcpService> tcp;
    /**
     * The client's MINA session, found by reflection; the tests add filters to it and change its
     * idle time.
     */
    private IoSession session;

    @Before
    public void connect() throws Exception {
        DeviceConfig config = new DeviceConfig();
        // The answers sent from the platform carry this same number, and the heartbeat test
        // expects the heartbeat's phone field to end with it.
        config.setPhoneNum("13800000001");
        config.setTerminalSerialNumber("1234567890123456");
        config.setCertificate("-"); // no key: the messages here are not signed
        PhoneApplication.updateDeviceInfo(config);
        // Port 0 lets the system pick a free port, and a backlog of one is enough because only the
        // service connects.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Both static settings are overwritten before the service is created and told to connect,
        // so the service dials this listener.
        AppBuildConfig.TCP_URL = "127.0.0.1";
        AppBuildConfig.TCP_PORT = server.getLocalPort();
        tcp = Robolectric.buildService(TcpService.class).create();
        tcp.get().connect();
        // accept() blocks until the client's connection arrives; the 10 s read timeout makes a
        // frame that never comes fail readFrame instead of hanging the test.
        platform = server.accept();
        platform.setSoTimeout(10000);
        // mSession is polled every 10 ms, up to 200 times (about 2 s), until the connection has
        // set it; if it stays null, the tests fail on their first use of session.
        Object client = ReflectionHelpers.getField(tcp.get(), "tcpClient");
        for (int i = 0; i < 200 && session == null; i++, Thread.sleep(10))
            session = ReflectionHelpers.getField(client, "mSession");
    }

    @After
    public void close() throws IOException {
        tcp.destroy();
        platform.close();
        server.close();
    }

    /**
     * An answer that arrives while the sending thread is still inside write() must still reach
     * deviceReg's callback. The slow filter holds every write for 500 ms, and the platform thread
     * answers as soon as it reads the request.
     */
    @Test
    public void answerReachesItsCallbackEvenBeforeTheSendReturns() throws Exception {
        // The sender stays in write() while the platform answers at once.
        session.getFilterChain().addFirst("slow", new IoFilterAdapter() {
            @Override
            public void filterWrite(NextFilter next, IoSession s, WriteRequest request) throws Exception {
                next.filterWrite(s, request);
                // The sleep comes after the frame has been handed on toward the socket, so the
                // platform reads and answers it while the sender is still blocked here.
                Thread.sleep(500);
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits for the request with id 0x0100, skipping any other frame the client
                    // sends first.
                    IoBuffer reg = readFrame(0x0100);
                    DeviceRegAnswer answer = new DeviceRegAnswer();
                    answer.setPhoneNum("13800000001");
                    // The short at offset 14 of the decoded request is echoed as the answer's
                    // serial number.
                    answer.setSerialNumber(CodeUtils.decode(reg).getShort(14));
                    send(answer.messagePack());
                } catch (IOException e) {
                    // A failure here shows only as a stack trace; the test then fails on the empty
                    // list after its wait.
                    e.printStackTrace();
                }
            }
        }.start();
        // Filled by onSuccess; onError does nothing, so an error shows up only as an empty list.
        final List<JspxMessage> got = new ArrayList<>();
        tcp.get().deviceReg((short) 41, (short) 100, "70001", "T1", "1234567", "豫A12345", (byte) 1,
                "豫A12345", "13800000001", "4101", "00:11:22:33:44:55", new TcpResponse() {
                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onSuccess(JspxMessage message) {
                        got.add(message);
                    }
                });
        // Idles the main looper every 20 ms, up to 250 times (about 5 s), until the callback has
        // run.
        for (int i = 0; i < 250 && got.isEmpty(); i++, Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(0, ((DeviceRegAnswer) got.get(0)).getResult());
    }

    @Test
    public void idleSessionSendsHeartbeat() throws Exception {
        // An idle time of 1 s in both directions makes the session go idle quickly; readFrame then
        // skips frames until one with id 0x0002 comes, each read waiting at most the 10 s socket
        // timeout.
        session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, 1);
        DeviceKelive heartbeat = new DeviceKelive(readFrame(0x0002));
        assertEquals(0, heartbeat.getMessageBodyP_BodyLong());
        // Only the end of the phone field is compared, so the field may hold more characters
        // before the number.
        assertTrue(heartbeat.getPhoneNum().endsWith("13800000001"));
    }

    /**
     * A command from the platform must reach the DaemonResponse given to anychatSend and start
     * AnychatService. The service must then answer with frame 0x0904 echoing room, port and url,
     * and the on and off broadcasts must come in that order.
     */
    @Test
    public void liveVideoCommandIsAnsweredAndBroadcast() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ANYCHAT_ON_BROADCAST");
        filter.addAction("ANYCHAT_OFF_BROADCAST");
        // The receiver records every action it gets, so the final comparison also checks order and
        // that each broadcast comes once.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        // as BaseModel.onTcpConnected hands the command on
        tcp.get().anychatSend(new DaemonResponse() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess(JspxMessage message) {
                AnychatSend send = (AnychatSend) message;
                // Only command type 0 leads to the video login; other types are ignored here.
                if (send.getCommandtype() == 0)
                    AnychatService.login(app, send);
            }
        });
        AnychatSend command = new AnychatSend();
        command.setPhoneNum("13800000001");
        command.setRoom(7);
        command.setPort(8906);
        command.setUrl("127.0.0.1");
        send(command.messagePack());
        Intent started = null;
        // Robolectric only records started services, so the intent is polled for and the service
        // is then built and started by hand with it.
        for (int i = 0; i < 250 && started == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, as the system would
        // after startService.
        ServiceController<AnychatService> video = Robolectric.buildService(AnychatService.class, started)
                .create().startCommand(0, 1);
        // readFrame skips whatever the client sent before the answer, such as idle-time frames.
        AnychatAnswer answer = new AnychatAnswer(readFrame(0x0904));
        assertEquals(7, answer.getRoom());
        assertEquals(8906, answer.getPort());
        assertEquals("127.0.0.1", answer.getUrl());
        AnychatService.logout(app);
        video.destroy();
        // Local broadcasts are delivered through the main looper, so idling it here lets those
        // queued by logout and destroy arrive before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ANYCHAT_ON_BROADCAST, ANYCHAT_OFF_BROADCAST]", broadcasts.toString());
    }

    private void send(IoBuffer frame) throws IOException {
        // Copies the buffer from its position to its limit, so the frame must be ready for reading
        // and is used up by this call.
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        platform.getOutputStream().write(bytes);
        platform.getOutputStream().flush();
    }

    /** The next frame with this message id, as sent; the others are skipped. */
    private IoBuffer readFrame(int messageId) throws IOException {
        InputStream in = platform.getInputStream();
        while (true) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            int b;
            // Bytes before the opening 0x7E are dropped; a read of -1 means the client closed the
            // socket.
            while ((b = in.read()) != 0x7E)
                if (b < 0) throw new EOFException();
            frame.write(b);
            // Collects everything up to the closing 0x7E and keeps both delimiters, so the frame
            // stays whole as sent.
            while ((b = in.read()) != 0x7E) {
                if (b < 0) throw new EOFException();
                frame.write(b);
            }
            frame.write(b);
            // The frame is decoded only to read the id at offset 2 as an unsigned 16-bit value; a
            // fresh wrap of the raw bytes is returned because callers decode it themselves.
            IoBuffer decoded = CodeUtils.decode(IoBuffer.wrap(frame.toByteArray()));
            if ((decoded.getShort(2) & 0xFFFF) == messageId)
                return IoBuffer.wrap(frame.toByteArray());
        }
    }
}
