/*
 * Drives the QR scan screen with fake camera frames: a blank frame must leave the activity
 * running, and a frame with a QR code drawn into its luma plane must finish it with RESULT_OK.
 * getIdCard must then return the encoded text. The preview callbacks are fired through
 * Robolectric's ShadowCamera on the Camera object held by the application's front camera.
 */
package com.evlerex.jslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.camera.AndroidCamera;
import com.evlerex.jslauncher.camera.ICamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Job 5, ID by QR code: the camera frames are scanned until a code shows, whose text comes back. */
@RunWith(RobolectricTestRunner.class)
public class MyScanQRCodeActivityTest {

    @Test
    public void aQrCodeBeforeTheCameraComesBackAsTheIdNumber() throws Exception {
        // Registers camera 0 so the front camera can open under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MyScanQRCodeActivity scan = Robolectric.buildActivity(MyScanQRCodeActivity.class).setup().get();
        // Clicking the scan button starts the preview that the callbacks below feed.
        scan.findViewById(R.id.scan_qrcode_bt).performClick();

        ICamera front = PhoneApplication.getFrontCamera();
        // The Camera object is private in AndroidCamera, so it is reached by reflection to get its
        // shadow.
        Field field = AndroidCamera.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(front));
        ICamera.Size size = front.getPictureSize();
        // NV21 is a full-size luma plane followed by chroma at a quarter size, so 640x480 needs
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];   // NV21: Y plane, then VU
        Arrays.fill(frame, (byte) 0xFF);
        // A luma of 0xFF is white, and chroma of 0x80 is neutral, so the frame is plain white.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);

        // A clone is passed so the code drawn later goes only into the second frame.
        camera.invokePreviewCallback(frame.clone());                 // no code yet: scanning goes on
        assertFalse(scan.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("410102199001011234", BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules become black luma at an offset of 100 pixels. The picture must be
                // at least 500 pixels wide and tall, or the code would wrap or overrun.
                if (code.get(x, y)) frame[(y + 100) * size.width + x + 100] = 0;
            }
        }
        camera.invokePreviewCallback(frame);
        // The second frame must end the scan with RESULT_OK, and getIdCard must read the text from
        // the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("410102199001011234",
                MyScanQRCodeActivity.getIdCard(Activity.RESULT_OK, shadowOf(scan).getResultIntent()));
    }
}
