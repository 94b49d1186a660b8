/*
 * Wraps BLEManager scanning for a view. scanBle turns Bluetooth on if needed, starts an LE scan
 * with a new callback, passes each result to the listener as a BleDevice, and starts a 20-second
 * timer that stops the scan. stopScan ends a scan early. The listener, timer and callback fields
 * are the state that these paths share.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.ble.BLEManager;
import com.evlerex.jslauncher.entity.BleDevice;
import com.evlerex.jslauncher.fragment.OnBleScanListener;
import com.evlerex.jslauncher.utils.MyTimer;

/**
 * 蓝牙Model
 */

public class BleModel<V extends BaseView> extends IModel<V> {

    protected final BLEManager bleManager;
    protected final Activity context;
    private OnBleScanListener onBleScanListener;
    private MyTimer scanTimer;
    private BluetoothAdapter.LeScanCallback scanCallback;

    /**
     * Timer path: it stops the current callback and tells the listener, but keeps the listener
     * set, so a later stopScan stops the scan and calls onStopScan again.
     */
    private Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            bleManager.stopScan(scanCallback);
            if (onBleScanListener != null) {
                onBleScanListener.onStopScan();
            }
        }
    };

    public BleModel(Activity context) {
        this.bleManager = BLEManager.getManager(context);
        this.context = context;
    }

    /**
     * Stops and clears the auto-stop timer so that an old timer cannot end a newer scan.
     */
    private void stopScanTimer() {
        if (scanTimer != null) {
            scanTimer.stop();
            scanTimer = null;
        }
    }

    /**
     * listener must not be null, since onStartScan is called on it directly. enable() is called
     * without waiting for the adapter to turn on.
     */
    public void scanBle(final OnBleScanListener listener) {
        if (!bleManager.isEnable()) {
            bleManager.enable();
        }
        this.onBleScanListener = listener;
        onBleScanListener.onStartScan();
        stopScanTimer();

        // A new callback is made for each scan; the field keeps only the latest, which is the one
        // stopScan stops, so an earlier scan is stopped before it is replaced.
        if (scanCallback != null) {
            bleManager.stopScan(scanCallback);
        }
        scanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (onBleScanListener != null) {
                    onBleScanListener.onScan(new BleDevice(device, rssi));
                }
            }
        };
        bleManager.scanLeDevice(scanCallback);
        // After 20000 ms stopScanRunnable ends this scan unless scanBle or stopScan cancels the
        // timer first.
        scanTimer = MyTimer.getCountTimer(stopScanRunnable, 20000);

    }

    /**
     * Does nothing unless a listener is set. Clearing the listener also makes onLeScan drop any
     * results that arrive later.
     */
    public void stopScan() {
        stopScanTimer();
        if (onBleScanListener != null) {
            bleManager.stopScan(scanCallback);
            onBleScanListener.onStopScan();
            onBleScanListener = null;
        }
    }
}
