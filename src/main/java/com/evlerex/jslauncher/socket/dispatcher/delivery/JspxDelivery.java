/*
 * Wraps an outgoing JspxMessage and answers, by its canonical class name, which reply class the
 * dispatchers should wait for; the serial number comes from the message itself.
 * CommandDispatcher.register turns that reply class into the key the reply will arrive under. It
 * uses the serial number only when the reply is PlatformAnswer.
 */
package com.evlerex.jslauncher.socket.dispatcher.delivery;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.packet.basis.auth.DeviceAuth;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.basis.complementary.ComplementaryPacket;
import com.evlerex.communal.device.packet.basis.location.LocationInformationReport;
import com.evlerex.communal.device.packet.basis.register.DeviceReg;
import com.evlerex.communal.device.packet.basis.register.DeviceRegAnswer;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInRequest;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutRequest;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.communal.device.packet.extend.photo.PhotoSendDataPackage;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIni;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIniResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQuerySend;

import java.util.HashMap;
import java.util.Map;

public class JspxDelivery implements Delivery {
    /**
     * k 发送v响应
     */
    private static final Map<String, String> JSPX_API_MAP = new HashMap<String, String>() {{
        //终端认证
        put(DeviceAuth.class.getCanonicalName(), PlatformAnswer.class.getCanonicalName());
        //设备注册
        put(DeviceReg.class.getCanonicalName(), DeviceRegAnswer.class.getCanonicalName());
        //教练上岗
        put(CoachLoginInRequest.class.getCanonicalName(), CoachLoginInResponse.class.getCanonicalName());
        //教练下岗
        put(CoachLoginOutRequest.class.getCanonicalName(), CoachLoginOutResponse.class.getCanonicalName());
        //学员签到
        put(StudentLoginInRequest.class.getCanonicalName(), StudentLoginInResponse.class.getCanonicalName());
        //学员签退
        put(StudentLoginOutRequest.class.getCanonicalName(), StudentLoginOutResponse.class.getCanonicalName());

        //上传照片调整
        put(UploadPhotosIni.class.getCanonicalName(), UploadPhotosIniResponse.class.getCanonicalName());
        //发送照片数据包
        put(PhotoSendDataPackage.class.getCanonicalName(), PlatformAnswer.class.getCanonicalName());
        //位置信息汇报
        put(LocationInformationReport.class.getCanonicalName(), PlatformAnswer.class.getCanonicalName());

        //课时信息
        put(ClassHourRecordRequest.class.getCanonicalName(), PlatformAnswer.class.getCanonicalName());

        // These requests name their own class as the reply. CommandDispatcher maps "09 03", "09
        // 05", "09 08" and "80 03" to these same classes, so the callback fires when a frame of
        // that type next arrives.
        put(AnychatSend.class.getCanonicalName(), AnychatSend.class.getCanonicalName());
        put(AnyChatPlaybackPlaySend.class.getCanonicalName(), AnyChatPlaybackPlaySend.class.getCanonicalName());
        put(AnyChatPlaybackQuerySend.class.getCanonicalName(), AnyChatPlaybackQuerySend.class.getCanonicalName());

        //训练补录
        put(ComplementaryPacket.class.getCanonicalName(), ComplementaryPacket.class.getCanonicalName());
    }};

    private final JspxMessage message;

    public JspxDelivery(JspxMessage message) {
        this.message = message;
    }

    @Override
    public String getClazz() {
        return message.getClass().getCanonicalName();
    }

    @Override
    public String getResponseClazz() {
        // Returns null for a message class not in the map. Every reply class listed is found in
        // CommandDispatcher's or TransDispatcher's table. For example, CoachLoginInRequest expects
        // CoachLoginInResponse, which is absent from the first table, so it registers under the
        // pass-through key and then under "81 01" and "13 81".
        return JSPX_API_MAP.get(message.getClass().getCanonicalName());
    }

    @Override
    public short getSerialNum() {
        // Read only when the reply is PlatformAnswer, as for DeviceAuth or
        // LocationInformationReport; the answer's serial number must then equal this value to
        // reach the callback.
        return message.getMessageSerialNum();
    }
}
