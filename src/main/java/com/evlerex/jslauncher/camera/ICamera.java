/*
 * Camera abstraction for preview, photo capture and raw frame delivery. A FrameDataListener
 * receives NV21 preview frames with their Size, PhotoListener receives a taken photo, and exit
 * releases the device and then notifies an optional ExitListener.
 */
package com.evlerex.jslauncher.camera;

import android.graphics.Bitmap;
import android.view.SurfaceView;

/**
 * 摄像头接口, AndroidCamera 实现
 */
public interface ICamera {

    /**
     * 释放摄像头, 完成后通知 exitListener (可为 null)
     */
    void exit(ExitListener exitListener);

    /**
     * 预览帧的尺寸
     */
    Size getPictureSize();

    /**
     * QRCodeScanner passes 0 for size and removes itself with stopFrameDataListener after the
     * first frame it receives.
     */
    void setFrameDataListener(int size, FrameDataListener frameDataListener);

    void stopFrameDataListener(FrameDataListener frameDataListener);

    /**
     * surfaceView 为 null 时无界面预览(监控)
     */
    boolean startPreview(SurfaceView surfaceView);

    void stopPreview();

    /**
     * 拍一张照片, 通过 photoListener 返回
     */
    boolean takePhoto(PhotoListener photoListener);

    interface PhotoListener {
        void fetchPhoto(Bitmap photo);
    }

    interface FrameDataListener {
        /**
         * data 为 NV21 格式的预览帧
         */
        void onFrameDataOutput(byte[] data, Size size);
    }

    interface ExitListener {
        void onExit();
    }

    class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            // For width 640 and height 480 this gives "640x480".
            return width + "x" + height;
        }
    }
}
