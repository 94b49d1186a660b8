/*
 * Bitmap helpers for camera frames and photos: flipping, drawable conversion, JPEG and PNG
 * encoding, scaling, side-by-side merging with time labels, and RGB to NV21 conversion. toBytes is
 * the shared in-memory encoder. drawWaterMarker and scaleOut320 use it for JPEG round trips that
 * compress an image before they draw on it or scale it. encodeYUV420SP does the per-pixel
 * conversion that getNV21 wraps. getBitmap goes the other way, from a YUV buffer to a Bitmap
 * through an in-memory JPEG.
 */
package com.evlerex.jslauncher.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.socket.TcpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Mirrors horizontally: scale (-1, 1) flips x, and createBitmap places the transformed result
     * in a new bitmap of the same w x h size.
     */
    public static Bitmap convertBmp(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        Bitmap convertBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return convertBmp;
    }

    /**
     * A -180 degree rotation turns the image upside down and mirrors it left to right, keeping its
     * size.
     */
    public static Bitmap convertBmp2(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(-180);
        Bitmap convertBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return convertBmp;
    }

    /**
     * Draws at the drawable's intrinsic size into an RGB_565 bitmap, which has no alpha channel,
     * so transparent areas come out black. A drawable with no intrinsic size reports -1, which
     * createBitmap rejects.
     */
    public static Bitmap convertDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        return bitmap;
    }


    /**
     * Re-encodes bmp as JPEG quality 50 and decodes it. It then paints the watermark text wrapped
     * to the image width at the top, register at the bottom left and photoTime flush with the
     * bottom right, and returns the result as JPEG quality 65.
     */
    public static byte[] drawWaterMarker(Bitmap bmp, String watermark, String photoTime, String register) {
        byte[] temp = toBytes(bmp, Bitmap.CompressFormat.JPEG, 50);
        // Sizes are logged in KB as bytes / 1024f, so 51200 bytes prints 50.0KB.
        MyLog.i(TcpClient.TAG, "不加水印" + bmp.getWidth() + "/" + bmp.getHeight() + "体积:" + temp.length / 1024f + "KB");
        Bitmap resizeBmp = BitmapFactory.decodeByteArray(temp, 0, temp.length);
        final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(18);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setShadowLayer(1, 0, 1, Color.DKGRAY);
        final StaticLayout layout = new StaticLayout(watermark, textPaint, resizeBmp.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        //照片拍摄时间宽度
        Rect bounds = new Rect();
        // The measured width right-aligns photoTime: for a 640-pixel-wide image and a
        // 120-pixel-wide string, the text starts at x = 520.
        textPaint.getTextBounds(photoTime, 0, photoTime.length(), bounds);
        //照片主副机宽度
        Rect registerBounds = new Rect();
        textPaint.getTextBounds(register, 0, register.length(), registerBounds);

        textPaint.setFilterBitmap(true);
        // ARGB_4444 uses half the memory per pixel of ARGB_8888 for this intermediate image before
        // the final JPEG encode.
        Bitmap dest = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(resizeBmp, 0, 0, null);
        layout.draw(canvas);
        // The y coordinate is the text baseline, so drawing at the bitmap height keeps letters
        // above the bottom edge, while descenders fall outside it.
        canvas.drawText(register, 0, dest.getHeight(), textPaint);
        canvas.drawText(photoTime, dest.getWidth() - bounds.width(), dest.getHeight(), textPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The intermediate decoded copy is recycled once it has been drawn onto dest.
        resizeBmp.recycle();
        byte[] b = toBytes(dest, Bitmap.CompressFormat.JPEG, 65);
        MyLog.i(TcpClient.TAG, "加过水印:width/height:" + dest.getWidth() + "/" + dest.getHeight() + "体积:" + b.length / 1024f + "KB");
        return b;
    }

    /**
     * Writes NV21. yuv420sp must hold width*height luma bytes followed by width*height/2
     * interleaved V,U bytes, and argb holds one pixel per entry in row order.
     */
    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int Y, U, V, yIndex = 0, uvIndex = frameSize, R, G, B;
        int j = 0;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++, j++) {
                R = (argb[j] & 0xff0000) >> 16;
                G = (argb[j] & 0xff00) >> 8;
                B = (argb[j] & 0xff);// well known RGB to YUV algorithm
                // Integer conversion: pure white (255, 255, 255) gives Y = (56228 >> 8) + 16 = 235
                // and U = V = (128 >> 8) + 128 = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;        // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is taken on even rows at even j, V before U. For width 4 and height 2,
                // pixels 0 and 2 of row 0 fill bytes 8 to 11 after the 8 luma bytes.
                if (h % 2 == 0 && j % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
            }
        }
    }

    /**
     * imageformat goes straight to YuvImage, which accepts ImageFormat.NV21 or YUY2. The frame
     * passes through a quality-50 JPEG before decoding, so the Bitmap carries JPEG loss.
     */
    public static Bitmap getBitmap(byte[] data, int width, int height, int imageformat) {
        YuvImage yuvImage = new YuvImage(data, imageformat, width, height, null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Log.i(TAG, "拍照成功" + bytes.length);
        return bitmap;
    }

    public static byte[] getNV21(int width, int height, Bitmap scaled) {
        int[] argb = new int[width * height];
        // getPixels uses width as the row stride, so width and height must not exceed the bitmap's
        // own size.
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        // NV21 needs 1.5 bytes per pixel: 320x240 gives 76800 luma plus 38400 chroma, which is
        // 115200 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        encodeYUV420SP(yuv, argb, width, height);
        return yuv;
    }

    public static byte[] getNV21(Bitmap bitmap) {
        return getNV21(bitmap.getWidth(), bitmap.getHeight(), bitmap);
    }

    /**
     * Returns null if either input is null or recycled. The left image is mirrored first.
     * isReplenish chooses the taller of the two heights, otherwise the shorter.
     */
    public static Bitmap mergeBitmap_LR(Bitmap leftBitmap, Bitmap rightBitmap, boolean isReplenish) {
        if (leftBitmap == null || rightBitmap == null) {
            return null;
        }
        leftBitmap = convertBmp(leftBitmap);
        if (leftBitmap.isRecycled() || rightBitmap.isRecycled()) {
            MyLog.e(TAG, "leftBitmap=" + leftBitmap + ";rightBitmap=" + rightBitmap);
            return null;
        }
        int height;
        if (isReplenish) {
            height = leftBitmap.getHeight() > rightBitmap.getHeight() ? leftBitmap
                    .getHeight() : rightBitmap.getHeight();
        } else {
            height = leftBitmap.getHeight() < rightBitmap.getHeight() ? leftBitmap
                    .getHeight() : rightBitmap.getHeight();
        }
        Bitmap nLeftBitmap = leftBitmap;
        Bitmap nRightBitmap = rightBitmap;
        // Height always equals one bitmap's height, so at most one side is rescaled, keeping its
        // aspect ratio. A 640x480 left image with height 240 becomes 320x240.
        if (leftBitmap.getHeight() != height) {
            nLeftBitmap = Bitmap.createScaledBitmap(leftBitmap,
                    (int) (leftBitmap.getWidth() * 1.0f
                            / leftBitmap.getHeight() * height), height,
                    false);
        } else if (rightBitmap.getHeight() != height) {
            nRightBitmap = Bitmap.createScaledBitmap(rightBitmap,
                    (int) (rightBitmap.getWidth() * 1.0f
                            / rightBitmap.getHeight() * height), height,
                    false);
        }
        int width = nLeftBitmap.getWidth() + nRightBitmap.getWidth();

        Bitmap newBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect baseRect = new Rect(0, 0, nLeftBitmap.getWidth(),
                nLeftBitmap.getHeight());
        Rect rightRect = new Rect(0, 0, nRightBitmap.getWidth(),
                nRightBitmap.getHeight());
        // 把右边缩放显示
        Rect newRect = new Rect(nLeftBitmap.getWidth() + 10,
                0, width, height);

        canvas.drawBitmap(nLeftBitmap, baseRect, baseRect, null);// 画出左边的图片
        canvas.drawBitmap(nRightBitmap, rightRect, newRect, null);// 画出缩放的右边图片
        Paint textPaint = new Paint(
                Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(20.0f);
        textPaint.setShadowLayer(1, 0, 1, Color.DKGRAY);
        String time = DateUtils.getCurrentDateTime();
        // Both labels show the same timestamp at baseline y = 30. The second label sits at a fixed
        // x of 340 whatever the left image's width.
        canvas.drawText("主：" + time, 10, 30, textPaint);
        canvas.drawText("副：" + time, 340, 30, textPaint);
        return newBitmap;
    }


    /**
     * 保存照片到本地  格式.jpg
     *
     * @param mBitmap  被保存的图片
     * @param fileName 图片文件名字 例如 ;1513338815558
     */
    public static String saveBitmap(Bitmap mBitmap, String fileName) {
        // Returns an empty string for a null bitmap or when writing fails. Otherwise it returns
        // the absolute path under appExternalDir/face/.
        if (mBitmap == null) {
            return "";
        }
        File photoFile = new File(PhoneApplication.appExternalDir + "/face/", fileName + ".jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.mkdirs();
        }
        // An existing file with the same name is deleted, so the new image replaces it.
        if (photoFile.exists()) {
            photoFile.delete();
        }
        FileOutputStream fop = null;
        try {
            fop = new FileOutputStream(photoFile);
            // PNG is lossless, so the quality value 60 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 60, fop);
            fop.flush();
            fop.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return photoFile.getAbsolutePath();
    }

    /**
     * Forces 320x240 without keeping the aspect ratio: 640x480 scales by 0.5 on both axes,
     * 1280x720 by 0.25 across and 0.333 down. An input that is already 320x240 is returned as the
     * same instance. Any other input passes through JPEG quality 70 before and after scaling.
     */
    public static Bitmap scaleOut320(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (width == 320 && height == 240) return bmp;
        byte[] bytes = toBytes(bmp, Bitmap.CompressFormat.JPEG, 70);
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix m = new Matrix();
        m.postScale(320f / width, 240f / height);
        Bitmap resizeBmp = Bitmap.createBitmap(decoded, 0, 0, width, height, m, true);
        byte[] b = toBytes(resizeBmp, Bitmap.CompressFormat.JPEG, 70);
        Bitmap newBmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        return newBmp;
    }

    /**
     * Scales both axes by the same factor so the width becomes v: 1280x720 with v = 640 gives
     * factor 0.5 and 640x360.
     */
    public static Bitmap scaleOutByWidth(Bitmap bmp, float v) {
        Matrix m = new Matrix();
        float scale = v / bmp.getWidth();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /**
     * 长宽缩放为2分之一
     */
    public static Bitmap smallBitmap(Bitmap bmp) {
        // Each side is halved: 640x480 becomes 320x240.
        Matrix m = new Matrix();
        m.postScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /**
     * Scales each axis independently to the target size, so the aspect ratio is not kept. A null
     * bitmap returns null.
     */
    public static Bitmap smallBitmap(Bitmap bmp, float dstWidth, float dstHeight) {
        if (bmp == null) return null;
        Matrix m = new Matrix();
        m.postScale(dstWidth / bmp.getWidth(), dstHeight / bmp.getHeight());
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    public static byte[] toBytes(Bitmap bmp) {
        // Uses JPEG quality 50, the same setting drawWaterMarker uses for its first pass.
        return toBytes(bmp, Bitmap.CompressFormat.JPEG, 50);
    }

    /**
     * Encodes into memory and returns the bytes, or null if compression throws.
     */
    public static byte[] toBytes(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(format, quality, stream);
            byte[] newBytes = stream.toByteArray();
            if (bmp.isRecycled()) bmp.recycle();
            return newBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
