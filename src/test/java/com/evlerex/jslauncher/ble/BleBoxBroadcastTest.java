/*
 * Checks that the two Bluetooth LE services pass bytes from a box's GATT characteristic to a local
 * broadcast whose text extra the parsers accept. setUp registers one local receiver that records
 * every connection and data intent in arrival order. connectBox runs the service that start()
 * requested under Robolectric, gives the shadow GATT a generic service and the ffe0 box service
 * holding the characteristic, and reports the connection. lastData drains the main looper and
 * returns the extra of the newest broadcast. The OBD test drives a notification callback, and the
 * CK test relies on send() making the service read the characteristic.
 */
package com.evlerex.jslauncher.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.evlerex.jslauncher.ble.parser.CKParser;
import com.evlerex.jslauncher.ble.parser.IBleParser;
import com.evlerex.jslauncher.ble.parser.OBDParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The box's characteristic bytes reach the local broadcast in the text the parsers read. */
@RunWith(RobolectricTestRunner.class)
public class BleBoxBroadcastTest {
    /**
     * The OBD test hands start() the lower-case form. It passes only if the service reaches the
     * device under this upper-case address, because that is where connectBox looks for the GATT.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Every received intent in arrival order. The OBD test checks indexes 0 and 1, and lastData
     * reads the last entry.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the service's Bluetooth calls pass Robolectric's permission check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        IntentFilter filter = new IntentFilter();
        for (String s : new String[]{"CONNECTEING", "CONNECTED", "DISCONNECTED"}) {
            filter.addAction("com.example.bluetooth.le.ACTION_GATT_" + s);
        }
        filter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // LocalBroadcastManager delivers through the main looper, so the tests idle that looper
        // before they read broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Runs the service that start() asked for and connects it to a box with one characteristic. */
    private BluetoothGatt connectBox(Class<? extends BluetoothLeService> type, BluetoothGattCharacteristic data) {
        // Pops the intent that start() queued, which fails if none was queued. The same intent
        // goes to buildService, so onStartCommand sees the extras start() put in it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ServiceController<? extends BluetoothLeService> service = Robolectric.buildService(type, started);
        service.create().startCommand(0, 1);
        // Takes the first GATT the service opened on that device. It throws if the service never
        // connected during startCommand.
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService box = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
        box.addCharacteristic(data);
        // The generic service is added first, so the box service is not the first one discovered
        // and the characteristic must be found past it.
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"), 0));
        shadowOf(gatt).addDiscoverableService(box);
        shadowOf(gatt).notifyConnection(MAC);
        return gatt;
    }

    private String lastData() {
        // Runs the broadcasts that LocalBroadcastManager posted so the receiver has them. Without
        // this the list can still lack the newest intent.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if nothing has arrived yet.
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.example.bluetooth.le.ACTION_DATA_AVAILABLE", last.getAction());
        return last.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
    }

    @Test
    public void obdNotificationReachesOBDParser() {
        BluetoothLeService.start(app, MAC.toLowerCase());
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which a service
        // writes to turn on notifications.
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGatt gatt = connectBox(BluetoothLeService.class, data);
        // Lets the connecting and connected broadcasts reach the list before their order is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.bluetooth.le.ACTION_GATT_CONNECTEING", broadcasts.get(0).getAction());
        assertEquals("com.example.bluetooth.le.ACTION_GATT_CONNECTED", broadcasts.get(1).getAction());

        // the box notifies; the framework sets the value, then calls back
        byte[] value = "1500,35,00100001\r\n".getBytes();
        // The characteristic and the callback's array carry the same bytes, so the check holds
        // whichever one the service reads.
        data.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, value);
        // For "1500,35,00100001" the OBD parser gives engine speed 1500 and speed 35, and it turns
        // the third field into the signal "00110000".
        IBleParser.Signal signal = new OBDParser().parse(lastData());
        assertEquals(1500f, signal.getEngineSpeed(), 0);
        assertEquals(35f, signal.getSpeed(), 0);
        assertEquals("00110000", new String(signal.getRealTimeSignal()));

        BluetoothLeService.stop(app);
        // stop() must stop the same service class that start() launched.
        assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void ckPollReadsTheBoxForCKParser() {
        CKBluetoothLeService.start(app, MAC);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        connectBox(CKBluetoothLeService.class, data);
        // Set before send() so that the shadow read returns these bytes. The CK parser takes 2100
        // from the second field as the engine speed.
        data.setValue("1,2100,0".getBytes());
        CKBluetoothLeService.send(app);
        assertEquals(2100f, new CKParser().parse(lastData()).getEngineSpeed(), 0);
    }
}
