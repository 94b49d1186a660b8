/*
 * One-shot QR decoder fed by camera preview frames. scan stores the listener and registers with
 * the camera. The first frame that arrives unregisters the scanner and is decoded with ZXing, and
 * the listener then gets either the text or a failure that passes the scanner back. To keep
 * scanning, the caller calls scan again, for example from onScanFailure.
 */
package com.evlerex.jslauncher.scanqr;

import com.evlerex.jslauncher.camera.ICamera;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 从摄像头预览帧(NV21)中识别二维码: 每次 scan 取一帧, 识别成功或失败都通知 ScanListener
 */
public class QRCodeScanner implements ICamera.FrameDataListener {

    private final ICamera camera;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Non-null only between scan and either the first frame or exit. It is cleared before
     * decoding, so later frames are ignored.
     */
    private ScanListener listener;

    public QRCodeScanner(ICamera camera) {
        this.camera = camera;
    }

    public void scan(ScanListener listener) {
        this.listener = listener;
        camera.setFrameDataListener(0, this);
    }

    public void exit() {
        listener = null;
        camera.stopFrameDataListener(this);
    }

    @Override
    public void onFrameDataOutput(byte[] data, ICamera.Size size) {
        // Copied to a local first, so clearing the field below does not lose the callback.
        ScanListener scanListener = listener;
        if (scanListener == null) {
            return;
        }
        listener = null;
        camera.stopFrameDataListener(this);
        String text;
        try {
            // NV21 的前 width*height 字节即亮度平面
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            scanListener.onScanFailure(this);
            return;
        } finally {
            // Resets the reader after every attempt, success or failure, so the next scan starts
            // with no state left from this one.
            reader.reset();
        }
        scanListener.onScanSuccess(text);
    }

    public interface ScanListener {
        void onScanSuccess(String result);

        void onScanFailure(QRCodeScanner scanner);
    }
}
