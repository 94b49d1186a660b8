package com.evlerex.jslauncher.activity.view;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.QueryOrder;
import com.evlerex.jslauncher.entity.StudentInfoVO;

import java.util.List;

/**
 * Main screen contract: the presenter drives device registration, QR scanning, face steps and
 * training start through these callbacks.
 */
public interface MainView extends BaseView{

    int REGISTER_CAR = 0;

    //注册设备后识别方法
    int HW = 1;
    /**
     * Values repeat across groups (HW and SCAN_STUDENT_QRCODE are both 1), so a code only means
     * something together with its group.
     */
    int YOUTU = 2;

    //注册设备后扫码方式
    int SCAN_STUDENT_QRCODE = 1;
    int SCAN_COACH_QRCODE = 2;

    //注册设备后人脸匹配
    int STUDENT_FACE_RECOGNIZE = 3;
    /**
     * The face codes start at 3, so they never collide with scan codes 1 and 2.
     */
    int COACH_FACE_RECOGNIZE = 4;

    //注册设备后人脸验证
    int COACH_FACE_VERIFY = 6;
    /**
     * 5 is not assigned in this interface.
     */
    int STUDENT_FACE_COLLECT = 7;
    int COACH_FACE_COLLECT = 8;
    int STUDENT_FACE_VERIFY_COLLECT = 9;

    /**
     * This jumps to 16; no constant here uses 10 to 15.
     */
    int COACH_FACE_VERIFY_COLLECT = 16;

    //开始训练
    int TRAINING = 17;



    /**
     * 物理设备注册页面
     */
    void registerCar();

    /**
     * 物理设备被注册后界面
     * @param msg 显示内容
     */
    void updateDeviceRegInfo(String msg);

    /**
     * 扫描二维码
     * @param type 0 教练，1 学员
     * @param requestCode 扫描action 1 学员绑定，2教练登录
     */
    void scanQrCode(int type,int requestCode);

    /**
     * 人脸识别,没录入信息
     * @param action 1 学员刷卡
     * @param userInfo 人脸数据
     * @param recognizeMode 识别方法 HW 或 YOUTU
     */
    void faceRecognize(int action,UserInfo userInfo, int recognizeMode);

    /**
     * 1 学员刷卡
     * 2 学员录取
     * 3 教练录取
     * 识别完之后人脸比对
     * @param action 验证类型
     * @param words 比对字符串
     * @param imagePath 人脸的照片路径
     */
    void faceVerify(int action,String words,String imagePath);

    /**
     * 学员签到 无训练编号(无订单)，$提交提醒界面$
     * @param coachInfo 已登录的教练
     * @param studentInfo 签到的学员
     * @param userInfo 学员人脸数据
     * @param imagePath 学员人脸照片
     */
    void startNoOrderTrain(CoachInfo coachInfo, StudentInfoVO studentInfo, UserInfo userInfo, String imagePath);

    /**
     * 学员签到 有训练编号(有订单)，$提交提醒界面$
     * @param coachInfo 已登录的教练
     * @param order 学员绑定的订单
     * @param userInfo 学员人脸数据
     * @param imagePath 学员人脸照片
     */
    void startOrderTrain(CoachInfo coachInfo, QueryOrder order, UserInfo userInfo, String imagePath);

    /**
     * 本地查询数据库有登录的学员信息，$提交提醒界面$
     * @param run 1 刷卡进入训练，其他 拍摄照片进入训练
     * @param studentInfo 已登录的学员
     */
    void hasLoginStudent(String run, InfoDBBean.StudentInfo studentInfo);

    /**
     * 显示服务器返回的选择订单信息提醒，$订单选择界面$
     * @param orders 返回的订单List
     * @param beforeRun 是否是开始训练之前执行
     */
    void selectOrder(List<QueryOrder> orders,boolean beforeRun);

    /**
     * 查询今天的已开还没结束的训练订单
     * @param orders 非正常本地保存的订单
     */
    void showTodayOrder(List<QueryOrder> orders);

    /**
     * 教练登录
     * @param coachInfo 教练信息
     * @param response tcp返回信息
     */
    void coachLogin(CoachInfo coachInfo, CoachLoginInResponse response);

    /**
     * 教练退出
     * @param response tcp返回信息
     */
    void coachLogout(CoachLoginOutResponse response);

    /**
     * Takes the BLE state as a String, not a code constant.
     */
    void bleStateChange(String ble);
}
