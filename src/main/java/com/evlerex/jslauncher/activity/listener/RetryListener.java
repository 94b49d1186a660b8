/*
 * Callbacks for retrying an operation or for reporting its error.
 */
package com.evlerex.jslauncher.activity.listener;

public interface RetryListener {
    void onRetry();

    void onError();
}
