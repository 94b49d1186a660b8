/*
 * Started-only service that keeps one GATT connection to the box whose address arrives in the
 * start intent. connect opens the link, and the callback discovers services and picks the data
 * characteristic. Data then arrives through notifications, or through reads triggered by poll, and
 * broadcastData publishes it. close, onDestroy and a new address tear the link down. Callbacks
 * from any GATT object other than mBluetoothGatt are ignored.
 */
package com.evlerex.jslauncher.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.evlerex.jslauncher.MyLog;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * OBD 盒子的蓝牙服务: 连接盒子的 GATT, 打开其数据特征的通知, 连接状态和收到的数据以本地广播发出.
 * 数据是盒子发来的文本, 如 "1500,35,00100000" (发动机转速,速度,8位信号), 由 OBDParser / CKParser 解析.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";
    public final static String ACTION_GATT_CONNECTEING = "com.example.bluetooth.le.ACTION_GATT_CONNECTEING";
    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    /**
     * Key of the address in the start intent, read back in onStartCommand.
     */
    static final String EXTRA_MAC = "mac";
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The live connection; it is null when none is open, and the callback uses it to drop events
     * from closed connections.
     */
    private BluetoothGatt mBluetoothGatt;
    private String mAddress;
    /**
     * 盒子的数据特征: 蓝牙标准服务以外第一个可通知或可读的特征
     */
    protected BluetoothGattCharacteristic mDataCharacteristic;

    public static void start(Context context, String mac) {
        Intent intent = new Intent(context, BluetoothLeService.class);
        intent.putExtra(EXTRA_MAC, mac);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, BluetoothLeService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started through start/stop, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null or carry no address; then the current connection is left as it
        // is.
        String mac = intent == null ? null : intent.getStringExtra(EXTRA_MAC);
        if (mac != null) {
            // checkBluetoothAddress accepts only uppercase hex, so the address is normalised
            // first.
            connect(mac.toUpperCase(Locale.US));
        }
        // 被系统杀掉后带着同一个地址重启
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    private void connect(String mac) {
        // Repeated start calls with the same address keep the open connection instead of
        // reconnecting.
        if (mac.equals(mAddress) && mBluetoothGatt != null) {
            return;
        }
        // Any previous link is closed before a new one is opened.
        close();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // An unknown adapter or malformed address stops here without a broadcast, leaving no
        // connection.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            MyLog.e(TAG, "无法连接蓝牙:" + mac);
            return;
        }
        mAddress = mac;
        broadcastUpdate(ACTION_GATT_CONNECTEING);
        MyLog.i(TAG, "连接蓝牙:" + mac);
        // autoConnect is false, so this is a direct connect attempt; the result comes through
        // mGattCallback.
        mBluetoothGatt = adapter.getRemoteDevice(mac).connectGatt(this, false, mGattCallback);
    }

    private void close() {
        // The fields are cleared before disconnecting, so the callback's identity check ignores
        // events from the closing object. The disconnected broadcast is sent only if a connection
        // existed.
        BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        mDataCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            broadcastUpdate(ACTION_GATT_DISCONNECTED);
        }
    }

    /**
     * CK 盒子每秒一次的查询: 读数据特征, 结果在 onCharacteristicRead 里发出
     */
    void poll() {
        BluetoothGatt gatt = mBluetoothGatt;
        BluetoothGattCharacteristic characteristic = mDataCharacteristic;
        // Reads happen only when a characteristic was found and is readable; notify-only
        // characteristics deliver through onCharacteristicChanged instead.
        if (gatt != null && characteristic != null
                && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            gatt.readCharacteristic(characteristic);
        }
    }

    private void findDataCharacteristic(BluetoothGatt gatt) {
        for (BluetoothGattService service : gatt.getServices()) {
            // 跳过蓝牙标准服务 0x1800-0x18FF (通用访问, 设备信息等)
            if (service.getUuid().toString().startsWith("000018")) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                // Characteristics that can neither notify nor be read are skipped.
                if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ)) == 0) {
                    continue;
                }
                // The first match is kept even if it is only readable, in which case poll drives
                // the data.
                mDataCharacteristic = characteristic;
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // Enabling notifications locally is paired with writing the 0x2902
                        // descriptor, which tells the remote side to send notifications.
                        gatt.writeDescriptor(descriptor);
                    }
                }
                MyLog.i(TAG, "数据特征:" + characteristic.getUuid());
                return;
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Late events from a GATT object already replaced or closed are dropped.
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Service discovery runs on every connect, and the characteristic is chosen again
                // each time.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mDataCharacteristic = null;
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                // 断开后等盒子回来自动重连
                if (gatt.connect()) {
                    broadcastUpdate(ACTION_GATT_CONNECTEING);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On a failed discovery mDataCharacteristic stays null, so poll does nothing until the
            // next connect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                findDataCharacteristic(gatt);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic.getValue());
            }
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    private void broadcastData(byte[] value) {
        // Empty values produce no broadcast.
        if (value == null || value.length == 0) {
            return;
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        // trim strips surrounding whitespace and control characters, so "1500,35,00100000\r\n" is
        // sent as "1500,35,00100000".
        intent.putExtra(EXTRA_DATA, new String(value, Charset.forName("US-ASCII")).trim());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
