// Stand-in for the android_extend library's ImageConverter (not served by any registry): Bitmap to NV21.
package com.guo.android_extend.image;

import android.graphics.Bitmap;

public class ImageConverter {
    public static final int CP_PAF_NV21 = 0x802;
    private int width;
    private int height;
    private int format;

    public void initial(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * Writes the bitmap as NV21 (BT.601): the Y plane, then V and U interleaved for each 2x2
     * block. False when the bitmap or the buffer does not fit the size given to initial.
     */
    public boolean convert(Bitmap bitmap, byte[] data) {
        if (format != CP_PAF_NV21 || bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height
                || data == null || data.length < width * height * 3 / 2) {
            return false;
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int uvStart = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                data[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                int uv = uvStart + (y >> 1) * width + (x & ~1);
                if ((y & 1) == 0 && (x & 1) == 0 && uv + 1 < data.length) {
                    data[uv] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    data[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return true;
    }

    public void destroy() {
        width = 0;
        height = 0;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
