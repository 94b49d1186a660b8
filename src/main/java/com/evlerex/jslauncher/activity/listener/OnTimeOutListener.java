/*
 * A retry listener that also receives a dialog builder on timeout.
 */
package com.evlerex.jslauncher.activity.listener;

import android.app.AlertDialog;

public interface OnTimeOutListener extends RetryListener {
    void onTimeout(AlertDialog.Builder builder);
}
