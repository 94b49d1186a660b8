/*
 * Keeps one TcpClient for the device protocol and offers typed send methods to bound callers.
 * onCreate takes the client from TcpClient.startMonitor and re-runs device authentication on every
 * session open, using the callback stored through deviceAuth(TcpResponse). Most methods hand their
 * callback to expectResponse and then send. Offline records and the AnyChat handlers are instead
 * registered against a message with registerResponse. Every method that sends ends in sent, which
 * calls onError when AssemblyTcpData returns null, and onDestroy closes the client.
 */
package com.evlerex.jslauncher.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.util.coder.ServerStreamNumber;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.server.response.DaemonResponse;
import com.evlerex.jslauncher.server.response.OfflineResponse;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.AssemblyTcpData;
import com.evlerex.jslauncher.socket.TcpClient;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQuerySend;

import java.util.Collection;
import java.util.List;

import org.apache.mina.core.session.IoSession;

/**
 * Bound service that owns the TcpClient. Each send method registers the callback for its reply on
 * the client first, then builds and sends the packet with AssemblyTcpData.
 */
public class TcpService extends Service
{
    /**
     * Shares TcpClient's tag, so this service and the client log under one tag.
     */
    private static final String TAG = TcpClient.TAG;
    private TcpBinder binder = new TcpBinder();
    private TcpClient tcpClient;
    /**
     * Set by deviceAuth(TcpResponse), read by deviceAuth() on each new session and cleared in
     * onUnbind; when it is null, authentication still goes out but an error is logged.
     */
    private TcpResponse deviceAuthResponse;

    private void registerResponse(JspxMessage jspxMessage, TcpResponse response)
    {
        tcpClient.registerResponse(jspxMessage, response);
    }

    /**
     * After a send: the callback was registered before it, and a null message was not sent.
     */
    private void sent(Object message, TcpResponse response)
    {
        // A null build result with a callback turns into onError; a null result with no callback
        // is dropped silently.
        tcpClient.expectResponse(null);
        if (message == null && response != null)
            response.onError("网络异常，发送数据失败！");
    }

    private void registerResponse(OfflineMessage message, TcpResponse response)
    {
        tcpClient.registerResponse(message, response);
    }

    /**
     * Same registration and send as offlineUpload: the callback is keyed to the OfflineMessage
     * instead of being set with expectResponse.
     */
    public void offlinePhotoUpload(OfflineMessage offlineMessage, OfflineResponse offlineResponse)
    {
        registerResponse(offlineMessage, offlineResponse);
        sent(AssemblyTcpData.offlineUpload(offlineMessage), offlineResponse);
    }

    public void alarmReport(String jsonInfo, TcpResponse response)
    {
        // Pattern for the send methods below: the callback goes to expectResponse before
        // AssemblyTcpData builds and sends the packet.
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.alarmReport(jsonInfo), response);
    }


    public void anychatPlay(DaemonResponse daemonResponse)
    {
        // Only registers the callback against a new message of this type; nothing is sent here.
        registerResponse(new AnyChatPlaybackPlaySend(), daemonResponse);
    }

    public void anychatQuery(DaemonResponse daemonResponse)
    {
        registerResponse(new AnyChatPlaybackQuerySend(), daemonResponse);
    }

    public void anychatSend(DaemonResponse daemonResponse)
    {
        registerResponse(new AnychatSend(), daemonResponse);
    }




    public void connect()
    {
        tcpClient.connect();
    }

    /**
     * Called from onSessionOpened, so authentication is repeated after each connection or
     * reconnection.
     */
    public void deviceAuth()
    {
        if (deviceAuthResponse == null)
            MyLog.e(TAG, "鉴权回调为空");
        tcpClient.expectResponse(deviceAuthResponse);
        sent(AssemblyTcpData.result0102(PhoneApplication.getDeviceInfo()), deviceAuthResponse);
    }

    /**
     * Stores the callback only; the authentication packet is sent by deviceAuth() when a session
     * opens.
     */
    public void deviceAuth(TcpResponse deviceAuthResponse)
    {
        this.deviceAuthResponse = deviceAuthResponse;
        MyLog.i(TAG, "设置终端鉴权回调");
    }

    public void deviceCoachLogin(String coachnum, String idcard, String teachpermitted, GNSSDataPackage gnssDataPackage, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0101(coachnum, idcard, teachpermitted, gnssDataPackage), response);
    }

    public void deviceCoachLogout(String coachnum, GNSSDataPackage gnssDataPackage, TcpResponse response)
    {
        // Also built with result0102, but with coach number and position instead of device info.
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0102(coachnum, gnssDataPackage), response);
    }

    public void deviceHoursRecord(String recordId, byte requestType, String stunum, String coachnum, int lesson, String startTime, int subject, String carType, byte recordStatus, short maxSpeed, short mileage, GNSSDataPackage gnssDataPackage, List<LocationAdditionalInformation> additionalInfos, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0203(recordId, requestType, stunum, coachnum, lesson, startTime, subject, carType, recordStatus, maxSpeed, mileage, gnssDataPackage, additionalInfos), response);
    }

    public void deviceLoc(GNSSDataPackage gnssDataPackage, List<LocationAdditionalInformation> additionalInfos, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0200(gnssDataPackage, additionalInfos), response);
    }

    public void deviceOFF(final TcpResponse response)
    {
        tcpClient.expectResponse(response);
        // The packet carries a serial number taken from ServerStreamNumber.
        sent(AssemblyTcpData.result0003(ServerStreamNumber.getDrivingTrainingSerialNum()), response);
    }


    public void devicePhotoInit(String photoNo, String stunum, byte uploadMode, byte passageWay, byte photoSize, byte eventType, short packageNum, int photoDataSize, int classId, GNSSDataPackage gnssDataPackage, byte faceConfidence, List<LocationAdditionalInformation> additionalInfos, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0305(photoNo, stunum, uploadMode, passageWay, photoSize, eventType, packageNum, photoDataSize, classId, gnssDataPackage, faceConfidence, additionalInfos), response);
    }

    public void deviceReg(short provinceId, short cityId, String venderNum, String model, String sn, String imei, byte platecolor, String carIdentification, String phoneNum, String schoolCode, String blueMac, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0100(provinceId, cityId, venderNum, model, sn, imei, platecolor, carIdentification, phoneNum, schoolCode, blueMac), response);
    }

    public void deviceStudentLogin(String stunum, String coachnum, int subject, String carType, int lesson, GNSSDataPackage gnssDataPackage, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0201(stunum, coachnum, subject, carType, lesson, gnssDataPackage), response);
    }

    public void deviceStudentLogout(String stunum, String logoutTime, short hours, short curCourse, int lesson, GNSSDataPackage gnssDataPackage, TcpResponse response)
    {
        tcpClient.expectResponse(response);
        sent(AssemblyTcpData.result0202(stunum, logoutTime, hours, curCourse, lesson, gnssDataPackage), response);
    }

    /**
     * Called by OfflineService; the reply is routed through the OfflineMessage registration, and a
     * failed build reaches its onError through sent.
     */
    public void offlineUpload(OfflineMessage offlineMessage, OfflineResponse offlineResponse)
    {
        registerResponse(offlineMessage, offlineResponse);
        sent(AssemblyTcpData.offlineUpload(offlineMessage), offlineResponse);
    }

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public void onCreate()
    {
        super.onCreate();
        MyLog.e(TAG, "服务开启");
        // The listener makes every opened session authenticate, while closed sessions are ignored.
        tcpClient = TcpClient.startMonitor();
        tcpClient.setConnectListener(new TcpClient.ConnectListener()
        {
            public void onSessionClosed(IoSession ioSession)
            {

            }

            public void onSessionOpened(IoSession ioSession)
            {
                deviceAuth();
            }
        });
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        MyLog.e(TAG, "服务关闭");
        // Closes the client when the service is destroyed, for example after its last connection
        // unbinds.
        tcpClient.close();
    }



    public boolean onUnbind(Intent intent)
    {
        // Drops the stored auth callback, so a session opened later authenticates with no
        // callback.
        deviceAuthResponse = null;
        return super.onUnbind(intent);
    }

    /**
     * Forwards the serial numbers of the replies to drop to the static TcpClient.removeResponse.
     */
    public void removeResponse(Collection<Short> msgSers)
    {
        TcpClient.removeResponse(msgSers);
    }

    public class TcpBinder extends Binder
    {
        public TcpService getService()
        {
            return TcpService.this;
        }
    }
}
