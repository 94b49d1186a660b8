/*
 * Routes incoming frames by their two-byte command key to callbacks registered for sent requests.
 * Pass-through frames ("89 00") go on to a TransDispatcher keyed by an inner command. Platform
 * answers ("80 01") are matched by serial number, and every other key by the command itself.
 * register works the other way, from a delivery's expected reply class to the key its reply will
 * arrive under. A callback must be registered before its reply is dispatched, or the reply is
 * logged as unregistered and dropped.
 */
package com.evlerex.jslauncher.socket.dispatcher;

import android.text.TextUtils;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.basis.complementary.ComplementaryPacket;
import com.evlerex.communal.device.packet.basis.location.LocationInfoQuery;
import com.evlerex.communal.device.packet.basis.location.TemporaryLocationSet;
import com.evlerex.communal.device.packet.basis.param.DeviceGetParameter;
import com.evlerex.communal.device.packet.basis.param.DeviceGetParameterById;
import com.evlerex.communal.device.packet.basis.param.DeviceSetParameter;
import com.evlerex.communal.device.packet.basis.register.DeviceRegAnswer;
import com.evlerex.communal.device.util.coder.CodeUtils;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.db.inject.InjectUtils;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.dispatcher.delivery.Delivery;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQuerySend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

public class CommandDispatcher implements Dispatcher<Delivery, String, IoBuffer> {
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Keys are written in the "XX XX" form of a two-byte hex dump, so they compare equal to the
     * strings dispatch receives. Each reply class appears once, so register finds at most one key
     * here.
     */
    private static final Map<String, String> COMMAND_CLASS_MAP = new HashMap<String, String>(9) {{
        put("80 01", PlatformAnswer.class.getCanonicalName());
        put("81 00", DeviceRegAnswer.class.getCanonicalName());
        put("80 03", ComplementaryPacket.class.getCanonicalName());
        put("82 01", LocationInfoQuery.class.getCanonicalName());
        put("82 02", TemporaryLocationSet.class.getCanonicalName());
        put("81 03", DeviceSetParameter.class.getCanonicalName());
        put("81 04", DeviceGetParameter.class.getCanonicalName());
        put("81 06", DeviceGetParameterById.class.getCanonicalName());
        put("09 03", AnychatSend.class.getCanonicalName());
        put("09 05", AnyChatPlaybackQuerySend.class.getCanonicalName());
        put("09 08", AnyChatPlaybackPlaySend.class.getCanonicalName());
    }};

    private ResponseDispatcher<String, JspxMessage> responseDispatcher;
    /**
     * Keyed by serial number rather than by command, because several request types share
     * PlatformAnswer as their reply (see JspxDelivery), and each outstanding request needs its own
     * entry.
     */
    private ResponseDispatcher<Short, JspxMessage> platformAnswerDispatcher = new ResponseDispatcher<>();
    private TransDispatcher transDispatcher = new TransDispatcher();

    public CommandDispatcher() {
        responseDispatcher = new ResponseDispatcher<>();
    }

    @Override
    public void dispatch(String key, IoBuffer buffer) throws Exception {
        MyLog.i(TAG, "key:" + key);
        if (TextUtils.equals(key, "89 00")) {
            IoBuffer decoded = CodeUtils.decode(buffer);
            IoBuffer payload;
            // The inner key sits four bytes further on (offset 22 instead of 18) when bit 0x2000
            // of the short at offset 4 is set. The decoded copy is used only to find the key; the
            // original buffer is passed on.
            if ((decoded.getShort(4) & 0x2000) == 0x2000) {
                payload = decoded.getSlice(22, 2);
            } else {
                payload = decoded.getSlice(18, 2);
            }
            transDispatcher.dispatch(payload.getHexDump(), buffer);
            return;
        }
        JspxMessage message = InjectUtils.newInstance(buffer, COMMAND_CLASS_MAP.get(key));
        if (TextUtils.equals(key, "80 01")) {
            PlatformAnswer platformAnswer = (PlatformAnswer) message;
            // The answer's serial number selects the callback that register stored under the
            // request's serial number.
            platformAnswerDispatcher.dispatch(platformAnswer.getSerialNumber(), platformAnswer);
            return;
        }
        responseDispatcher.dispatch(key, message);
    }

    @Override
    public void register(Delivery delivery, TcpResponse response) {
        List<String> key = InjectUtils.getKeyByValue(COMMAND_CLASS_MAP, delivery.getResponseClazz());
        if (key.isEmpty()) {
            //透传接口
            key.add("89 00");
        }
        MyLog.i(TAG, "注册回调：请求类型:" + delivery.getClazz()
            + "响应类型:" + delivery.getResponseClazz() + "分发Key:" + key);

        // Only the first key is used. For example, a DeviceReg delivery expects DeviceRegAnswer,
        // which is found under "81 00", so its callback goes to responseDispatcher, and a later
        // register for the same key replaces it. CoachLoginInResponse is absent here, so it falls
        // to "89 00" and TransDispatcher.
        switch (key.get(0)) {
            case "80 01":
                platformAnswerDispatcher.register(delivery.getSerialNum(), response);
                break;
            case "89 00":
                transDispatcher.register(delivery, response);
                break;
            default:
                responseDispatcher.register(key.get(0), response);
                break;
        }
    }
}
