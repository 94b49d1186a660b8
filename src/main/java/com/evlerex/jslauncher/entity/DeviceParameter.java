/*
 * Holds the terminal's runtime settings as public static fields, so every part of the process
 * reads and writes one shared copy without creating an instance. Values start from the defaults
 * written here and last only as long as the loaded class; nothing in this class loads, saves or
 * checks them. Units differ between related fields: Maxspeed is in 0.1 knots, so 600 means 60.0
 * knots, while Top_speed is in km/h with 60. Four of the vehicle readings pair with final byte
 * constants giving an id and a length for each.
 */
package com.evlerex.jslauncher.entity;

/**
 * No constructor or method is declared; all access goes straight to the fields.
 */
public class DeviceParameter {

    /**
     * 连续驾驶超时预警提前数
     */
    public static long Longertime = 0L;

    /**
     * 当有人签到、签退了记录状态
     */
    public static int readInfo = 1;

    /**
     * 每天驾驶阙值
     */
    public static long day_Continuousdriving_threshold = 0L;

    /**
     * 教练校定时的时间和频率
     */
    public static int delayTime = 2;

    /**
     * Time settings mix int fields such as delayTime and delayTimeCoach with long ones such as
     * this, heartbeat and timeout. Assigning a long into one of the int fields needs a cast and
     * truncates values above Integer.MAX_VALUE.
     */
    public static long GNSStime = 3600;


    /**
     * 教练卡试训失败后再登录，延迟时间
     */
    public static int delayTimeCoach = 150;
    /**
     * 教练卡试训失败后再登录，延迟时间
     */
    public static int reAutheTime = 30;

    /**
     * 0-有学员信息时，教练卡不用认证；
     * 1-教练卡认证成功前，所有操作不能开始训练
     */
    public static int coachCrossTeach = 1;

    /**
     * 0-有教练信息时，学员卡不用认证；
     * 1-学员卡认证后，才能乘车训练；所有学员签到后教练才需进行身份认证
     */
    public static int studentsCrossLearn = 1;

    /**
     * 定位数据上传的时间间隔（s）
     */
    public static int dataTimeinterval = 1;

    /**
     * 人脸照片上传的时间间隔（s）
     */
    public static int rpTimeInterval = 1;
    /**
     * 上下班人脸识别：1-人脸多次识别模式；2-生物认证模式
     */
    public static int photoUploadSetting = 1;
    /**
     * 上下班模式下，连续干预自动上下班时间间隔（s）
     */
    public static int photoTimeinterval = 15;
    /**
     * 车辆里程表原始数据。单位： 0.1km
     */
    public static int current_mileage = 22550;
    /**
     * 车辆燃料表原始数据。单位:0.1
     */
    public static int current_amountoil = 250;

    /**
     * 车辆高度
     */
    public static int current_Altitude = 20;
    /**
     * 车辆机械转速
     */
    public static int current_machine_speed = 1500;

    /**
     * 车辆里程表原始数据。单位： 0.1km
     */
    public static final byte current_mileage_id = 0x01;
    /**
     * Mileage is the only pair with length 4; fuel, altitude and engine speed use 2. With the 0.1
     * km unit, the default current_mileage of 22550 is 2255.0 km.
     */
    public static final byte current_mileage_len = 0x04;

    /**
     * 车辆燃料表原始数据。单位:0.1
     */

    public static final byte current_amountoil_id = 0x02;
    /**
     * The default fuel reading of 250 in 0.1 units is 25.0.
     */
    public static final byte current_amountoil_len = 0x02;

    /**
     * 车辆高度
     */
    public static final byte current_Altitude_id = 0x03;
    /**
     * The id and len constants are final while the readings above are not, so a reading can change
     * at run time while its id and length stay fixed.
     */
    public static final byte current_Altitude_len = 0x02;

    /**
     * 车辆机械转速
     */
    public static final byte current_machine_speed_id = 0x05;
    /**
     * Ids run 0x01, 0x02, 0x03 then 0x05; no constant here uses 0x04.
     */
    public static final byte current_machine_speed_len = 0x02;

    /**
     * 服务器心跳通讯间隔 单位秒
     */
    public static long heartbeat = 180;


    /**
     * 服务器连接超时的重试间隔 单位秒
     */
    public static long timeout = 3;
    /**
     * 服务器连接超时的重试次数
     */
    public static long retransmissiontimes = 3;
    /**
     * UDP超时的重试间隔 单位秒
     */
    public static long udp_1 = 12;
    /**
     * UDP超时的重试间隔 单位秒
     */
    public static long udp_2 = 3;
    /**
     * SMS短信的重试间隔 单位秒
     */
    public static long sms_1 = 12;
    /**
     * SMS短信的重试次数
     */
    public static long sms_2 = 2;


    /**
     * In the main-server block, vpn, user name and password default to empty strings rather than
     * null, so String methods can be called on them directly. Only the host and TCP port start
     * with values that are neither empty nor zero.
     */
    public static String mainservice_vpn = "";//vpn
    public static String mainservice_username = "";//用户名密码
    public static String mainservice_password = "";
    public static String mainservice_URL = "192.168.104.23";//URL
    /**
     * Ports are held as long, though a TCP or UDP port fits in 0 to 65535; the UDP port starts at
     * 0.
     */
    public static long mainservice_TCP_URLPORT = 1024;//TCP端口号
    public static long mainservice_UDP_URLPORT = 0;//UDP端口号

    /**
     * The backup block mirrors the main one but declares no TCP or UDP port fields of its own.
     */
    public static String Backupservice_vpn = "";//vpn
    public static String Backupservice_username = "";//用户名密码
    public static String Backupservice_password = "";
    public static String Backupservice_URL = "";//URL

    /**
     * 超速提前预警值,单位0.1海里/小时(后台到经纬度)
     */
    public static float Maxspeed = 600;


    /**
     * 位置汇报策略
     */

    public static long locationreporting_strategy = 0;
    /**
     * 位置汇报方案
     */
    public static long locationreporting_programme = 0;

    /**
     * 未登录时汇报时间间隔 单位秒(休眠)
     */
    public static long notlogintimeinterval = 0;
    /**
     * 休眠时汇报时间间隔 单位秒(Commute 通勤)
     */
    public static long dormancytimeinterval = 0;
    /**
     * 紧急报警时汇报时间间隔 单位秒
     */
    public static long Emergencyalarmtimeinterval = 0;
    /**
     * 默认汇报时间间隔 单位秒
     */
    public static long defaulttimeinterval = 0;
    /**
     * 默认汇报距离间距 单位米
     */
    public static long defaul_distanceinterval = 0;
    /**
     * 未登录汇报距离间距 单位米
     */
    public static long notlogin_distanceinterval = 0;
    /**
     * 休眠时汇报距离间距 单位米
     */
    public static long dormancy_distanceinterval = 0;
    /**
     * 紧急报警时汇报距离间距 单位米
     */
    public static long Emergencyalarm_distanceinterval = 0;
    /**
     * 拐点汇报角度 单位度
     */

    public static long inflection_point = 0;
    /**
     * 监管平台号码要求
     */
    public static String Surveillanceplatform_phonenumber = "";
    /**
     * 复位电话号码要求
     */
    public static String reset_phonenumber = "";
    /**
     * 恢复出厂设置电话号码要求
     */
    public static String Restorefactorysettings_phonenumber = "";

    /**
     * 短信1
     */
    public static String sms_phonenumber_1 = "";
    /**
     * 短息2
     */
    public static String sms_phonenumber_2 = "";

    /**
     * 终端自动接听电话策略，0-自动接听；1-ACC ON时自动接听，OFF时手动接听
     */

    public static long telephoneanswering_strategy = 0;
    /**
     * 终端每次通话时长 单位秒
     */
    public static long month_Longertime = 0;


    /**
     * 监听电话号码
     */
    public static String monitor_phonenumber = "";
    /**
     * 监控号码短信
     */
    public static String supervise_sms_number = "";
    /**
     * 紧急报警屏蔽字,标识为 1，则相应报警不上汇上传，不进行声光报警和语音提示。
     */


    public static long Alarmmask_word = 1;
    /**
     * 报警发送文本 SMS 开关，标识为1 ，则表示终端报警时既上传，也发送文本SMS入库。
     */
    public static long Alarmsend_txt = 1;
    /**
     * 报警拍摄开关 标识为1 ，报警时进行拍照，只截取该报警的一张照片上传。
     */
    public static long Alarm_shootingswitch = 1;
    /**
     * 报警拍摄标志 标识，拍摄的照片是否保存为数据库：1保存入库 0对报警拍的照片不保存
     */
    public static long Alarm_shootingtag = 1;

    /**
     * 关键标识
     */
    public static long Key_identifier = 1;

    /**
     * 最高速度 单位公里/小时
     */
    public static long Top_speed = 60;
    /**
     * 超速持续时间,防止无效报警
     */
    public static long Speed_later_duration = 60000;

    /**
     * 连续驾驶时间阙值,单位毫秒
     */
    public static long Continuousdriving_threshold = 0;


    /**
     * 最小休息时间,单位毫秒
     */
    public static long Minimum_resttime = 0;
    /**
     * 最长停车时间,单位毫秒
     */
    public static long Maximum_parkingtime = 0;

    /**
     * 图像质量 1-10 1最好
     */

    public static long image_quality = 5;
    /**
     * 亮度
     */
    public static long brightness = 100;
    /**
     * 对比度
     */
    public static long contrast_ratio = 50;
    /**
     * 饱和度
     */
    public static long saturation = 59;
    /**
     * 色度
     */
    public static long chroma = 100;

    /**
     * 车辆里程
     */
    public static long Vehicle_mileage = 0;
    /**
     * 省域
     */
    public static long sheng_area = 0;
    /**
     * 市域
     */
    public static long shi_area = 0;
    /**
     * 车牌号'
     */
    public static long right_number = 0;

    /**
     * 车牌颜色
     */
    public static long Coloroflicenseplate = 0;

}
