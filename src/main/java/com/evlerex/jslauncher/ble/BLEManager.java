/*
 * Lazily created singleton around the system Bluetooth adapter: it toggles the adapter, runs LE
 * scans, and starts a BLE service chosen by controller type for a given MAC address. The mScanning
 * flag records whether this manager started a scan, so stopScan only calls the adapter when one is
 * active.
 */
package com.evlerex.jslauncher.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.evlerex.jslauncher.MyLog;

public class BLEManager  {

    private boolean mScanning = false;
    private static BLEManager manager;

    private BluetoothAdapter mBluetoothAdapter;


    private BLEManager(Context context) {
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void stop(Context context){
        BluetoothLeService.stop(context);
    }


    public static BLEManager getManager(Context context) {
        // Only the context from the first call is used to fetch the adapter; contexts passed later
        // are ignored.
        if (manager == null) {
            manager = new BLEManager(context);
        }
        return manager;
    }

    public void stopScan(BluetoothAdapter.LeScanCallback callback) {
        // Does nothing when no scan was started through this manager.
        if (mScanning) {
            MyLog.i(TAG, "停止扫描");
            mBluetoothAdapter.stopLeScan(callback);
            mScanning = false;
        }
    }

    public void enable(){
        mBluetoothAdapter.enable();
    }

    public void disable(){
        mBluetoothAdapter.disable();
    }

    public boolean isEnable(){
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Start device discover with the BluetoothAdapter
     *
     * @param callback callback on device discovered
     */
    public void scanLeDevice( BluetoothAdapter.LeScanCallback callback) {
        // Stopping first keeps the mScanning flag matching a single active scan.
        stopScan(callback);
        MyLog.i(TAG, "开始扫描");
        mBluetoothAdapter.startLeScan(callback);
        mScanning = true;
    }

    public void autoScanConnect(Context context, int controllerType, String mac) {
        // Type 1 starts CKBluetoothLeService and type 2 starts BluetoothLeService; any other type
        // starts nothing.
        switch (controllerType){
            case 1:
                CKBluetoothLeService.start(context,mac);
                break;
            case 2:
                BluetoothLeService.start(context,mac);
                break;
        }
    }


    public static final String TAG = "BLEManager";
}
