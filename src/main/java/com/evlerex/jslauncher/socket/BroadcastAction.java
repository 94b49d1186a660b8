/*
 * Holds the intent action strings for events and platform replies, plus sendMsg, which broadcasts
 * a message inside the app under one of those strings. A sender picks an action constant and calls
 * sendMsg. Receivers register for the same string and read the "msg" and "action" extras.
 */
package com.evlerex.jslauncher.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evlerex.communal.device.packet.base.JspxMessage;

/**
 * Every constant below holds a distinct string, so a receiver registered for one action never gets
 * another action's broadcasts.
 */
public class BroadcastAction {


    /**
     * 通用 应答 返回的APP指令
     */
    public static final String ACTION_GATT__8001_0306 = "com.evlerex.jspx.device.model.common.TC0306";//自定义应答
    //    TC0001 终端通用应答
    public static final String ACTION_GATT_8001_0002 = "com.evlerex.jspx.device.model.common.A8001PlatformAnswer.xt0002";//心跳应答 私有协议
    /**
     * These answers share one string prefix and differ only in the suffix, so each kind of
     * platform answer still reaches only its own receivers.
     */
    public static final String ACTION_GATT_8001_0003 = "com.evlerex.jspx.device.model.common.A8001PlatformAnswer.zx0003";//注销应答
    public static final String ACTION_GATT_8001_0102 = "com.evlerex.jspx.device.model.common.A8001PlatformAnswer.jq0102";//鉴权
    public static final String ACTION_GATT_8001_0200 = "com.evlerex.jspx.device.model.common.A8001PlatformAnswer.0200";//定位信息应答
    public static final String ACTION_GATT_8001_0900 = "com.evlerex.jspx.device.model.common.TC0900";//实时信号应答

    /**
     * Session open and session close differ only in their last word and are delivered as separate
     * actions.
     */
    public static final String ACTION_GATT_SESSION_OPENED = "com.evlerex.jspx.device.model.transmission.identity.sessionOpened";
    public static final String ACTION_GATT_SESSION_CLOSED = "com.evlerex.jspx.device.model.transmission.identity.sessionClosed";


    /**
     * 拼接包
     */
    public static final String ACTION_GATT_8003 = "com.evlerex.jspx.device.model.complementary.ComplementaryPacket";


    /**
     * 平台设置
     */
    public static final String ACTION_GATT_8100 = "com.evlerex.jspx.device.model.register.A8100DeviceRegAnswer";
    public static final String ACTION_GATT_8101 = "com.evlerex.jspx.device.model.transmission.coach.C8101CoachLoginInResponse";//教练员签入响应
    public static final String ACTION_GATT_8102 = "com.evlerex.jspx.device.model.transmission.coach.C8102CoachLoginOutResponse";//教练员签出响应

    /**
     * The constants prefixed 8000_ and the plain ones hold different values. ACTION_GATT_8000_8201
     * and ACTION_GATT_8201 are separate actions, so a receiver must register the exact constant it
     * expects.
     */
    public static final String ACTION_GATT_8000_8103 = "com.evlerex.jspx.device.model.register.DeviceSetParameter";
    public static final String ACTION_GATT_8000_8104 = "com.evlerex.jspx.device.model.register.DeviceGetParameter";
    public static final String ACTION_GATT_8000_8105 = "com.evlerex.jspx.device.model.register.DeviceControl";
    public static final String ACTION_GATT_8000_8106 = "com.evlerex.jspx.device.model.register.DeviceGetParameterById";
    public static final String ACTION_GATT_8000_8201 = "com.evlerex.jspx.device.model.transmission.location.LocationInformationReport";//定位信息上报
    public static final String ACTION_GATT_8000_8202 = "com.evlerex.jspx.device.model.register.TemporaryLocationSet";
    public static final String ACTION_GATT_8205 = "com.evlerex.jspx.device.model.transmission.student.C8205ComClassHourRecordRequest";//通用学时记录上传响应
    public static final String ACTION_GATT_8201 = "com.evlerex.jspx.device.model.transmission.student.C8201StudentLoginInResponse";//登录
    public static final String ACTION_GATT_8202 = "com.evlerex.jspx.device.model.transmission.student.C8202StudentLoginOutResponse";//登出

    /**
     * The photo actions spell the package segment "Photo" with a capital P. Action matching is
     * exact and case-sensitive, so any copy of these strings must keep that spelling.
     */
    public static final String ACTION_GATT_8301 = "com.evlerex.jspx.device.model.transmission.Photo.C8301ImmediatelyPhoto";//照片 立即拍摄命令 0x8301
    public static final String ACTION_GATT_8302 = "com.evlerex.jspx.device.model.transmission.Photo.C8302QueryPhoto";//查询照片响应
    public static final String ACTION_GATT_8303 = "com.evlerex.jspx.device.model.transmission.Photo.PhotoQueryResultsResponse";//照片查询结果上报响应
    public static final String ACTION_GATT_8304 = "com.evlerex.jspx.device.model.transmission.Photo.C8304UploadDesignatedPhotos";//指定照片上传请求
    public static final String ACTION_GATT_8305 = "com.evlerex.jspx.device.model.transmission.Photo.C8305UploadPhotosIniResponse";//发送照片包初始化响应

    public static final String ACTION_GATT_8401 = "com.evlerex.jspx.device.model.transmission.identity.IdCardResq";
    public static final String ACTION_GATT_8402 = "com.evlerex.jspx.device.model.transmission.identity.UniformNumberResq";
    public static final String ACTION_GATT_8403 = "com.evlerex.jspx.device.model.transmission.identity.TeachStaffLoginResq";

    public static final String ACTION_GATT_8501 = "com.evlerex.jspx.device.model.transmission.devicecontrol.C8501DeviceParameterSet"; //设备参数设置
    public static final String ACTION_GATT_8502 = "com.evlerex.jspx.device.model.transmission.devicecontrol.C8502ForbiddenSet"; //禁训禁考设置
    public static final String ACTION_GATT_8503 = "com.evlerex.jspx.device.model.transmission.devicecontrol.C8503QueryDeviceParameter"; //平台设置终端参数

    public static final String ACTION_GATT_0903 = "com.evlerex.jspx.device.model.transmission.anychat.AnychatSend";




    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this app process get
     * it. The intent action selects receivers, and broadcastName travels separately in the
     * "action" extra. When res is null the "msg" extra is left out, so receivers must allow it to
     * be missing.
     */
    public static void sendMsg(Context context, String broadcastAction, String broadcastName, final JspxMessage res) {
        Intent intent = new Intent(broadcastAction);
        Bundle bundle = new Bundle();
        if (res != null)
            bundle.putSerializable("msg", res);
        // The "action" key is always put, even when broadcastName is null, so receivers always
        // find it present.
        bundle.putString("action", broadcastName);
        intent.putExtras(bundle);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // sendBroadcast only queues the intent, and matching receivers run later on the main
        // thread. Its boolean result, which says whether any receiver matched, is ignored here.
        localBroadcastManager.sendBroadcast(intent);
    }


}
