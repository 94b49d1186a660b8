/*
 * Keeps a persistent message serial number in the private "ServerStreamNumber" preferences. Each
 * call increments it, saves it and returns the new value.
 */
package com.evlerex.jslauncher.socket;

import android.content.Context;
import android.content.SharedPreferences;

public class SpServerStreamNumber {
    private static final String spFile = "ServerStreamNumber";
    private static final String key = "number";

    public static short getDrivingTrainingSerialNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spFile,
                Context.MODE_PRIVATE);
        int n = sp.getInt(key, 0);
        // At 32767 the next value is 0, so the cast to short never turns negative.
        if (n >= Short.MAX_VALUE) {
            n = 0;
        } else {
            n = n + 1;
        }

        sp.edit().putInt(key, n).apply();

        return (short) n;
    }

}
