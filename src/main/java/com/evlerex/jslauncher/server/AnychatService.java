package com.evlerex.jslauncher.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.socket.AssemblyTcpData;

/**
 * 视频通话（平台指令 0x0903）。The service runs while the live video that the platform asked for
 * is on: it answers 0x0904 with the server and room the platform named, and tells the training
 * screen that the camera belongs to the video (ANYCHAT_ON_BROADCAST) until the service stops
 * (ANYCHAT_OFF_BROADCAST). The video server itself is not reached from here.
 */
public class AnychatService extends Service {
    private static final String TAG = AnychatService.class.getSimpleName();

    private static final String ANYCHAT_ON_BROADCAST = "ANYCHAT_ON_BROADCAST";
    private static final String ANYCHAT_OFF_BROADCAST = "ANYCHAT_OFF_BROADCAST";

    /**
     * The command's fields travel as plain extras: the message itself holds buffers that cannot be
     * serialized.
     */
    public static void login(Context context, AnychatSend send) {
        Intent intent = new Intent(context, AnychatService.class);
        intent.putExtra("url", send.getUrl());
        intent.putExtra("port", send.getPort());
        intent.putExtra("room", send.getRoom());
        context.startService(intent);
    }

    /**
     * Stops a running session; with none running nothing happens.
     */
    public static void logout(Context context) {
        context.stopService(new Intent(context, AnychatService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        int port = intent.getIntExtra("port", 0);
        int room = intent.getIntExtra("room", 0);
        MyLog.i(TAG, "视频通话开启:" + url + ":" + port + ",房间:" + room);
        AssemblyTcpData.anychatAnswer(url, port, room);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ANYCHAT_ON_BROADCAST));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "视频通话关闭");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ANYCHAT_OFF_BROADCAST));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
