/*
 * Parses lines of at least three comma-separated fields into one reused Signal: field 0 is engine
 * speed, field 1 is speed, and field 2 holds at least eight flag characters. Any other input
 * returns null.
 */
package com.evlerex.jslauncher.ble.parser;

import android.text.TextUtils;

public class OBDParser implements IBleParser {
    private Signal signal;

    public OBDParser() {
        signal = new Signal();
    }

    @Override
    public Signal parse(String data) {
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split(",");
            if (split.length >= 3) {
                float speed = Float.parseFloat(split[1]);
                char[] chars = split[2].toCharArray();
                if (chars.length >= 8) {
                    //实现中间转置
                    char temp = chars[7];
                    // Positions 3 and 7 are swapped before storing, so "abcdefgh" is stored as
                    // "abchefgd".
                    chars[7] = chars[3];
                    chars[3] = temp;

                    signal.setEngineSpeed(Float.parseFloat(split[0]));
                    signal.setSpeed(speed);
                    signal.setRealTimeSignal(chars);
                    return signal;
                }
            }
        }
        return null;
    }
}
