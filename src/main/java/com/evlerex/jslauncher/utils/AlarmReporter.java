/*
 * Collects vehicle and training state through setters and turns it into a bit mask of alarms.
 * isAlarm ORs bits into result, and getReport then formats the mask and clears it. Bits from
 * several isAlarm calls therefore add up until the next getReport. The constructor starts with the
 * handbrake set, the student face and range marked good, and class 2.
 */
package com.evlerex.jslauncher.utils;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.socket.TcpClient;

/**
 * 事件报警，结果以9位二进制字符串上报
 */
public class AlarmReporter {
    private int coachRecognizeCount;
    private long coachReportTime;
    private boolean openDoor;
    private float speed;

    private boolean noSeatBelt;
    private boolean handbrake;

    private boolean light;
    private long trainTime;
    private boolean studentFaceRecognize;
//    在范围内
    private boolean inRange;

    private int nowClass;

    private short result = 0;

    public AlarmReporter() {
        speed = 0;
        openDoor = false;
        noSeatBelt = false;
        handbrake = true;
        light = false;
        studentFaceRecognize = true;
        inRange = true;
        coachReportTime = System.currentTimeMillis();
        nowClass=2;
    }

    public static void main(String[] args) {
        AlarmReporter alarmReporter = new AlarmReporter();
        alarmReporter.setInRange(false);
        alarmReporter.setSpeed(100);

        alarmReporter.setHandbrake(false);
        alarmReporter.setOpenDoor(true);
    }

    public String getReport() {


        String binary = Integer.toBinaryString(result);
        // Left-padding to 9 characters puts bit 0x0100 (door) first and 0x0001 (coach) last. Door
        // plus handbrake gives 0x0140 = 320, which becomes 101000000; range alone becomes
        // 000000010.
        String s = String.format("%9s", binary).replace(' ','0');

        MyLog.i(TcpClient.TAG, "报警信号:" + s);
        result = 0;
        return s;
    }

    public boolean isAlarm() {

        // The door, seat-belt and handbrake bits only count while speed is above 0; a car standing
        // still with its door open raises none of them.
        if (speed > 0) {
//            车门
            if (openDoor) {
                result = (short) (result | 0x0100);
            }
//            安全带
            if (noSeatBelt) {
                result |= 0x0080;
            }
//手刹
            if (handbrake) {
                result |= 0x0040;
            }
        }
//灯
        if (DateUtils.isNight(trainTime)){
            if (!light) {
                result |= 0x0020;
            }
        }
//超速
        if (nowClass==2&&speed > 30) {
            result |= 0x0010;
        }else  if (nowClass==3&&speed > 60) {
            result |= 0x0008;
        }
//人脸
        if (!studentFaceRecognize) {
            result |= 0x0004;
            // This alarm fires once: the flag is reset here, so another
            // setStudentFaceRecognize(false) is needed to raise it again.
            studentFaceRecognize = true;
        }
//         范围
        if (!inRange){
            result |= 0x0002;
        }
//        教练
        // Each hour starts a new count: the bit is raised when the coach was not recognised in the
        // hour that ended.
        if ((System.currentTimeMillis() - coachReportTime) >= 60 * 60 * 1000) {
            if (coachRecognizeCount < 1) {
                result |= 0x0001;
            }
            // The hourly window only moves forward when isAlarm runs, so after a long gap between
            // calls the whole gap is judged as one window.
            coachRecognizeCount = 0;
            coachReportTime = System.currentTimeMillis();
        }

        // result is not cleared here, so this also returns true for bits left from earlier calls
        // that getReport has not yet taken.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
    //教练人脸
    public void setCoachFaceRecognize(boolean coachIsReady) {
        // Each true call counts one recognition toward the current window; false calls change
        // nothing.
        if (coachIsReady)
            coachRecognizeCount++;
    }
//手刹
    public void setHandbrake(boolean handbrake) {
        this.handbrake = handbrake;
    }
//    范围
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }
//灯
    public void setLight(boolean light) {
        this.light = light;
    }
//安全带
    public void setNoSeatBelt(boolean noSeatBelt) {
        this.noSeatBelt = noSeatBelt;
    }
//车门
    public void setOpenDoor(boolean openDoor) {
        this.openDoor = openDoor;
    }

    public void setNowClass(int nowClass) {
        this.nowClass = nowClass;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStudentFaceRecognize(boolean studentFaceRecognize) {
        this.studentFaceRecognize = studentFaceRecognize;
    }

    public void setTrainTime(long trainTime) {
        this.trainTime = trainTime;
    }
}
