package com.evlerex.jslauncher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.camera.MovieRecorder;

/**
 * Video recording test screen. Back stops the recording and closes the screen; the recording
 * also stops when the screen is destroyed.
 */
public class ViodeActivity extends BaseActivity {
    MovieRecorder mRecorder;
    SurfaceView surfaceView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viode_test);
        mRecorder = new MovieRecorder();
        surfaceView1 = findViewById(R.id.surfaceView1);
        // The front camera is exited first. Recording starts one second later on the handler.
        PhoneApplication.getFrontCamera().exit(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecorder.startRecording(surfaceView1, "coach", "student");
                mRecorder.isRecording = true;
            }
        }, 1000);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 2222 is the code sent by the back key. Stop, the flag reset and finish all run on
            // the handler thread; a recording not yet started is dropped first.
            if (msg.what == 2222) {
                removeCallbacksAndMessages(null);
                mRecorder.stopRecording();
                mRecorder.isRecording = false;
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // However the screen ends, a pending start is dropped and the recording stopped.
        handler.removeCallbacksAndMessages(null);
        mRecorder.stopRecording();
        mRecorder.isRecording = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Message msg = new Message();
                msg.what = 2222;
                handler.sendMessage(msg);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
