/*
 * Adapts an OfflineMessage, identified by a simple type name rather than an object, to the
 * Delivery contract. Only the ClassHourRecordRequest and UploadPhotosIni names are recognised.
 */
package com.evlerex.jslauncher.socket.dispatcher.delivery;

import android.text.TextUtils;

import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIni;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIniResponse;
import com.evlerex.jslauncher.entity.OfflineMessage;

import java.util.HashMap;
import java.util.Map;

public class OfflineDelivery implements Delivery {
    /**
     * Keyed by simple name, unlike JspxDelivery's canonical names, because getResponseClazz looks
     * up getTypeName directly.
     */
    private static final Map<String, String> DELIVERY_MAP = new HashMap<String, String>(2) {{
        //课时信息
        put(ClassHourRecordRequest.class.getSimpleName(), PlatformAnswer.class.getCanonicalName());
        //上传照片预调整请求消息
        put(UploadPhotosIni.class.getSimpleName(), UploadPhotosIniResponse.class.getCanonicalName());
    }};

    private final OfflineMessage message;

    public OfflineDelivery(OfflineMessage message) {
        this.message = message;
    }

    @Override
    public String getClazz() {
        if (TextUtils.equals(ClassHourRecordRequest.class.getSimpleName(), message.getTypeName())) {
            return ClassHourRecordRequest.class.getCanonicalName();
        }
        if (TextUtils.equals(UploadPhotosIni.class.getSimpleName(), message.getTypeName())) {
            return UploadPhotosIni.class.getCanonicalName();
        }
        // Any other type name yields an empty string here and null from getResponseClazz.
        return "";
    }

    @Override
    public String getResponseClazz() {
        return DELIVERY_MAP.get(message.getTypeName());
    }

    @Override
    public short getSerialNum() {
        // The cast keeps the low 16 bits, so a msgId of 70000 becomes 4464. A PlatformAnswer reply
        // is matched against this truncated value.
        return (short) message.getMsgId();
    }
}
