/*
 * Shows the camera preview in a generated layout and plays a prompt sound chosen by the
 * SOUND_RES_ID extra, with a title to match. It finishes with a cancelled result when the timeout
 * passes. If the camera cannot start, an error dialog and an error sound replace the prompt, and
 * no timeout is scheduled.
 */
package com.evlerex.jslauncher.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.TextView;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.utils.ViewUtils;

public class CameraPreviewActivity extends CameraActivity {
    protected static final String SOUND_RES_ID = "SoundResId";
    private static final String TAG = "Camera";
    /**
     * Timeout in milliseconds, 20 seconds, read once when onCreate schedules the runnable.
     */
    protected long mTimeout = 20 * 1000;
    private TextView title;
    private SurfaceView surfaceView;
    // 20秒超时
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewUtils.createContentView(this));

        title = (TextView) findViewById(ViewUtils.TEXT_VIEW);
        surfaceView = (SurfaceView) findViewById(ViewUtils.SURFACE_VIEW);

        boolean startPreview = getCamera().startPreview(surfaceView);
        if (!startPreview) {
            showErrorDialog("摄像头打开失败,清退出程序后重试");
            speak(R.raw.camera_error);
            return;
        }
        // 认证类型
        int soundResId = getIntent().getIntExtra(SOUND_RES_ID, R.raw.coach_face_recognize);
        speak(soundResId);
        // The prompt resource also picks the title. The two face-recognition prompts get matching
        // titles, and any other falls back to the app name. Without the extra, the coach prompt is
        // used.
        switch (soundResId) {
            case R.raw.coach_face_recognize:
                setTitle(R.string.coach_face_recog);
                break;
            case R.raw.student_face_recognize:
                setTitle(R.string.student_face_recog);
                break;
            default:
                setTitle(R.string.app_name);
                break;
        }
        // Posted on the view so that onDestroy can remove it from the same view. Otherwise a
        // destroyed screen would still run onTimeout.
        surfaceView.postDelayed(runnable, mTimeout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MyLog.i(TAG, "开始销毁识别：" + CameraPreviewActivity.this.getClass().getSimpleName() + "onDestroy");
            surfaceView.removeCallbacks(runnable);
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The generated layout shows the title in its own TextView, refreshed from getTitle on
        // each resume.
        title.setText(getTitle());
    }

    /**
     * Subclasses may override this. The default finishes with RESULT_CANCELED and a timeout
     * message under ERROR.
     */
    protected void onTimeout() {
        Intent intent = new Intent();
        intent.putExtra(ERROR, "20秒超时");
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
