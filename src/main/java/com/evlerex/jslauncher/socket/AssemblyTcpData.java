/*
 * Builds the outgoing messages for the TCP link. Most public builders fill one message object from
 * their arguments, often set a fixed response attribute and aging type, and pass the object to
 * returnSendRes. returnSendRes stamps a serial number from SpServerStreamNumber and returns the
 * message only if TcpClient.checkSend accepts it, and null otherwise. heartbeat skips both of
 * those steps, and offlineUpload replays a stored file's raw bytes through TcpClient.send. cxToBm
 * and getKCBM derive the course code shared by student login and class-hour records, and
 * result0102 signs an authentication request with a key loaded from the device config.
 */
package com.evlerex.jslauncher.socket;

import android.text.TextUtils;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;
import com.evlerex.communal.device.packet.basis.anychat.AnychatAnswer;
import com.evlerex.communal.device.packet.basis.auth.DeviceAuth;
import com.evlerex.communal.device.packet.basis.common.DeviceAnswer;
import com.evlerex.communal.device.packet.basis.common.DeviceKelive;
import com.evlerex.communal.device.packet.basis.location.LocationInfoQueryRequest;
import com.evlerex.communal.device.packet.basis.location.LocationInformationReport;
import com.evlerex.communal.device.packet.basis.logout.DeviceLogout;
import com.evlerex.communal.device.packet.basis.param.DeviceGetParameterResponse;
import com.evlerex.communal.device.packet.basis.param.DeviceParameter;
import com.evlerex.communal.device.packet.basis.register.DeviceReg;
import com.evlerex.communal.device.packet.basis.signal.AlarmSignal;
import com.evlerex.communal.device.packet.basis.signal.RealTimeSignal;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInRequest;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutRequest;
import com.evlerex.communal.device.packet.extend.control.DeviceParameterSetRequest;
import com.evlerex.communal.device.packet.extend.control.ForbiddenSetRequest;
import com.evlerex.communal.device.packet.extend.control.QueryDeviceParameterResquest;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.communal.device.packet.extend.hours.ComClassHourRecordResponse;
import com.evlerex.communal.device.packet.extend.identity.IdCardReq;
import com.evlerex.communal.device.packet.extend.identity.UniformNumberReq;
import com.evlerex.communal.device.packet.extend.photo.ImmediatelyPhotoResponse;
import com.evlerex.communal.device.packet.extend.photo.PhotoQueryResultsRequest;
import com.evlerex.communal.device.packet.extend.photo.QueryPhotoResponse;
import com.evlerex.communal.device.packet.extend.photo.UploadDesignatedPhotosResponse;
import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIni;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutRequest;
import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlayAnswer;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQueryAnswer;
import com.evlerex.jslauncher.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * @ClassName AssemblyTcpData.java
 * @Description tcp监听回复
 */
public class AssemblyTcpData {

    /**
     * Log tag made from the class's simple name; in this class it is used only when result0102
     * finds an empty phone number.
     */
    private static final String TAG = AssemblyTcpData.class.getSimpleName();


    /**
     * 身份信息上传
     *
     * @param reuqestType
     * @param idCard
     * @return
     */
    public static IdCardReq IdCardReq0401(byte reuqestType, String idCard) {

        // reuqestType and idCard are copied as given, with no length or format check here. The
        // result is null when returnSendRes finds that the send check failed.
        IdCardReq idCardReq = new IdCardReq();
        idCardReq.setMessageType(reuqestType);
        idCardReq.setIdCard(idCard);

        // The same response attribute and aging type values recur on most builders below, and this
        // class passes them to the message object without interpreting them.
        idCardReq.setResponseAttribute((short) 0x0001);
        idCardReq.setAgingtype((short) 0x0000);

        return returnSendRes(idCardReq);
    }

    /**
     * 统一编号信息上传
     *
     * @param reuqestType
     * @param number
     * @return
     */
    public static UniformNumberReq UniformNumberReq0402(byte reuqestType, String number) {

        // Follows the same flow as IdCardReq0401: reuqestType becomes the uniform-number type and
        // number becomes the search text, and neither is checked.
        UniformNumberReq numberReq = new UniformNumberReq();
        numberReq.setUniformNumberType(reuqestType);
        numberReq.setUniformNumberSearch(number);

        numberReq.setResponseAttribute((short) 0x0001);
        numberReq.setAgingtype((short) 0x0000);

        return returnSendRes(numberReq);
    }

    /**
     * 单条报警信息上报
     *
     * @param alarMsg
     * @return
     */
    public static AlarmSignal alarmReport(String alarMsg) {
        // alarMsg is stored as given. This message gets no response attribute or aging type here,
        // only the serial number that returnSendRes stamps.
        AlarmSignal alarmSignal = new AlarmSignal();
        alarmSignal.setAlarmSignal(alarMsg);
        return returnSendRes(alarmSignal);
    }

    public static JspxMessage anychatAnswer(String ip, int port, int room) {
        // The ip argument goes into the message's url field. Port and room are copied unchanged,
        // and nothing here checks their range.
        AnychatAnswer msg = new AnychatAnswer();
        msg.setPort(port);
        msg.setRoom(room);
        msg.setUrl(ip);
        return returnSendRes(msg);
    }

    public static JspxMessage anychatPlayAnswer(String ip, int port, int room) {
        // Sets the same fields as anychatAnswer but uses the playback play answer class, so the
        // two messages differ only in their type.
        AnyChatPlaybackPlayAnswer msg = new AnyChatPlaybackPlayAnswer();
        msg.setPort(port);
        msg.setRoom(room);
        msg.setUrl(ip);
        return returnSendRes(msg);
    }

    public static JspxMessage anychatQueryAnswer(AnyChatPlaybackQueryAnswer answer) {
        // The caller's own object is stamped and returned, so afterwards the caller's instance
        // carries the new serial number; a null result still means the send check failed.
        return returnSendRes(answer);
    }


    /**
     * Maps each cx value listed below to a two-digit code; for example "B2" gives "12" and "D"
     * gives "31". Any other value keeps the default "00". That includes null, empty and lower-case
     * "c1", because equals is called on the literal and the match is case-sensitive.
     */
    private static String cxToBm(String cx) {
        String bm = "00";

        if ("A1".equals(cx)) {
            bm = "01";
        } else if ("A2".equals(cx)) {
            bm = "02";
        } else if ("A3".equals(cx)) {
            bm = "03";
        } else if ("B1".equals(cx)) {
            bm = "11";
        } else if ("B2".equals(cx)) {
            bm = "12";
        } else if ("C1".equals(cx)) {
            bm = "21";
        } else if ("C2".equals(cx)) {
            bm = "22";
        } else if ("C3".equals(cx)) {
            bm = "23";
        } else if ("C4".equals(cx)) {
            bm = "24";
        } else if ("C5".equals(cx)) {
            bm = "25";
        } else if ("D".equals(cx)) {
            bm = "31";
        } else if ("E".equals(cx)) {
            bm = "32";
        } else if ("F".equals(cx)) {
            bm = "33";
        } else if ("M".equals(cx)) {
            bm = "41";
        } else if ("N".equals(cx)) {
            bm = "42";
        } else if ("P".equals(cx)) {
            bm = "43";
        }
        return bm;
    }

    /**
     * 时分秒
     *
     * @return
     */
    private static String getDateTimeSFM() {
        // A new formatter is created on every call, so concurrent callers never share
        // SimpleDateFormat state. The device's default time zone applies, so 14:05:09 formats as
        // "140509".
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * 年月日
     *
     * @return
     */
    private static String getDateNYR() {
        // Year, month and day take two digits each, so the result is always six characters. Like
        // getDateTimeSFM, it builds a fresh formatter per call and uses the default time zone.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.CHINA);
        return sdf.format(date);
    }


    /**
     * The course code is "1", then the two-digit class code, then level as decimal digits, then a
     * six-digit suffix: fixed for levels 2 and 3, zeros for the others. For example, ("C1", 2)
     * gives "1212120000" and ("C1", 1) gives "1211000000". An unknown class with level 3 gives
     * "1003360000". Level is appended as written, so 10 adds two digits.
     */
    private static String getKCBM(String cx, int level) {

        String bm;

        // The plain form is built first and is replaced below only when level is 2 or 3; at most
        // one of the two checks can match.
        bm = "1" + cxToBm(cx) + level + "000000";

        if (level == 2) {
            bm = "1" + cxToBm(cx) + level + "120000";
        }
        if (level == 3) {
            bm = "1" + cxToBm(cx) + level + "360000";
        }

        return bm;
    }


    public static JspxMessage heartbeat() {
        //设备心跳
        DeviceKelive kelive = new DeviceKelive();
        // Unlike most builders here, the heartbeat gets only the phone number. No serial number is
        // set and TcpClient.checkSend is not called, so this method returns the message unsent and
        // never returns null.
        kelive.setPhoneNum(PhoneApplication.getDeviceInfo().getPhoneNum());
        return kelive;
    }


    public static OfflineMessage offlineUpload(OfflineMessage message) {
        try {
            //离线消息以文件形式存放在离线目录中
            String filePath = new File(PhoneApplication.offlineDir, message.getMsgId() + "").getAbsolutePath();
            // The path names the file by the decimal msgId, so message 42 is read from
            // offlineDir/42.
            File file = new File(filePath);
            // A missing file means there is nothing to replay, and null tells the caller this
            // message was not sent.
            if (!file.exists()) {
                return null;
            } else {
                // The stored bytes are wrapped and sent as they are, with no re-encoding or
                // serial-number stamping in this method. A false result from TcpClient.send is
                // reported as null.
                if (!TcpClient.send(IoBuffer.wrap(FileUtils.file2bytes(filePath)))) {
                    return null;
                }
            }
        } catch (Exception e) {
            // Any failure while reading or sending, including a null message, is caught and
            // reported as null rather than thrown.
            return null;
        }
        return message;

    }

    /**
     * 实时信号 0900
     *
     * @param m_engineSpeed
     * @param m_speed
     * @param signal
     * @return
     */
    public static JspxMessage realTimeSignal(String m_engineSpeed, String m_speed, String signal) {
        RealTimeSignal realTimeSignal = new RealTimeSignal();
        // Both strings must parse as doubles. A null or non-numeric value throws
        // NullPointerException or NumberFormatException, which this method does not catch, so
        // nothing reaches returnSendRes.
        realTimeSignal.setSpeed(Double.parseDouble(m_speed));
        realTimeSignal.setEngineSpeed(Double.parseDouble(m_engineSpeed));
        realTimeSignal.setSignal(signal);
        return returnSendRes(realTimeSignal);
    }


    /**
     * 通用应答 0001
     *
     * @param platformmsgflow
     * @param platformmsgid
     * @param result
     */
    public static DeviceAnswer result0001(short platformmsgflow, short platformmsgid, byte result) {

        DeviceAnswer deviceAnswer = new DeviceAnswer();
        // The platform's flow number and message id are echoed so that the answer names the
        // platform message it refers to. returnSendRes later sets this message's own serial number
        // through a different setter, setMessageSerialNum.
        deviceAnswer.setSerialNumber(platformmsgflow);
        deviceAnswer.setOppositeMessageId(platformmsgid);
        deviceAnswer.setResult(result);

        return returnSendRes(deviceAnswer);

    }

    /**
     * 主动注销订阅 0003
     *
     * @param num
     */
    public static DeviceLogout result0003(short num) {
        DeviceLogout deviceLogout = new DeviceLogout();

        deviceLogout.setResponseAttribute((short) 0x0001);
        deviceLogout.setMessageSerialNum(num);
        deviceLogout.setAgingtype((short) 0x0000);

        return returnSendRes(deviceLogout);
    }


    public static DeviceReg result0100(short provinceId,
                                       short cityId,
                                       String venderNum,
                                       String model,
                                       String sn,
                                       String code,
                                       byte platecolor,
                                       String carIdentification,
                                       String phoneNum,
                                       String schoolCode,
                                       String blueMac) {

        // Registration copies every argument as given, and code goes into the IMEI field. Unlike
        // most builders, this one sets no response attribute or aging type.
        DeviceReg deviceReg = new DeviceReg();
        deviceReg.setProvinceId(provinceId);
        deviceReg.setCityId(cityId);
        deviceReg.setVenderNum(venderNum);
        deviceReg.setModel(model);
        deviceReg.setSn(sn);
        deviceReg.setImei(code);
        deviceReg.setPlatecolor(platecolor);
        deviceReg.setCarIdentification(carIdentification);
        deviceReg.setPhoneNum(phoneNum);
        deviceReg.setSchoolCode(schoolCode);
        deviceReg.setBlueMac(blueMac);

        return returnSendRes(deviceReg);
    }


    /**
     * 教练员登录 0101
     *
     * @param coachnum
     * @param idcard
     * @param teachpermitted
     * @param gnssDataPackage
     */
    public static CoachLoginInRequest result0101(String coachnum,
                                                 String idcard,
                                                 String teachpermitted,
                                                 GNSSDataPackage gnssDataPackage) {

        // Coach login copies the identifiers and the caller's GNSS package unchanged.
        CoachLoginInRequest coachLoginInRequest = new CoachLoginInRequest();
        coachLoginInRequest.setCoachnum(coachnum);
        coachLoginInRequest.setIdcard(idcard);
        coachLoginInRequest.setTeachpermitted(teachpermitted);
        coachLoginInRequest.setGnssData(gnssDataPackage);

        coachLoginInRequest.setResponseAttribute((short) 0x0001);
        coachLoginInRequest.setAgingtype((short) 0x0000);
        setStreamNumber(coachLoginInRequest);
        return returnSendRes(coachLoginInRequest);
    }

    /**
     * 平台认证 0102
     *
     * @param config 设备注册参数
     */
    public static DeviceAuth result0102(DeviceConfig config) {
        // The timestamp is whole seconds since the epoch with the remainder dropped, so 12,345,678
        // ms becomes 12345. The same value is put in the message and fed into the signature, which
        // keeps the two equal.
        DeviceAuth auth = new DeviceAuth();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        auth.setTimestamp(timestamp);
        //签名 签名内容： 终端序列号 + 时间戳
        if (TextUtils.isEmpty(config.getPhoneNum())) {
            // An empty or null phone number stops authentication before any signing or sending.
            // The caller gets null, and no serial number is drawn.
            MyLog.i(TAG, "手机号为空");
            return null;
        }
        // The private key is loaded from the certificate and password in config, and the signed
        // input is the terminal serial number together with the timestamp set above.
        Sign sign = new Sign();
        try {
            String signString = sign.sign(config.getTerminalSerialNumber(), timestamp, sign.setPrivateKey(config.getCertificate(), config.getPasswd()));
            auth.setAuthPassword(signString);
        } catch (Exception e) {
            // If loading the key or signing throws, the stack trace is printed and the message
            // continues to returnSendRes without a password set by this method.
            e.printStackTrace();
        }
        auth.setMessageBodyP_encryption((short) 0x0000);
        return returnSendRes(auth);
    }

    /**
     * 教练员注销 0102
     *
     * @param coachnum
     * @param gnssDataPackage
     */
    public static CoachLoginOutRequest result0102(String coachnum, GNSSDataPackage gnssDataPackage) {

        // Coach logout shares the name result0102 with platform authentication, and Java picks the
        // overload from the argument types.
        CoachLoginOutRequest coachLoginOutRequest = new CoachLoginOutRequest();
        coachLoginOutRequest.setCoachnum(coachnum);
        coachLoginOutRequest.setGnssData(gnssDataPackage);

        coachLoginOutRequest.setResponseAttribute((short) 0x0001);
        coachLoginOutRequest.setAgingtype((short) 0x0000);

        return returnSendRes(coachLoginOutRequest);
    }


    /**
     * 查询终端参数 0104
     *
     * @param num
     * @param params_num
     * @param param_condition
     * @param list
     */
    public static DeviceGetParameterResponse result0104(short num, byte params_num, byte param_condition, List<DeviceParameter> list) {

        // params_num and param_condition are copied into the parameter-number and
        // page-parameter-number fields as given; nothing here checks them against the list size.
        DeviceGetParameterResponse deviceGetParameterResponse = new DeviceGetParameterResponse();
        deviceGetParameterResponse.setSerialNumber(num);
        deviceGetParameterResponse.setParameterNum(params_num);
        deviceGetParameterResponse.setPageParameterNum(param_condition);
        deviceGetParameterResponse.setParameterlist(list);

        deviceGetParameterResponse.setResponseAttribute((short) 0x0001);
        deviceGetParameterResponse.setAgingtype((short) 0x0000);

        return returnSendRes(deviceGetParameterResponse);
    }


    /**
     * 定位信息上报 0200
     *
     * @param gnssDataPackage
     * @param list
     */
    public static LocationInformationReport result0200(GNSSDataPackage gnssDataPackage, List<LocationAdditionalInformation> list) {

        // The GNSS package and the additional-information list are attached as given. Unlike most
        // builders, this one also sets the subpackage attribute to zero.
        LocationInformationReport reportInfo = new LocationInformationReport();
        reportInfo.setLocationBaseInfo(gnssDataPackage);
        reportInfo.setLocationAddinfolist(list);

        //业务消息属性
        reportInfo.setResponseAttribute((short) 0x0001);//消息体长度
        reportInfo.setAgingtype((short) 0x0000);//加密方式
        reportInfo.setMessageBodyP_issubpackage((short) 0x0000);//是否分包
        return returnSendRes(reportInfo);
    }

    /**
     * 定位信息查询 0201 --》8201
     *
     * @param gnssDataPackage
     * @param list
     */
    public static LocationInfoQueryRequest result0201(GNSSDataPackage gnssDataPackage, List<LocationAdditionalInformation> list) {
        // Uses the same field layout as result0200 but on the location query request type. This
        // result0201 overload is chosen by its GNSSDataPackage and List parameters.
        LocationInfoQueryRequest locationInfoQueryRequest = new LocationInfoQueryRequest();
        locationInfoQueryRequest.setLocationBaseInfo(gnssDataPackage);
        locationInfoQueryRequest.setLocationAddinfolist(list);

        //业务消息属性
        locationInfoQueryRequest.setResponseAttribute((short) 0x0001);//消息体长度
        locationInfoQueryRequest.setAgingtype((short) 0x0000);//加密方式
        locationInfoQueryRequest.setMessageBodyP_issubpackage((short) 0x0000);//是否分包

        return returnSendRes(locationInfoQueryRequest);
    }


    /**
     * 学员登录 0201 --》8201
     *
     * @param stunum
     * @param coachnum
     * @param subject
     * @param carType
     * @param lesson
     * @param stuPackage
     */
    public static StudentLoginInRequest result0201(String stunum, String coachnum, int subject, String carType, int lesson, GNSSDataPackage stuPackage) {
        // subject only feeds the course code as its level, while lesson goes into the subject id
        // field.
        StudentLoginInRequest request = new StudentLoginInRequest();
        request.setStunum(stunum);//学员号
        request.setCoachnum(coachnum);//教练号
        // The course code comes from carType and subject through getKCBM, with subject used as the
        // level. For example, ("C2", 3) gives "1223360000".
        request.setSubjcode(getKCBM(carType, subject));//培训课程编码
        request.setSubjId(lesson);
        request.setGnssData(stuPackage);

        //业务消息属性
        request.setResponseAttribute((short) 0x0001);//消息体长度
        request.setAgingtype((short) 0x0000);//加密方式

        return returnSendRes(request);

    }


    /**
     * 学员登出 0202 --》8202
     *
     * @param stunum
     * @param time         //登出时间
     * @param hours        //当前累计课时
     * @param curCourse    //当前累计学时
     * @param lesson
     * @param stuPackage
     */
    public static StudentLoginOutRequest result0202(String stunum, String time, short hours, short curCourse, int lesson, GNSSDataPackage stuPackage) {
        // The logout time, hours and course counters are copied as given, and this method does no
        // time-format check.
        StudentLoginOutRequest outRequest = new StudentLoginOutRequest();
        outRequest.setStunum(stunum);
        outRequest.setLoginOutTime(time);
        outRequest.setCurrentTrainingHours(hours);
        outRequest.setCurrentTrainingCourse(curCourse);
        outRequest.setSubjId(lesson);
        outRequest.setGnssData(stuPackage);

        //业务消息属性
        outRequest.setResponseAttribute((short) 0x0001);//消息体长度
        outRequest.setAgingtype((short) 0x0000);//加密方式

        return returnSendRes(outRequest);

    }

    /**
     * 学时记录上传 0203 --》8205
     *
     * @param recordId
     * @param requestType
     * @param stunum
     * @param coachnum
     * @param lesson
     * @param startTime
     * @param subject
     * @param carType
     * @param recordStatus
     * @param maxSpeed
     * @param mileage
     * @param gnssDataPackage
     * @param listx
     */
    public static ClassHourRecordRequest result0203(String recordId,
                                                    byte requestType,
                                                    String stunum,
                                                    String coachnum,
                                                    int lesson,
                                                    String startTime,
                                                    int subject,
                                                    String carType,
                                                    byte recordStatus,
                                                    short maxSpeed,
                                                    short mileage,
                                                    GNSSDataPackage gnssDataPackage,
                                                    List<LocationAdditionalInformation> listx) {
        // Builds the class-hour record from caller values. recordId, startTime and the GNSS data
        // are copied as given, and returnSendRes decides whether the record is returned or null is
        // returned.
        ClassHourRecordRequest request = new ClassHourRecordRequest();
        request.setClassHourRecordId(recordId); // 本地创建的记录id
        request.setRequesttype(requestType); //请求类型（0：补传 1：本次报送）
        request.setStunum(stunum);//学员编号
        request.setCoachnum(coachnum);//教练编号
        request.setSubjId(lesson);//训练模式
        request.setRecodeCreattime(startTime); //统计开始时间
        // The same course-code rule as student login applies, so with equal carType and subject the
        // codes match.
        request.setSubjcode(getKCBM(carType, subject));//学时编码
        request.setRecordStatus(recordStatus);//训练记录状态  2学时开始 3模拟模式状态 4学时结束
        request.setMaximumSpeed(maxSpeed);//最大速度
        request.setMileage(mileage);//实际里程
        request.setGnssData(gnssDataPackage);//北斗定位信息
        request.setLocationAddinfolist(listx);//定位附加包

        //业务消息属性
        request.setResponseAttribute((short) 0x0001);//消息体长度
        request.setAgingtype((short) 0x0000);//加密方式
        return returnSendRes(request);

    }

    /**
     * 通用学时记录响应 0205 --》8205
     *
     * @param l_result
     */
    public static ComClassHourRecordResponse result0205(byte l_result) {
        // Apart from the usual attribute pair, only the result byte is set.
        ComClassHourRecordResponse response = new ComClassHourRecordResponse();
        response.setResult(l_result);

        //业务消息属性
        response.setResponseAttribute((short) 0x0001);//消息体长度
        response.setAgingtype((short) 0x0000);//加密方式

        return returnSendRes(response);
    }

    /**
     * 即时拍照响应 0301 --》8301
     */
    public static ImmediatelyPhotoResponse result0301(byte result, byte uploadMode, byte passageWay, byte photoSize) {
        // All four bytes are copied unchanged, with no range check here.
        ImmediatelyPhotoResponse response = new ImmediatelyPhotoResponse();
        response.setResult(result);
        response.setUploadMode(uploadMode);
        response.setPassageWay(passageWay);
        response.setPhotoSize(photoSize);

        //业务消息属性
        response.setResponseAttribute((short) 0x0001);//消息体长度
        response.setAgingtype((short) 0x0000);//加密方式
        return returnSendRes(response);
    }


    /**
     * 照片查询响应 0302 --》8302
     *
     * @param result
     */
    public static QueryPhotoResponse result0302(byte result) {
        QueryPhotoResponse response = new QueryPhotoResponse();
        response.setResult(result);
        //业务消息属性
        response.setResponseAttribute((short) 0x0001);//消息体长度
        response.setAgingtype((short) 0x0000);//加密方式
        return returnSendRes(response);
    }


    /**
     * 照片查询结果上报 0303 --》8303
     *
     * @param isend  -->sendIsEnd
     * @param num
     * @param curnum
     * @param list
     */
    public static PhotoQueryResultsRequest result0303(byte isend, byte num, byte curnum, List<String> list) {

        // The four arguments are stored as given; the list is not compared with num or curnum
        // here.
        PhotoQueryResultsRequest request = new PhotoQueryResultsRequest();
        request.setSendIsEnd(isend);//是否继续发送照片
        request.setPhotoNum(num);//本次开始编号
        request.setCurrentPhotoNum(curnum);//本次有效编号
        request.setPhotoNolist(list);//照片编号列表

        //业务消息属性
        request.setResponseAttribute((short) 0x0001);//消息体长度
        request.setAgingtype((short) 0x0000);//加密方式
        return returnSendRes(request);

    }


    /**
     * 指定照片上传响应 0304 --》8304
     */
    public static UploadDesignatedPhotosResponse result0304(byte result) {

        UploadDesignatedPhotosResponse response = new UploadDesignatedPhotosResponse();
        response.setResult(result);

        //业务消息属性
        response.setResponseAttribute((short) 0x0001);//消息体长度
        response.setAgingtype((short) 0x0000);//加密方式
        return returnSendRes(response);
    }


    /**
     * 发送照片包初始化-->尝试重拍 0305 --》8305
     *
     * @param mediaid
     * @param code
     * @param m_photo_type
     * @param m_passagewayid
     * @param m_photoOrVideo   //照片/视频组成 0-照片 1-视频 2-音频
     * @param m_mediaEventCode
     * @param m_package_num
     * @param m_photo_size
     * @param m_classhourid
     * @param m_stupackage
     * @param m_confidence
     * @param listx
     */
    public static UploadPhotosIni result0305(String mediaid,
                                             String code,
                                             byte m_photo_type,
                                             byte m_passagewayid,
                                             byte m_photoOrVideo,
                                             byte m_mediaEventCode,
                                             short m_package_num,
                                             int m_photo_size,
                                             int m_classhourid,
                                             GNSSDataPackage m_stupackage,
                                             byte m_confidence,
                                             List<LocationAdditionalInformation> listx
    ) {
        // Every argument is stored unchanged; the package count and photo data size are not
        // checked against each other here.
        UploadPhotosIni photosIni = new UploadPhotosIni();

        photosIni.setPhotoNo(mediaid);//照片编号
        photosIni.setStunum(code);//学员编号
        photosIni.setUploadMode(m_photo_type);//照片类型
        photosIni.setPassageWay(m_passagewayid);//通道号
        photosIni.setPhotoSize(m_photoOrVideo);//照片尺寸
        photosIni.setEventType(m_mediaEventCode);//照片存储事件
        photosIni.setPackageNum(m_package_num);
        photosIni.setPhotoDataSize(m_photo_size);
        photosIni.setClassId(m_classhourid);//所属记录id
        photosIni.setGnssData(m_stupackage);
        photosIni.setFaceConfidence(m_confidence);//面部置信度
        photosIni.setLocationAddinfolist(listx);


        //业务消息属性
        photosIni.setResponseAttribute((short) 0x0001);//消息体长度
        photosIni.setAgingtype((short) 0x0000);//加密方式


        return returnSendRes(photosIni);
    }

    /**
     * 设备参数设置应答 0501
     *
     * @param l_result
     */
    public static DeviceParameterSetRequest result0501(byte l_result) {
        // Only the result byte varies between calls; the rest is the usual attribute pair.
        DeviceParameterSetRequest setRequest = new DeviceParameterSetRequest();
        setRequest.setResult(l_result);

        //业务消息属性
        setRequest.setResponseAttribute((short) 0x0001);//消息体长度
        setRequest.setAgingtype((short) 0x0000);//加密方式

        return returnSendRes(setRequest);
    }


    /**
     * 禁训禁考设置应答 0502
     *
     * @param l_result
     * @param l_isForbidden
     * @param msgLength
     * @param l_message
     */
    public static ForbiddenSetRequest result0502(byte l_result, byte l_isForbidden, byte msgLength, String l_message) {
        // msgLength is stored as passed and is not derived from l_message here, so the two can
        // disagree when the caller passes inconsistent values.
        ForbiddenSetRequest request = new ForbiddenSetRequest();
        request.setResult(l_result);
        request.setIsForbidden(l_isForbidden);
        request.setMessageLength(msgLength);
        request.setMessageStr(l_message);

        //业务消息属性
        request.setResponseAttribute((short) 0x0001);//消息体长度
        request.setAgingtype((short) 0x0000);//加密方式


        return returnSendRes(request);
    }


    /**
     * 平台查询终端参数的响应
     *
     * @param m_intensity  //0x0000 自动调整 0x0001 --》6  0x0006 --》1
     * @param m_faceup
     * @param m_faceconf
     * @param m_continuedeladdr
     * @param m_myGpsUploadTime //终端GPS上报间隔e1
     * @param m_lossKill
     * @param m_lossSubsequent
     * @param module
     * @param mileageOrTime
     * @param mileageOrTime_inttime //定义时间
     */
    public static QueryDeviceParameterResquest result0503(byte m_intensity,
                                                          byte m_faceup,
                                                          byte m_faceconf,
                                                          byte m_continuedeladdr,
                                                          short m_myGpsUploadTime,
                                                          short m_lossKill,
                                                          short m_lossSubsequent,
                                                          byte module,
                                                          byte mileageOrTime,
                                                          short mileageOrTime_inttime) {
        QueryDeviceParameterResquest request = new QueryDeviceParameterResquest();

        // The parameter number is always zero, and every other field is copied from the arguments
        // unchanged.
        request.setParameterNo((byte) 0x00);//参数编号
        request.setCameraTimeInterva(m_intensity);//增强模式开启时间时间段间隔
        request.setUploadSetting(m_faceup);//抓拍时间段
        request.setIsReadAddInfo(m_faceconf);//定位附加信息间隔设置
        request.setContinueDelayTime(m_continuedeladdr);//继续定位延时上传时间
        request.setgNSSPackTimeInterva(m_myGpsUploadTime);//GNSS打包和时间间隔设置
        request.setLoginOutDelayTime(m_lossKill);//登出间隔定位
        request.setLoginInDelayTime(m_lossSubsequent);//登入间隔定位
        request.setSchoolTeaching(module);
        request.setSchoolLearning(mileageOrTime);//登学时记录需求规定
        request.setTimeInterval(mileageOrTime_inttime);


        //业务消息属性
        request.setResponseAttribute((short) 0x0001);//消息体长度
        request.setAgingtype((short) 0x0000);//加密方式

        return returnSendRes(request);

    }


    /**
     * Stamps the serial number before the send check, so every message that checkSend sees already
     * carries its number. A true result returns the same object and false returns null. That null
     * flows out of most public builders in this class, so callers must test for it.
     */
    private static <M extends JspxMessage> M returnSendRes(M m) {

        setStreamNumber(m);

        if (TcpClient.checkSend(m)) {
            return m;
        }
        return null;
    }

    /**
     * 设置流水号
     *
     * @param msg
     */
    private static void setStreamNumber(JspxMessage msg) {
        // The number comes from SpServerStreamNumber with the application context, so every
        // builder that stamps draws from the same source.
        short num = SpServerStreamNumber.getDrivingTrainingSerialNum(PhoneApplication.getApp());
        msg.setMessageSerialNum(num);
    }


}
