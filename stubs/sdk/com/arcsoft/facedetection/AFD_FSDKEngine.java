// Stand-in for the ArcSoft face SDK (not served by any registry): face detection on an NV21 image.
package com.arcsoft.facedetection;

import android.graphics.Rect;

import java.util.List;

/**
 * Finds at most one face: the bounding box of the pixels whose brightness differs clearly from the
 * background (the mean brightness of the image border). A uniform image has no face.
 */
public class AFD_FSDKEngine {
    public static final int CP_PAF_NV21 = 0x802;
    public static final int AFD_FOC_0 = 1;
    /** brightness difference from the background that counts as foreground */
    private static final int THRESHOLD = 32;
    private boolean initialized;

    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appId, String sdkKey, int orientPriority, int scale, int maxFaceNum) {
        initialized = true;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        initialized = false;
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_GetVersion(AFD_FSDKVersion version) {
        version.version = "stand-in 1.0";
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> faces) {
        if (!initialized) {
            return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
        }
        if (data == null || format != CP_PAF_NV21 || width < 2 || height < 2 || data.length < width * height) {
            return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_PARAM);
        }
        long sum = 0;
        for (int x = 0; x < width; x++) {
            sum += (data[x] & 0xff) + (data[(height - 1) * width + x] & 0xff);
        }
        for (int y = 1; y < height - 1; y++) {
            sum += (data[y * width] & 0xff) + (data[y * width + width - 1] & 0xff);
        }
        int background = (int) (sum / (2 * width + 2 * (height - 2)));
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((data[y * width + x] & 0xff) - background) > THRESHOLD) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // too few differing pixels (under 1% of the image) is noise, not a face
        if (count * 100 >= width * height && right - left >= 8 && bottom - top >= 8) {
            faces.add(new AFD_FSDKFace(new Rect(left, top, right + 1, bottom + 1), AFD_FOC_0));
        }
        return new AFD_FSDKError(AFD_FSDKError.MOK);
    }
}
