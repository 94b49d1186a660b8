/*
 * View callback signalling that a BLE update finished successfully.
 */
package com.evlerex.jslauncher.activity.view;

public interface UpdateBleView extends BaseView {
    void updateSuccess();

}
