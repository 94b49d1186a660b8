/*
 * Pairs a scanned BluetoothDevice with its RSSI. Equality and hashing use only the MAC address, so
 * the same device seen again with a different signal counts as equal, and a set keeps one entry
 * per address.
 */
package com.evlerex.jslauncher.entity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * 扫描到的蓝牙设备和信号强度，按 MAC 地址判断相等
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice
                && TextUtils.equals(device.getAddress(), ((BleDevice) o).device.getAddress());
    }

    @Override
    public int hashCode() {
        return device.getAddress() == null ? 0 : device.getAddress().hashCode();
    }
}
