/*
 * Scan callbacks: on start, for each found device, and on stop.
 */
package com.evlerex.jslauncher.fragment;

import com.evlerex.jslauncher.entity.BleDevice;

public interface OnBleScanListener {

    void onScan(BleDevice device);

    void onStartScan();

    void onStopScan();

}
