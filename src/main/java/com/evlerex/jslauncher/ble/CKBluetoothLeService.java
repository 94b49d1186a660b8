/*
 * Runs the box connection inherited from the parent service and adds a poll hook. start and stop
 * drive the service with startService and stopService, passing the MAC as an extra. send posts a
 * local broadcast that the receiver registered in onCreate turns into a poll() call. The receiver
 * exists only between onCreate and onDestroy, so a send made while the service is stopped reaches
 * no receiver and does nothing.
 */
package com.evlerex.jslauncher.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * CK 盒子的蓝牙服务: 与 OBD 相同的连接和广播, 数据靠培训计时每秒一次的 send 查询.
 */
public class CKBluetoothLeService extends BluetoothLeService {
    private static final String ACTION_POLL = "com.evlerex.jslauncher.ble.ACTION_CK_POLL";

    /**
     * Tied to this service instance: it is registered in onCreate and unregistered in onDestroy,
     * so poll() never runs on a destroyed service.
     */
    private final BroadcastReceiver mPollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            poll();
        }
    };

    public static void start(Context context, String mac) {
        Intent intent = new Intent(context, CKBluetoothLeService.class);
        intent.putExtra(EXTRA_MAC, mac);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CKBluetoothLeService.class));
    }

    /**
     * 向盒子查询一次数据; 服务没在运行时什么也不做
     */
    public static void send(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_POLL));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(mPollReceiver, new IntentFilter(ACTION_POLL));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPollReceiver);
        super.onDestroy();
    }
}
