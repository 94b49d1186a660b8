/*
 * Second stage for pass-through frames. CommandDispatcher reads an inner two-byte command from
 * each "89 00" frame and calls dispatch with it. dispatch builds the mapped message class from the
 * frame and hands it to a ResponseDispatcher keyed by that inner command. register puts the same
 * callback under every inner key whose class is the delivery's expected reply. These keys form
 * their own namespace, so "82 01" here and "82 01" in CommandDispatcher name different messages.
 */
package com.evlerex.jslauncher.socket.dispatcher;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.communal.device.packet.extend.control.DeviceParameterSet;
import com.evlerex.communal.device.packet.extend.control.ForbiddenSet;
import com.evlerex.communal.device.packet.extend.control.QueryDeviceParameter;
import com.evlerex.communal.device.packet.extend.hours.ComClassHourRecordRequest;
import com.evlerex.communal.device.packet.extend.identity.IdCardResq;
import com.evlerex.communal.device.packet.extend.identity.UniformNumberResq;
import com.evlerex.communal.device.packet.extend.photo.ImmediatelyPhoto;
import com.evlerex.communal.device.packet.extend.photo.PhotoQueryResultsResponse;
import com.evlerex.communal.device.packet.extend.photo.QueryPhoto;
import com.evlerex.communal.device.packet.extend.photo.UploadDesignatedPhotos;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIniResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.db.inject.InjectUtils;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.dispatcher.delivery.Delivery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Trans dispatcher
 */
public class TransDispatcher implements Dispatcher<Delivery, String, IoBuffer> {
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Two reply classes have two keys each ("81 01"/"13 81" and "82 01"/"13 82"), and register
     * puts one callback under both. A reply on one key removes only that entry, so the callback
     * stays registered under the other key until it is replaced or a message arrives there.
     */
    private static Map<String, String> TRANS_CLASS_MAP = new HashMap<String, String>() {{
        put("81 01", CoachLoginInResponse.class.getCanonicalName());
        put("13 81", CoachLoginInResponse.class.getCanonicalName());
        put("81 02", CoachLoginOutResponse.class.getCanonicalName());

        put("82 01", StudentLoginInResponse.class.getCanonicalName());
        put("13 82", StudentLoginInResponse.class.getCanonicalName());
        put("82 02", StudentLoginOutResponse.class.getCanonicalName());
        put("82 05", ComClassHourRecordRequest.class.getCanonicalName());

        put("83 01", ImmediatelyPhoto.class.getCanonicalName());
        put("83 02", QueryPhoto.class.getCanonicalName());
        put("83 03", PhotoQueryResultsResponse.class.getCanonicalName());
        put("83 04", UploadDesignatedPhotos.class.getCanonicalName());
        put("83 05", UploadPhotosIniResponse.class.getCanonicalName());

        put("85 01", DeviceParameterSet.class.getCanonicalName());
        put("85 02", ForbiddenSet.class.getCanonicalName());
        put("85 03", QueryDeviceParameter.class.getCanonicalName());

        put("84 01", IdCardResq.class.getCanonicalName());
        put("84 02", UniformNumberResq.class.getCanonicalName());

    }};

    /**
     * trans dispatcher
     */
    private ResponseDispatcher<String, JspxMessage> responseDispatcher = new ResponseDispatcher<>();

    public TransDispatcher() {
    }

    @Override
    public void dispatch(String key, IoBuffer buffer) throws Exception {
        MyLog.i(TAG, "key:" + key);
        // The original frame is passed, not the copy CommandDispatcher decoded to find the key.
        JspxMessage message = InjectUtils.newInstance(buffer, TRANS_CLASS_MAP.get(key));
        responseDispatcher.dispatch(key, message);
    }

    @Override
    public void register(Delivery delivery, TcpResponse response) {
        // Keys are matched by canonical class name. If none matches, nothing is registered, and a
        // later reply is logged as unregistered and dropped.
        List<String> key = InjectUtils.getKeyByValue(TRANS_CLASS_MAP, delivery.getResponseClazz());
        for (String k : key) {
            responseDispatcher.register(k, response);
        }
    }
}
