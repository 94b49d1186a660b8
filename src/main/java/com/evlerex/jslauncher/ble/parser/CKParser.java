/*
 * Splits a comma-separated line and stores its second field as engine speed in one reused Signal;
 * empty input returns null.
 */
package com.evlerex.jslauncher.ble.parser;

import android.text.TextUtils;

public class CKParser implements IBleParser {
    private Signal signal = new Signal();

    @Override
    public Signal parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String[] split = data.split(",");

        signal.setEngineSpeed(Float.parseFloat(split[1]));
        return signal;
    }
}
