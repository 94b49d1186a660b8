/*
 * Maps numeric student-login result codes to Chinese display messages, filled once in the
 * constructor; code 1 is the success message.
 */
package com.evlerex.jslauncher.activity.view;

import android.util.SparseArray;

final class StudentLoginMessages extends SparseArray<String> {

    StudentLoginMessages(int capacity) {
        super(capacity);
        put(1,"学员登录成功");
        put(2,"无效的学员编号");
        put(3,"禁止登录的学员");
        // Codes 31 and 32 refine code 3, giving the suspension or withdrawal reason for a blocked
        // login.
        put(31,"学员已休学禁止登录的学员");
        put(32,"学员已退学禁止登录的学员");
        put(4,"区域外教学提醒");
        put(5,"准教车型与培训车型不符");
        put(6,"教练在其他车辆登录");
        put(7,"学员不属于该驾校学员");
        put(8,"驾校经营状态非正常");
        put(9,"其他错误");
        put(91,"教练员未登录");
        put(92,"该学员的驾校已无效");
        put(93,"该学员不属于驾校学员");
        put(94,"非正常营业的驾校");
        put(95,"学员没有订单信息");
        put(96,"订单教练信息与在陪教练不一致");
    }

}
