/*
 * Runs the app's face classes on synthetic 160 x 120 photos through a fake ICamera that hands the
 * same bitmap to every takePhoto. FaceCollector takes a feature from a face photo. A
 * FaceRecognizer given that feature under the name coach must then recognise the same face drawn
 * elsewhere, but not stripes or a blank frame. The listeners' results are read right after
 * collectFace and recognizeFace return, so both calls must report before returning.
 */
package com.gardanex.faceRec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.evlerex.jslauncher.camera.ICamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collecting a face, then recognising it in another photo, through the app's faceRec classes. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognizerTest {
    /**
     * Photo size; the fake camera also reports it as its picture size.
     */
    private static final int W = 160, H = 120;

    /** A grey "face" (oval, eyes, mouth) at (left, top) on a white frame; stripes instead when !face. */
    private static Bitmap photo(int left, int top, boolean face, boolean blank) {
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int g = 235;
                // dx and dy place the pixel on an ellipse with radii 30 and 40 centred at (left +
                // 30, top + 40), so the oval spans 60 x 80 px from (left, top).
                double dx = (x - left - 30) / 30.0, dy = (y - top - 40) / 40.0;
                if (blank) {
                    g = 235;
                } else if (!face) {
                    // The stripes fill a 120 x 40 block at (20, 30) with 10 px columns alternating
                    // between 40 and 150: dark detail with no oval.
                    if (x >= 20 && x < 140 && y >= 30 && y < 70) {
                        g = (x / 10) % 2 == 0 ? 40 : 150;
                    }
                } else if (dx * dx + dy * dy <= 1) {
                    g = 170;
                    // The eyes are two 10 x 8 boxes 25 px below the top, at x offsets 12 and 38;
                    // the mouth is a 24 x 5 box 55 px down. Both are drawn at 30 inside the oval.
                    boolean eye = (y - top >= 25 && y - top < 33) && ((x - left >= 12 && x - left < 22) || (x - left >= 38 && x - left < 48));
                    boolean mouth = y - top >= 55 && y - top < 60 && x - left >= 18 && x - left < 42;
                    if (eye || mouth) {
                        g = 30;
                    }
                }
                // A grey pixel: the same value in red, green and blue, with full alpha.
                px[y * W + x] = 0xff000000 | g << 16 | g << 8 | g;
            }
        }
        return Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888);
    }

    /** A camera whose every shot is the given photo. */
    private static ICamera camera(final Bitmap photo) {
        return new ICamera() {
            public void exit(ExitListener l) {}
            public Size getPictureSize() { return new Size(W, H); }
            public void setFrameDataListener(int size, FrameDataListener l) {}
            public void stopFrameDataListener(FrameDataListener l) {}
            public boolean startPreview(SurfaceView v) { return true; }
            public void stopPreview() {}
            public boolean takePhoto(PhotoListener l) {
                // Each shot gets a mutable copy, so the receiver may change or recycle it without
                // touching the shared photo.
                l.fetchPhoto(photo.copy(Bitmap.Config.ARGB_8888, true));
                return true;
            }
        };
    }

    /** The name recognised in the photo, or null when recognition fails. */
    private static String recognize(Context context, byte[] feature, Bitmap photo) {
        final String[] name = {null};
        FaceRecognizer recognizer = FaceRecognizer.getRecognize(context, camera(photo));
        recognizer.addUserWithFeature("coach", feature);
        recognizer.setFaceListener(new FaceRecognizer.RecognizeListener() {
            public boolean onRecognizeSuccess(UserInfo userInfo) {
                name[0] = userInfo.name;
                return true;
            }

            public boolean onRecognizeFailure(String msg, Bitmap bitmap) {
                // Failure leaves name[0] null, which is what recognize then returns.
                return true;
            }
        });
        recognizer.recognizeFace();
        return name[0];
    }

    @Test
    public void collectedFaceIsRecognisedAndOthersAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        ArcFace.init();
        final UserInfo[] collected = {null};
        FaceCollector collector = new FaceCollector(context, camera(photo(20, 10, true, false)), "coach");
        collector.setCollectListener(new FaceCollector.CollectionListener() {
            public void onFinish(UserInfo userInfo) {
                collected[0] = userInfo;
            }
        });
        collector.collectFace();
        // collected[0] is still null if onFinish was not called during collectFace, and the test
        // fails here.
        assertNotNull(collected[0].featureArray);

        // the same face elsewhere in the frame
        assertEquals("coach", recognize(context, collected[0].featureArray, photo(90, 30, true, false)));
        // something else, and an empty frame
        assertNull(recognize(context, collected[0].featureArray, photo(0, 0, false, false)));
        assertNull(recognize(context, collected[0].featureArray, photo(0, 0, false, true)));
    }
}
