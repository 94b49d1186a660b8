// Stand-in for the ArcSoft face SDK (not served by any registry): face features and their comparison.
package com.arcsoft.facerecognition;

import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * The feature is the face region's brightness scaled down to SIDE x SIDE cells, less its mean and
 * normalised to length 1. Two features score their correlation, 0 when negative, so 1 is the same
 * picture.
 */
public class AFR_FSDKEngine {
    public static final int CP_PAF_NV21 = 0x802;
    private static final int SIDE = 16;
    private boolean initialized;

    /**
     * appId and sdkKey are ignored in this stub, so any pair starts the engine, unlike the ArcSoft
     * SDK, which checks the key pair and returns an error code when the keys are not valid.
     */
    public AFR_FSDKError AFR_FSDK_InitialEngine(String appId, String sdkKey) {
        initialized = true;
        return new AFR_FSDKError(AFR_FSDKError.MOK);
    }

    public AFR_FSDKError AFR_FSDK_UninitialEngine() {
        initialized = false;
        return new AFR_FSDKError(AFR_FSDKError.MOK);
    }

    public AFR_FSDKError AFR_FSDK_GetVersion(AFR_FSDKVersion version) {
        version.version = "stand-in 1.0";
        return new AFR_FSDKError(AFR_FSDKError.MOK);
    }

    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect face, int orient, AFR_FSDKFace feature) {
        if (!initialized) {
            return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
        }
        if (data == null || format != CP_PAF_NV21 || face == null || data.length < width * height
                || face.left < 0 || face.top < 0 || face.right > width || face.bottom > height
                || face.width() < SIDE || face.height() < SIDE) {
            return new AFR_FSDKError(AFR_FSDKError.MERR_INVALID_PARAM);
        }
        float[] cells = new float[SIDE * SIDE];
        float mean = 0;
        for (int cy = 0; cy < SIDE; cy++) {
            for (int cx = 0; cx < SIDE; cx++) {
                int x0 = face.left + face.width() * cx / SIDE, x1 = face.left + face.width() * (cx + 1) / SIDE;
                int y0 = face.top + face.height() * cy / SIDE, y1 = face.top + face.height() * (cy + 1) / SIDE;
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += data[y * width + x] & 0xff;
                    }
                }
                cells[cy * SIDE + cx] = (float) sum / ((x1 - x0) * (y1 - y0));
                mean += cells[cy * SIDE + cx];
            }
        }
        mean /= cells.length;
        double norm = 0;
        for (int i = 0; i < cells.length; i++) {
            cells[i] -= mean;
            norm += cells[i] * cells[i];
        }
        norm = Math.sqrt(norm);
        if (norm < 1e-3) {
            // a uniform region has no features
            return new AFR_FSDKError(AFR_FSDKError.MERR_UNKNOWN);
        }
        ByteBuffer buffer = ByteBuffer.allocate(cells.length * 4);
        for (float cell : cells) {
            buffer.putFloat((float) (cell / norm));
        }
        feature.setFeatureData(buffer.array());
        return new AFR_FSDKError(AFR_FSDKError.MOK);
    }

    public AFR_FSDKError AFR_FSDK_FacePairMatching(AFR_FSDKFace reference, AFR_FSDKFace input, AFR_FSDKMatching score) {
        if (!initialized) {
            return new AFR_FSDKError(AFR_FSDKError.MERR_BAD_STATE);
        }
        byte[] a = reference == null ? null : reference.getFeatureData();
        byte[] b = input == null ? null : input.getFeatureData();
        if (a == null || b == null || a.length != b.length || a.length % 4 != 0) {
            return new AFR_FSDKError(AFR_FSDKError.MERR_INVALID_PARAM);
        }
        ByteBuffer fa = ByteBuffer.wrap(a), fb = ByteBuffer.wrap(b);
        double dot = 0;
        while (fa.hasRemaining()) {
            dot += fa.getFloat() * fb.getFloat();
        }
        score.setScore((float) Math.max(0, Math.min(1, dot)));
        return new AFR_FSDKError(AFR_FSDKError.MOK);
    }
}
