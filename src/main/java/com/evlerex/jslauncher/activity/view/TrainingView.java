package com.evlerex.jslauncher.activity.view;

import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.jslauncher.ble.parser.IBleParser;

public interface TrainingView extends StudentLogoutView {


    /**
     * Reasons a training session ended. 4 is not assigned, so these codes are not a dense range.
     */
    int ORDER_FINISH = 0;
    int STOP_CAR_TIMEOUT = 1;
    int INTERRUPT_FINISH = 2;
    int EXCEPTION_FINISH = 3;
    int TIME_OUT_FINISH = 5;
    int COACH_LOGIN_EXCEPTION = 6;
    int STUDENT_LOGIN_EXCEPTION = 7;

    //回车后人脸比对刷新界面绘制
    int FACE_DETECTED = 8;



    /**
     * Shared keys: the writer and the reader must use the same constant, so changing a value
     * affects both sides.
     */
    String STUDENT_INFO = "student";
    String ORDER = "order";
    String STUDENT_LOGIN_PHOTO = "studentPhoto";
    String STUDENT_FACE = "studentFace";
    String USER_INFO = "userInfo";
    String COACH_INFO = "coach";
    String TRAINING_SUBJECT="trainingSubject";

    /**
     * 车速改变的提醒
     * @param speed 速度
     */
    void speedChange(float speed);

    /**
     * 车里程的变化
     * @param mil 里程
     */
    void millageChange(int mil);

    /**
     * 计时器时间的变化
     * @param s 时间
     */
    void timeChange(CharSequence s);

    /**
     * a 区域 1 加齿 2 减齿  other 输入的字,  b 区域 1 开灯 2 关灯  other 输入的字
     * @param signal
     */
    void signalChange(IBleParser.Signal signal);

    /**
     * 中途显示的提醒
     * @param alert 提醒的字符串
     */
    void alert(String alert);

    void onDetectedFace();

    void onRecognizeFace();

    void onTcpConnected();

    /**
     * 学员登录操作
     * @param response
     */
    void studentLogin(StudentLoginInResponse response);

}
