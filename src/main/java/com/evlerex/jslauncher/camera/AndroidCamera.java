/*
 * Wraps the legacy android.hardware.Camera in two cached instances: front opens id 0 and behind
 * opens id 1. Each opens with NV21 preview frames, autofocus when supported, and the preview size
 * that is 1920 wide when one is offered. Preview starts either at once with no display, or through
 * SurfaceHolder callbacks when a SurfaceView's surface exists, and it stops when that surface is
 * destroyed. The static CAMERA_PREVIEW flag, shared by both instances, marks a display-less
 * preview as running and makes stopPreview leave it on. exit releases the camera, and the
 * factories then open a new one.
 */
package com.evlerex.jslauncher.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.utils.BitmapUtils;

import java.io.IOException;
import java.util.List;

public class AndroidCamera implements ICamera {
    public static final String ORIENTATION = "orientation";
    /**
     * Shared by every instance. It starts at 0 and becomes 1 after a preview starts without a
     * view. It is -1 only briefly, while such a preview is restarted for a view. stopPreview acts
     * only while it is 0 or below.
     */
    public static int CAMERA_PREVIEW = 0;
    private static final String TAG = "AndroidCamera";
    private static AndroidCamera behindCamera;
    private static AndroidCamera frontCamera;// 主摄像头
    private int cameraId;
    private boolean isPreviewing;
    private Camera mCamera;
    private FrameDataListener mFrameDataListener;
    /**
     * Starts at the requested size. The constructor replaces it with the matching supported
     * preview size, and it is passed out with every frame and photo.
     */
    private Size size = new Size(1920, 1080);// 默认1080p

    /**
     * With a single camera on the device, id 0 is opened whatever id is asked, while cameraId
     * still records the requested id. Exceptions, including the one for no camera, are only
     * printed. If opening failed, mCamera stays null and isRelease reports true.
     */
    private AndroidCamera(int cameraId) {
        try {
            int i = Camera.getNumberOfCameras();
            if (i < 1) {
                throw new IllegalStateException("没有摄像头");
            } else if (i == 1) {
                mCamera = Camera.open(0);
            } else {
                    mCamera = Camera.open(cameraId);
            }
            this.cameraId = cameraId;
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Each listed size 1920 wide is applied in turn, so the last one listed wins. If none
            // is 1920 wide, the camera keeps its default preview size while size still reports
            // 1920x1080.
            for (Camera.Size s : supportedPreviewSizes) {
                if (s.width == size.width) {
                    parameters.setPreviewSize(s.width, s.height);
                    size = new Size(s.width, s.height);
                }
            }
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(parameters);
            MyLog.i(TAG, "打开摄像机" + this.cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens camera 1 on first use, and again after exit has nulled mCamera.
     */
    public static AndroidCamera behind() {
        if (behindCamera == null || behindCamera.isRelease()) {
            behindCamera = new AndroidCamera(1);
        }
        return behindCamera;
    }

    public static AndroidCamera front() {
        if (frontCamera == null || frontCamera.isRelease()) {
            frontCamera = new AndroidCamera(0);
        }
        return frontCamera;
    }

    public static AndroidCamera getBehind() {
        return behindCamera;
    }

    public static AndroidCamera getFront() {
        return frontCamera;
    }

    /**
     * With no view, preview starts at once with no display. With a view, only a holder callback is
     * registered, and true returns before any preview runs. The camera then starts on
     * surfaceCreated, and again on surfaceChanged if it is not yet previewing. It stops on
     * surfaceDestroyed, which also unregisters the callback.
     */
    private boolean preview(SurfaceView surfaceView) {
        if (isRelease()) {
            return false;
        }

        if (surfaceView == null) {
            mCamera.startPreview();
            isPreviewing = true;
            MyLog.i(TAG, cameraId + "相机正在预览");
            return true;
        }

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (!isPreviewing) {
                    startPreview(holder);
                }
                MyLog.i(TAG, "surfaceChanged" + holder + "format:" + format + "width:" + width + "height" + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                holder.removeCallback(this);
                stopPreview();
            }
        });

        return true;
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            mCamera.stopPreview();
            // Tried once more after the stop; a second failure is only printed.
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (IOException again) {
                again.printStackTrace();
            }
        }
    }

    /**
     * A null holder starts preview with no display attached.
     */
    private void startPreview(SurfaceHolder holder) {
        if(mCamera == null){
            return;
        }
        if (holder != null) {
            setPreviewDisplay(holder);
        }
        mCamera.startPreview();
        isPreviewing = true;
        MyLog.i(TAG, cameraId + "相机正在预览" + holder);
    }

    @Override
    public void exit(ExitListener exitListener) {
        // The camera is released even when stopPreview declines to stop because CAMERA_PREVIEW is
        // 1. The listener is called whether or not a camera was open.
        if (!isRelease()) {
            try {
                stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyLog.i(TAG, cameraId + "--相机关闭");
        }
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    @Override
    public Size getPictureSize() {
        return size;
    }

    public boolean isRelease() {
        if (mCamera == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setFrameDataListener(int size, FrameDataListener frameDataListener) {
        // Every preview frame goes to the current listener with this camera's stored size. On a
        // released camera the listener is only stored and no callback is installed.
        this.mFrameDataListener = frameDataListener;
        if (isRelease()) {
            return;
        }
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                MyLog.i("shipin", cameraId + "onPreviewFrame:" + data.length + "Thread：" + Thread.currentThread());
                if (mFrameDataListener != null) {
                    mFrameDataListener.onFrameDataOutput(data, AndroidCamera.this.size);
                }
            }
        });
    }

    @Override
    public boolean startPreview(SurfaceView surfaceView) {
        // Example: a monitor calls this with null, which sets the flag to 1 and starts a
        // display-less preview. A later call with a view finds 1 and sets -1 so that stopPreview
        // really stops, then restores 1. Because isPreviewing is now false, the view's callback
        // restarts preview on its surface. If a preview is already running, the view is not
        // attached and true is returned.
        if(surfaceView == null){
            MyLog.e("shipinjiankong","开启监控");
            CAMERA_PREVIEW = 1;
        }else if(surfaceView != null && CAMERA_PREVIEW == 1){
            MyLog.e("shipinjiankong","监控开启中   需要预览");
            CAMERA_PREVIEW = -1;
            stopPreview();
            CAMERA_PREVIEW = 1;
        }else if (surfaceView != null && CAMERA_PREVIEW == 0) {
            MyLog.e("shipinjiankong","开启预览    未监控");
        }

        if (isRelease()) {
            return false;
        }
        MyLog.i(TAG, cameraId + "相机开始预览");
        if (!isPreviewing) {
            return preview(surfaceView);
        }
        return true;
    }

    @Override
    public void stopFrameDataListener(FrameDataListener frameDataListener) {
        // Removes the per-frame callback and drops the stored listener. On a released camera
        // nothing changes.
        if (isRelease()) {
            return;
        }
        mCamera.setPreviewCallback(null);
        this.mFrameDataListener = null;
    }

    @Override
    public void stopPreview() {
        // While the flag is 1, a display-less preview keeps running and isPreviewing stays true.
        if(CAMERA_PREVIEW <= 0){
            MyLog.e("shipinjiankong","停止预览");
            if (isRelease()) {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isPreviewing = false;
                return;
            }
            try {
                // The display is detached first. The stop and the flag reset sit in finally, so
                // they run even when detaching throws.
                mCamera.setPreviewDisplay(null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isPreviewing = false;
            }
            MyLog.i(TAG, cameraId + "相机停止预览");
        }else{
            MyLog.e("shipinjiankong","不停止预览");
        }
    }

    @Override
    public boolean takePhoto(PhotoListener photoListener) {
        // Starts preview if needed, without marking isPreviewing. The next frame is decoded from
        // NV21 at the stored size into a Bitmap and handed to photoListener. True returns once the
        // one-shot callback is set, before any photo exists.
        MyLog.i(TAG, cameraId + "正在拍照");
        if (isRelease()) {
            return false;
        }
        if (!isPreviewing) {
            mCamera.startPreview();
        }
        // 转换成照片
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // When a frame listener is set, the repeating frame callback is installed again
                // before the photo is decoded.
                if (mFrameDataListener != null) {
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            MyLog.i(TAG, cameraId + "onPreviewFrame:" + data.length);
                            if (mFrameDataListener != null) {
                                mFrameDataListener.onFrameDataOutput(data, AndroidCamera.this.size);
                            }
                        }
                    });
                }
                // 拍一张
                Bitmap photoBitMap = BitmapUtils.getBitmap(data, size.width, size.height, ImageFormat.NV21);
                photoListener.fetchPhoto(photoBitMap);
            }
        });
        return true;
    }
}
