/*
 * Maps numeric coach-login result codes to Chinese display messages, filled once in the
 * constructor; codes 91 to 95 give training-status failure reasons.
 */
package com.evlerex.jslauncher.activity.view;

import android.util.SparseArray;

final class CoachLoginMessages extends SparseArray<String> {

    CoachLoginMessages(int capacity) {
        super(capacity);
        put(1,"教练登录成功");
        put(2,"无效的教练员编号");
        put(3,"准教车型不符");
        put(9,"其他错误");
        put(91,"教练不属于该驾校教练");
        put(92,"教练培训状态为空");
        put(93,"教练培训状态禁止培训");
        put(94,"教练培训状态证件过期");
        put(95,"教练培训状态超龄");
    }

}
