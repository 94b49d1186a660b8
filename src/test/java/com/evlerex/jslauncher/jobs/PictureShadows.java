package com.evlerex.jslauncher.jobs;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * What Robolectric lacks for camera pictures (pure Java, so x86 and Arm alike): a one-shot preview
 * callback that fires once, {@code YuvImage.compressToJpeg} (a no-op there) and
 * {@code Bitmap.createBitmap(src, …, matrix, …)} with a scaling matrix (no pixels in legacy graphics).
 * Use: {@code @Config(shadows = {PictureShadows.OneShot.class, PictureShadows.Jpeg.class,
 * PictureShadows.Scaled.class})}.
 */
public final class PictureShadows {
    private PictureShadows() {
    }

    /** The one-shot callback gets one frame, then the camera has no callback, as on a device. */
    @Implements(Camera.class)
    public static class OneShot extends ShadowCamera {
        @Implementation
        protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
            setPreviewCallback(callback == null ? null : (data, camera) -> {
                setPreviewCallback(null);
                callback.onPreviewFrame(data, camera);
            });
        }
    }

    /** NV21 → JPEG, as the device's encoder does. */
    @Implements(YuvImage.class)
    public static class Jpeg {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
            byte[] d = real.getYuvData();
            int w = real.getWidth(), h = real.getHeight();
            int[] rgb = new int[r.width() * r.height()];
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    int vu = w * h + (y / 2) * w + (x & ~1);
                    int c = 298 * ((d[y * w + x] & 0xff) - 16), u = (d[vu + 1] & 0xff) - 128, v = (d[vu] & 0xff) - 128;
                    rgb[(y - r.top) * r.width() + x - r.left] = clamp((c + 409 * v + 128) >> 8) << 16
                            | clamp((c - 100 * u - 208 * v + 128) >> 8) << 8 | clamp((c + 516 * u + 128) >> 8);
                }
            }
            BufferedImage image = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, r.width(), r.height(), rgb, 0, r.width());
            try {
                return ImageIO.write(image, "jpg", stream);
            } catch (IOException e) {
                return false;
            }
        }

        private static int clamp(int value) {
            return Math.max(0, Math.min(255, value));
        }
    }

    /** A scaling matrix scales the pixels too. */
    @Implements(Bitmap.class)
    public static class Scaled extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
            Bitmap part = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, null, filter);
            if (matrix == null || matrix.isIdentity()) return part;
            RectF size = new RectF(0, 0, width, height);
            matrix.mapRect(size);
            return Bitmap.createScaledBitmap(part, Math.round(size.width()), Math.round(size.height()), filter);
        }
    }
}
