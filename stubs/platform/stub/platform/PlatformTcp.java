// Training platform stand-in: the TCP side (frames 7E … 7E of com.evlerex.communal.device.packet), answering each terminal message.
package stub.platform;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.anychat.AnychatAnswer;
import com.evlerex.communal.device.packet.basis.auth.DeviceAuth;
import com.evlerex.communal.device.packet.basis.common.DeviceAnswer;
import com.evlerex.communal.device.packet.basis.common.DeviceKelive;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.basis.register.DeviceReg;
import com.evlerex.communal.device.packet.basis.register.DeviceRegAnswer;
import com.evlerex.communal.device.packet.basis.signal.AlarmSignal;
import com.evlerex.communal.device.packet.basis.signal.RealTimeSignal;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInRequest;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutRequest;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.communal.device.util.coder.CodeUtils;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlayAnswer;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQueryAnswer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Reads each frame a terminal sends, keeps it (parsed into its packet class where the project has
 * one) and answers it with the packet its protocol defines. A pass-through message (0x0900) is
 * known by 0x09000000 | its inner id, e.g. 0x09000101 for a coach login; all others by their
 * message id.
 */
public class PlatformTcp {
    private final PlatformStandIn platform;
    private final ServerSocket server;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<JspxMessage> received = new ArrayList<>();
    private final AtomicInteger serial = new AtomicInteger();

    /** One connected terminal. */
    private static class Session {
        final Socket socket;
        String phone = "0";
        String deviceNumber = "0000000000000000";

        Session(Socket socket) {
            this.socket = socket;
        }
    }

    PlatformTcp(PlatformStandIn platform, int port) throws IOException {
        this.platform = platform;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    void start() {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Session session = new Session(server.accept());
                    sessions.add(session);
                    daemon(() -> read(session));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    void stop() {
        try {
            server.close();
            for (Session session : sessions) {
                session.socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Whether a terminal is connected. */
    public boolean connected() {
        return !sessions.isEmpty();
    }

    /** Everything received so far, oldest first. */
    public synchronized List<JspxMessage> received() {
        return new ArrayList<>(received);
    }

    /** The messages received with this id (0x09000000 | inner id for pass-through), oldest first. */
    public synchronized List<JspxMessage> received(int id) {
        List<JspxMessage> list = new ArrayList<>();
        for (JspxMessage m : received) {
            if (id(m) == id) {
                list.add(m);
            }
        }
        return list;
    }

    /** Waits until count messages with this id have come (at most timeoutMillis); returns them. */
    public synchronized List<JspxMessage> await(int id, int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (received(id).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return received(id);
    }

    /**
     * Sends a platform command (e.g. AnychatSend 0x0903, AnyChatPlaybackQuerySend 0x0905,
     * AnyChatPlaybackPlaySend 0x0908) to the terminal that connected last; false if none is.
     */
    public boolean send(JspxMessage message) {
        if (sessions.isEmpty()) {
            return false;
        }
        return write(sessions.get(sessions.size() - 1), message);
    }

    static int id(JspxMessage m) {
        return m.getMessageid() == 0x0900 ? 0x09000000 | (m.getJpMessageId() & 0xffff) : m.getMessageid() & 0xffff;
    }

    private void read(Session session) {
        try (InputStream in = session.socket.getInputStream()) {
            ByteArrayOutputStream frame = null;
            for (int b; (b = in.read()) >= 0; ) {
                if (b != 0x7E) {
                    if (frame != null) {
                        frame.write(b);
                    }
                } else if (frame == null || frame.size() == 1) {
                    frame = new ByteArrayOutputStream();
                    frame.write(b);
                } else {
                    frame.write(b);
                    handle(session, frame.toByteArray());
                    frame = null;
                }
            }
        } catch (IOException e) {
            // the terminal went away
        } finally {
            sessions.remove(session);
        }
    }

    private void handle(Session session, byte[] frame) {
        JspxMessage m;
        try {
            m = new JspxMessage(IoBuffer.wrap(frame));
        } catch (RuntimeException e) {
            return; // too short to be a message
        }
        session.phone = m.getPhoneNum();
        if (m.getDeviceNumber() != null) {
            session.deviceNumber = m.getDeviceNumber();
        }
        IoBuffer decoded = CodeUtils.decode(IoBuffer.wrap(frame));
        byte check = 0;
        for (int i = 1; i < decoded.limit() - 2; i++) {
            check ^= decoded.get(i);
        }
        if (check != decoded.get(decoded.limit() - 2)) {
            write(session, answer(m, (byte) 2)); // 消息有误
            return;
        }
        m = parse(m, frame);
        synchronized (this) {
            received.add(m);
            notifyAll();
        }
        JspxMessage reply;
        try {
            reply = reply(m);
        } catch (RuntimeException e) {
            reply = answer(m, (byte) 2); // a body its packet class could not read
        }
        if (reply != null) {
            write(session, reply);
        }
    }

    /** The message in its packet class where the project has a parser for it. */
    private static JspxMessage parse(JspxMessage m, byte[] frame) {
        IoBuffer buffer = IoBuffer.wrap(frame);
        try {
            switch (id(m)) {
                case 0x0001: return new DeviceAnswer(buffer);
                case 0x0002: return new DeviceKelive(buffer);
                case 0x0100: return new DeviceReg(buffer);
                case 0x0102: return new DeviceAuth(buffer);
                case 0x0901: return new AlarmSignal(buffer);
                case 0x0902: return new RealTimeSignal(buffer);
                case 0x0904: return new AnychatAnswer(buffer);
                case 0x0906: return new AnyChatPlaybackQueryAnswer(buffer);
                case 0x0907: return new AnyChatPlaybackPlayAnswer(buffer);
                case 0x09000101: return new CoachLoginInRequest(buffer);
                case 0x09000102: return new CoachLoginOutRequest(buffer);
                case 0x09000201: return new StudentLoginInRequest(buffer);
                case 0x09000202: return new StudentLoginOutRequest(buffer);
                default: return m;
            }
        } catch (RuntimeException e) {
            return m;
        }
    }

    /** The platform's answer, looked up in the data; null for the terminal's own answers. */
    private JspxMessage reply(JspxMessage m) {
        switch (id(m)) {
            case 0x0001:
            case 0x0904:
            case 0x0906:
            case 0x0907:
                return null;
            case 0x0100:
                return register((DeviceReg) m);
            case 0x0102:
                return answer(m, authenticate((DeviceAuth) m) ? (byte) 0 : (byte) 1);
            case 0x09000101: {
                CoachLoginInRequest request = (CoachLoginInRequest) m;
                JSONObject coach = platform.find("coaches", "coachnum", request.getCoachnum());
                CoachLoginInResponse response = new CoachLoginInResponse();
                response.setLoginResult(coach == null || !coach.getString("idcard").equals(request.getIdcard()) ? (byte) 2
                        : !coach.getString("teachpermitted").equals(request.getTeachpermitted()) ? (byte) 3 : (byte) 1);
                response.setCoachnum(request.getCoachnum());
                response.setAddInfo("");
                return response;
            }
            case 0x09000102: {
                CoachLoginOutRequest request = (CoachLoginOutRequest) m;
                CoachLoginOutResponse response = new CoachLoginOutResponse();
                response.setLoginResult(platform.find("coaches", "coachnum", request.getCoachnum()) == null ? (byte) 2 : (byte) 1);
                response.setCoachnum(request.getCoachnum());
                return response;
            }
            case 0x09000201: {
                StudentLoginInRequest request = (StudentLoginInRequest) m;
                JSONObject student = platform.find("students", "stunum", request.getStunum());
                JSONObject coach = platform.find("coaches", "coachnum", request.getCoachnum());
                StudentLoginInResponse response = new StudentLoginInResponse();
                response.setLoginResult(student == null ? (byte) 2 : coach == null ? (byte) 9 : (byte) 1);
                response.setStunum(request.getStunum());
                response.setAddInfo("");
                return response;
            }
            case 0x09000202: {
                StudentLoginOutRequest request = (StudentLoginOutRequest) m;
                StudentLoginOutResponse response = new StudentLoginOutResponse();
                response.setLoginResult(platform.find("students", "stunum", request.getStunum()) == null ? (byte) 2 : (byte) 1);
                response.setStunum(request.getStunum());
                return response;
            }
            default:
                return answer(m, (byte) 0);
        }
    }

    /** 0x8001 for the message: its serial number and id, and the result. */
    private static PlatformAnswer answer(JspxMessage m, byte result) {
        PlatformAnswer answer = new PlatformAnswer();
        answer.setSerialNumber(m.getMessageSerialNum());
        answer.setOppositeMessageId(m.getMessageid());
        answer.setResult(result);
        return answer;
    }

    /**
     * The signature of the terminal serial number and the timestamp made with the certificate and
     * password of the device bound to the frame's phone number (util.RSA.Sign signs the same way
     * each time, so signing again checks it).
     */
    private boolean authenticate(DeviceAuth auth) {
        JSONObject device = platform.deviceByPhone(auth.getPhoneNum());
        if (device == null) {
            return false;
        }
        try {
            Sign sign = new Sign();
            String expected = sign.sign(device.getString("devnum"), auth.getTimestamp(),
                    sign.setPrivateKey(device.getString("cert"), device.getString("passwd")));
            return expected != null && expected.equalsIgnoreCase(auth.getAuthPassword());
        } catch (Exception e) {
            return false;
        }
    }

    /** 0x8100: the terminal (by IMEI) and the vehicle (by plate) must be in the data and free; then they are bound. */
    private JspxMessage register(DeviceReg reg) {
        DeviceRegAnswer answer = new DeviceRegAnswer();
        answer.setSerialNumber(reg.getMessageSerialNum());
        synchronized (platform) {
            JSONObject device = platform.find("devices", "imei", reg.getImei());
            String plate = reg.getCarIdentification();
            answer.setResult(device == null ? (byte) 4
                    : !device.getString("phoneNum").isEmpty() ? (byte) 3
                    : platform.find("vehicles", "carLicnum", plate) == null ? (byte) 2
                    : platform.find("devices", "bindingCarLicnum", plate) != null ? (byte) 1 : (byte) 0);
            if (answer.getResult() == 0) {
                device.put("phoneNum", reg.getPhoneNum().replaceFirst("^0+", ""));
                device.put("bindingCarLicnum", plate);
                device.put("blueMac", reg.getBlueMac());
            }
        }
        return answer;
    }

    private boolean write(Session session, JspxMessage message) {
        message.setPhoneNum(session.phone);
        message.setDeviceNumber(session.deviceNumber);
        message.setMessageSerialNum((short) serial.incrementAndGet());
        IoBuffer buffer = message.messagePack();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        try {
            synchronized (session) {
                OutputStream out = session.socket.getOutputStream();
                out.write(bytes);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "platform-tcp");
        thread.setDaemon(true);
        thread.start();
    }
}
