package com.evlerex.jslauncher.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.socket.AssemblyTcpData;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;

/**
 * 视频回放（平台指令 0x0908）。The service runs while the platform plays back a recorded file: it
 * answers 0x0907 with the server and room the platform named. It leaves the camera alone, so the
 * training screen is not told. The video server itself is not reached from here.
 */
public class AnychatPlayBackService extends Service {
    private static final String TAG = AnychatPlayBackService.class.getSimpleName();

    /**
     * The command's fields travel as plain extras: the message itself holds buffers that cannot be
     * serialized.
     */
    public static void play(Context context, AnyChatPlaybackPlaySend send) {
        Intent intent = new Intent(context, AnychatPlayBackService.class);
        intent.putExtra("url", send.getUrl());
        intent.putExtra("port", send.getPort());
        intent.putExtra("room", send.getRoom());
        intent.putExtra("file", send.getFilePath());
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AnychatPlayBackService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        int port = intent.getIntExtra("port", 0);
        int room = intent.getIntExtra("room", 0);
        MyLog.i(TAG, "视频回放:" + intent.getStringExtra("file") + "→" + url + ":" + port + ",房间:" + room);
        AssemblyTcpData.anychatPlayAnswer(url, port, room);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "视频回放结束");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
