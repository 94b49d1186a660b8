/*
 * Records camera video with microphone audio into a 3GP file under the application's video
 * directory, counting elapsed seconds on a Timer. startRecording builds the path, then configures
 * and starts a MediaRecorder. stopRecording stops it and renames the file to include the counted
 * seconds. release frees the recorder without renaming. A setup that throws releases the recorder,
 * and neither isRecording nor the timer is touched.
 */
package com.evlerex.jslauncher.camera;

import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.evlerex.jslauncher.PhoneApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用来完成视频录制功能
 */
public class MovieRecorder {
    public boolean isRecording;
    /**
     * Seconds counted by the timer. Its first run is immediate, so the count is 1 right after
     * start and about n+1 after n seconds.
     */
    int timeSize =0;
    Timer timer;
    private MediaRecorder mediarecorder;
    private String lastFileName;

    /**
     * Builds <video dir>/<yyyy-MM-dd>/<leaveType>/<token>/<millis>.3gp from one timestamp and
     * creates the folders. Any exception returns null.
     */
    public String newFileName(String leaveType, String token) {
        try {
            Date date = new Date();
            long time = date.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String format = dateFormat.format(new Date(time));
            String dir = PhoneApplication.getVideoDir().getAbsolutePath();
            File leaveTypeDir = new File(dir + "/" + format + "/" + leaveType + "/" + token + "/");
            if (!leaveTypeDir.exists()) {
                leaveTypeDir.mkdirs();
            }
            File movieFile = new File(leaveTypeDir, time + ".3gp");
            return movieFile.getAbsolutePath();
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    public void release() {
        if (mediarecorder != null) {
            // stop() before release(); a stop() that throws (never started, or stopped already)
            // is only printed. The recorder is dropped afterwards so a second call does nothing.
            try {
                mediarecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediarecorder.release();
            mediarecorder = null;
        }
    }

    public void startRecording(SurfaceView surfaceView, String leaveType, String token) {
        // 初始化：
        try {
            mediarecorder = new MediaRecorder();
            // MediaRecorder requires sources before setOutputFormat, encoders and size after it,
            // and prepare before start, so these steps cannot be reordered. The video is H.264 at
            // 640x480 and 512*1024 = 524288 bits per second.
            mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediarecorder.setVideoSize(640, 480);
            mediarecorder.setVideoEncodingBitRate(512 * 1024);
            // 渲染到哪里
            mediarecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // The path is kept for the rename in stopRecording.
            lastFileName = newFileName(leaveType, token);
            mediarecorder.setOutputFile(lastFileName);
            mediarecorder.prepare();
            mediarecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            release();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
        // A setup that threw has released the recorder, and then neither the flag nor the timer
        // starts.
        if (mediarecorder == null) {
            return;
        }
        isRecording = true;
        timeSize = 0;
        timer = new Timer();
        // Runs on the Timer's background thread, every 1000 ms from the start. The count is read
        // only when stopping.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeSize++;
            }
        }, 0, 1000);

    }

    public void stopRecording() {
        // Example: stopping about 5 s after start finds a count of 6, so <millis>.3gp becomes
        // <millis>_6s.3gp in the same folder. With no recorder, nothing happens. Exceptions from
        // the rename are only printed.
        try {
            if (mediarecorder != null) {
                try {
                    mediarecorder.stop();
                } finally {
                    // Released even when stop() throws, e.g. right after start; the file is then
                    // not renamed.
                    mediarecorder.release();
                    mediarecorder = null;
                    timer.cancel();
                }
                if (lastFileName != null && !"".equals(lastFileName)) {
                    File movieFile = new File(lastFileName);
                    // lastIndexOf cuts only the final ".3gp" from the name.
                    String substring = movieFile.getName().substring(0, movieFile.getName().lastIndexOf(".3gp"));
                    String newname = substring + "_" + timeSize + "s.3gp";
                    movieFile.renameTo(new File(movieFile.getParentFile().getAbsolutePath() + "/" + newname));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
