/*
 * Static client for the device's backend requests: each public method turns its arguments into a
 * request body and hands it, with an endpoint path, a string resource id and the caller's
 * callback, to HttpUtils.post, or, for weather and arbitrary URLs, to HttpUtils.download. Bodies
 * are built either by serialising a HashMap of string fields with fastjson or by calling
 * toJsonString on a parameter object. Face saving and order-item queries go through shared private
 * or public helpers, so the coach and student variants differ only in endpoint path or type code.
 * No state is kept here; results arrive only through the HTTPBaseResponse callbacks.
 */
package com.evlerex.jslauncher.http;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.BeiAnParam;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.entity.CoachFace;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.DailyWeather;
import com.evlerex.jslauncher.entity.ListResponseBean;
import com.evlerex.jslauncher.entity.PhotoUpload;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.entity.SchoolBean;
import com.evlerex.jslauncher.entity.StudentFaceDataVO;
import com.evlerex.jslauncher.entity.StudentInfoVO;

import java.util.HashMap;
import java.util.Map;

/**
 * The class holds only static members, so every call is independent and the order in which
 * requests are made is up to the caller.
 */
public class ServiceRequest {

    private static final String TAG = "ServiceRequest";

    /**
     * This field shares its name with the getServerTime method, which Java allows because fields
     * and methods have separate namespaces.
     */
    private static final String getServerTime = "/systemtime/now";// 获取系统当前时间

    private static final String getCoachFace = "/faceRecognition/coachFace";// 获取人脸数据

    private static final String uploadTrainPhoto = "/trainphoto/upload";// 上传培训的照片

    private static final String saveCoachFaceByIdCard = "/faceRecognition/saveCoachFaceByIdCard";

    private static final String saveStudentFaceByIdCard = "/faceRecognition/saveStudentFaceByIdCard";
    private static final String updateCoachFace = "/faceRecognition/saveCoachFace";// 更新教练员人脸特征数据
    private static final String updateStudentFace = "/faceRecognition/saveStudentFace";// 更新人脸特征数据
    public static final String UPDATE_COACH_FACE = "/faceRecognition/updateCoachFace";// 更新教练人脸特征

    private static final String getStudentFace = "/faceRecognition/studentFace";// 获取人脸数据

    private static final String STUDENT_INFO = "/student/getStudentInfoByIdCard";// 根据学员身份证获取学员信息

    private static final String BIND = "/device/binding";// 设备绑定

    private static final String BIND_VERIFY = "/device/bindingVerify";// 绑定验证

    private static final String GET_ALL_SCHOOL_BY_TOWN = "/school/getAllSchoolByTown";// 获取驾校下拉列表

    private static final String DEVICEREGINFO = "/device/deviceRegInfo";

    private static final String COACHINFO = "/coach/coachInfo";

    private static final String CHANGE_BLUETOOTH = "/device/changebluetooth";// 切换蓝牙

    private static final String QUERYORDERITEM = "/orderItem/queryOrderItem";// 获取教练科目

    private static final String QUERY_BLUETTOOTH_TYPE = "/bluetoothType/queryBluettoothType";// 获取蓝牙类型

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ServiceRequest() {

    }

    /**
     * 取消请求
     */
    public static void cancelRequest() {
        // Delegates wholesale to HttpUtils.cancelTasks; no single request can be chosen here.
        HttpUtils.cancelTasks();
    }

    /**
     * 获取服务器系统时间
     *
     * @param activity 不许为空
     * @param callBack
     */
    public static void getServerTime(Activity activity, HTTPBaseResponse<String> callBack) {
        // The body is null, so this request carries no parameters, only the path.
        HttpUtils.post(activity, R.string.get_system_time, false,
                getServerTime, null, callBack);
    }

    /**
     * 获取教练员人脸数据
     *
     * @param activity    不许为空
     * @param num         教练员编号
     * @param jsonRequest
     */
    public static void getCoachFace(Activity activity, String num,
                                    HTTPBaseResponse<CoachFace> jsonRequest) {
        // The keys of a HashMap are not kept in insertion order, so the field order of the JSON
        // body follows HashMap iteration and not the order of the put calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("num", num);
        // The result of PhoneApplication.getDeviceInfo() is dereferenced without a check, so it
        // must be non-null before any request that sends deviceModel.
        map.put("deviceModel", PhoneApplication.getDeviceInfo().getDeviceModel());
        HttpUtils.post(activity, R.string.get_coach_face, true, getCoachFace,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 获取学员人脸数据
     *
     * @param activity    不许为空
     * @param num         学员编号
     * @param jsonRequest
     */
    public static void getStudentFace(Activity activity, String num,
                                      HTTPBaseResponse<StudentFaceDataVO> jsonRequest) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("num", num);
        map.put("deviceModel", PhoneApplication.getDeviceInfo().getDeviceModel());
        HttpUtils.post(activity, R.string.get_student_face, true, getStudentFace,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 更新教练员人脸数据
     *
     * @param activity    不许为空
     * @param faceData    教练员人脸数据
     * @param num         教练员编号
     * @param jsonRequest
     */
    public static void saveCoachFace(Activity activity, String num, String faceData,
                                     String collectPhoto,
                                     HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Coach and student saves differ only in the path passed here: updateCoachFace here,
        // updateStudentFace in saveStudentFace.
        saveFaceData(activity, updateCoachFace, num, faceData, collectPhoto,
                jsonRequest);
    }

    /**
     * 更新教练员人脸数据
     *
     * @param activity     不许为空
     * @param faceData     教练员人脸数据
     * @param collectPhoto
     * @param jsonRequest
     */
    public static void saveCoachFaceByIdCard(Activity activity, String idcard, String faceData,
                                             String collectPhoto,
                                             HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Shares saveFaceByIdCard with saveStudentFaceByIdCard; only the path differs.
        saveFaceByIdCard(activity, saveCoachFaceByIdCard, idcard, faceData, collectPhoto,
                jsonRequest);
    }

    /**
     * 更新人脸数据
     *
     * @param activity
     * @param url
     * @param faceData
     * @param collectPhoto
     * @param jsonRequest
     */
    public static void saveFaceByIdCard(Activity activity, String url, String idcard, String faceData,
                                        String collectPhoto,
                                        HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Unlike saveFaceData, this body is keyed by idcard instead of num and also carries
        // deviceModel.
        Map<String, String> map = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so in either case the collectPhoto key
        // is left out of the body entirely.
        if (!TextUtils.isEmpty(collectPhoto)) {
            map.put("collectPhoto", collectPhoto);
        }
        // faceData is put even when null or empty; only collectPhoto is conditional.
        map.put("faceData", faceData);
        map.put("deviceModel", PhoneApplication.getDeviceInfo().getDeviceModel());
        map.put("idcard", idcard);
        // Every id-card face save reuses the save_face_data resource, whichever endpoint url
        // names.
        HttpUtils.post(activity, R.string.save_face_data, false, url, JSON
                .toJSONString(map), jsonRequest);
    }

    /**
     * 更新人脸数据
     *
     * @param activity
     * @param url
     * @param num
     * @param faceData
     * @param collectPhoto
     * @param jsonRequest
     */
    private static void saveFaceData(Activity activity, String url, String num, String faceData,
                                     String collectPhoto,
                                     HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Builds the body for the number-keyed saves, with no deviceModel, unlike
        // saveFaceByIdCard.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(collectPhoto)) {
            map.put("collectPhoto", collectPhoto);
        }
        map.put("faceData", faceData);
        // num identifies the coach or student, according to which public method called in.
        map.put("num", num);
        HttpUtils.post(activity, R.string.save_face_data, false, url, JSON
                .toJSONString(map), jsonRequest);
    }

    /**
     * 更新学员人脸数据
     *
     * @param activity     不许为空
     * @param faceData     人脸数据
     * @param num          学员编号
     * @param collectPhoto
     * @param jsonRequest
     */
    public static void saveStudentFace(Activity activity, String num, String faceData,
                                       String collectPhoto,
                                       HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Only the path separates this from saveCoachFace; the body is built identically.
        saveFaceData(activity, updateStudentFace, num, faceData, collectPhoto,
                jsonRequest);
    }

    /**
     * 更新学员人脸数据
     *
     * @param activity     不许为空
     * @param faceData     人脸数据
     * @param collectPhoto
     * @param jsonRequest
     */
    public static void saveStudentFaceByIdCard(Activity activity, String idcard, String faceData,
                                               String collectPhoto,
                                               HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Same body as saveCoachFaceByIdCard, sent to the student path.
        saveFaceByIdCard(activity, saveStudentFaceByIdCard, idcard, faceData, collectPhoto,
                jsonRequest);
    }

    /**
     * 上传照片
     *
     * @param activity    不许为空
     * @param upload      PhotoUpload 对象
     * @param jsonRequest
     */
    public static void uploadTrainPhoto(Activity activity, PhotoUpload upload,
                                        HTTPBaseResponse<ResponseBean> jsonRequest) {
        // When IS_UPLOAD_PHOTO is false, no request is made, and a success response is built
        // locally instead.
        if (AppBuildConfig.IS_UPLOAD_PHOTO) {
            HttpUtils.post(activity, R.string.upload_train_photo, false,
                    uploadTrainPhoto, upload.toJsonString(), jsonRequest);
        } else {
            // upload.toJsonString() is still evaluated in the skip branch, so upload must be
            // non-null on both paths.
            MyLog.i(TAG, "uploadTrainPhoto：" + upload.toJsonString());
            // errorcode 0 with the message "测试" is the synthetic reply the callback receives when
            // uploading is switched off.
            ResponseBean responseBean = new ResponseBean();
            responseBean.setErrorcode(0);
            responseBean.setMessage("测试");
            // In this branch onSuccess runs synchronously on the caller's thread before the method
            // returns, not later through HttpUtils.
            jsonRequest.onSuccess(responseBean);
        }
    }

    /**
     * 补传照片
     *
     * @param activity    不许为空
     * @param upload      照片的 JSON 字符串
     * @param jsonRequest
     */
    public static void uploadTrainPhoto(Activity activity, String upload,
                                        HTTPBaseResponse<ResponseBean> jsonRequest) {
        // This overload takes an already serialised JSON string and posts it unchanged, so
        // re-sending a stored upload does not rebuild a PhotoUpload.
        if (AppBuildConfig.IS_UPLOAD_PHOTO) {
            // The whole JSON payload is logged before posting, so large bodies produce large log
            // lines.
            MyLog.i(TAG, "开始补传：" + upload);
            HttpUtils.post(activity, R.string.upload_train_photo, false,
                    uploadTrainPhoto, upload, jsonRequest);
        } else {
            MyLog.i(TAG, "uploadTrainPhoto：" + upload);
            ResponseBean responseBean = new ResponseBean();
            responseBean.setErrorcode(0);
            responseBean.setMessage("测试");
            // Same synthetic success as the PhotoUpload overload, delivered immediately.
            jsonRequest.onSuccess(responseBean);
        }
    }

    /**
     * 获取实名制信息
     *
     * @param activity    不许为空
     * @param idcard      学员身份证号
     * @param jsonRequest
     */
    public static void getStudentInfo(Activity activity, String idcard,
                                      HTTPBaseResponse<StudentInfoVO> jsonRequest) {
        // The body holds only the idcard field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("idcard", idcard);
        HttpUtils.post(activity, R.string.get_student_info, true, STUDENT_INFO,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 获取设备注册信息
     *
     * @param activity
     * @param logicalId
     * @param jsonRequest
     */
    public static <T> void deviceRegInfo(Activity activity, String logicalId,
                                         HTTPBaseResponse<T> jsonRequest) {
        HashMap<String, String> map = new HashMap<String, String>();
        // logicalId is sent under the key "imei"; the server sees only that key name.
        map.put("imei", logicalId);
        HttpUtils.post(activity, R.string.device_reg_info, true, DEVICEREGINFO,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 获取驾校信息
     *
     * @param activity
     * @param areaCodeTown 区域
     * @param jsonRequest
     */
    public static void getAllSchoolByTown(Activity activity, String areaCodeTown,
                                          HTTPBaseResponse<SchoolBean> jsonRequest) {
        HashMap<String, String> map = new HashMap<String, String>();
        // areaCodeTown is sent as given; a null value is not filtered here.
        map.put("areaCodeTown", areaCodeTown);
        HttpUtils.post(activity, R.string.get_school, true,
                GET_ALL_SCHOOL_BY_TOWN, JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 绑定设备
     *
     * @param activity
     * @param beiAnParam
     * @param jsonRequest
     */
    public static void beiAn(Activity activity, BeiAnParam beiAnParam,
                             HTTPBaseResponse<ResponseBean> jsonRequest) {
        // BeiAnParam serialises itself; beiAn and register post the same object format to BIND and
        // BIND_VERIFY respectively.
        HttpUtils.post(activity, R.string.bind, true, BIND, beiAnParam
                .toJsonString(), jsonRequest);
    }

    /**
     * 设备绑定验证
     *
     * @param activity
     * @param beiAnParam
     * @param jsonRequest
     */
    public static void register(Activity activity, BeiAnParam beiAnParam,
                                HTTPBaseResponse<ResponseBean> jsonRequest) {
        // Takes the same BeiAnParam as beiAn, so one object built by the caller can serve both
        // calls.
        HttpUtils.post(activity, R.string.bind_verify, true, BIND_VERIFY,
                beiAnParam.toJsonString(), jsonRequest);
    }

    /**
     * 获取教练信息
     *
     * @param activity
     * @param idCardNum
     * @param jsonRequest
     */
    public static void getCoachInfo(Activity activity, String idCardNum,
                                    HTTPBaseResponse<CoachInfo> jsonRequest) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The idcard key matches the one used by getStudentInfo, but the path differs.
        map.put("idcard", idCardNum);
        HttpUtils.post(activity, R.string.get_coach_info, true, COACHINFO,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 切换蓝牙
     *
     * @param activity
     * @param imei
     * @param bluetoothType
     * @param jsonRequest
     */
    public static void changeBluetooth(Activity activity, String imei, int bluetoothType,
                                       String bluetoothMac,
                                       HTTPBaseResponse<ResponseBean> jsonRequest) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("imei", imei);
        // The int becomes its decimal string, so bluetoothType 2 is sent as "2" and every body
        // value stays a String.
        map.put("bluetoothType", String.valueOf(bluetoothType));
        // The Mac address goes out under the key "blueMac", not the parameter's name.
        map.put("blueMac", bluetoothMac);
        HttpUtils.post(activity, R.string.bind, true, CHANGE_BLUETOOTH,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 获取课程列表
     *
     * @param activity    不许为空
     * @param coachID     教练员在平台上的唯一编号
     * @param jsonRequest
     */
    public static void queryAllOrderItem(Activity activity, String coachID,
                                         HTTPBaseResponse<ListResponseBean> jsonRequest) {
        // Passes type "2"; queryCurrentOrderItem passes "1", and both share queryOrderItem.
        queryOrderItem(activity, coachID, "2", jsonRequest);
    }

    /**
     * 获取课程列表
     *
     * @param activity    不许为空
     * @param coachID     教练员在平台上的唯一编号
     * @param jsonRequest
     */
    public static void queryCurrentOrderItem(Activity activity, String coachID,
                                             HTTPBaseResponse<ListResponseBean> jsonRequest) {
        queryOrderItem(activity, coachID, "1", jsonRequest);
    }

    private static void queryOrderItem(Activity activity, String coachID, String type,
                                       HTTPBaseResponse<ListResponseBean> jsonRequest) {
        // The body combines coachId, deviceModel and the type code; coachId is sent even if null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("coachId", coachID);
        map.put("deviceModel", PhoneApplication.getDeviceInfo().getDeviceModel());
        map.put("type", type);// 1代表获取当前科目，2代表获取全部科目
        HttpUtils.post(activity, R.string.query_order, true, QUERYORDERITEM,
                JSON.toJSONString(map), jsonRequest);
    }

    /**
     * 获取天气预报
     *
     * @param activity    不许为空
     * @param locationx   定位的纬度
     * @param locationy   定位的经度
     * @param jsonRequest
     */
    public static void getDailyWeather(Activity activity, double locationx, double locationy,
                                       HTTPBaseResponse<DailyWeather> jsonRequest) {
        // The location parameter is left empty at the end of this string so coordinates can be
        // appended below.
        String url = AppBuildConfig.WEATHER_BASE_URL + "/v3/weather/daily.json?key=YOUR_SENIVERSE_API_KEY&language=zh-Hans&unit=c&start=0&days=1&location=";
        // The default applies if either coordinate is exactly zero, and then both are replaced:
        // with (0, 120.1), neither 0 nor 120.1 is sent, only the default pair.
        if (locationx == 0d || locationy == 0d) {
            // 未定位时使用默认坐标
            locationx = 34.769819;
            locationy = 113.716056;
        }
        // Appends "latitude:longitude" through Double's string conversion, so (30.5, 114.3) ends
        // the URL with "location=30.5:114.3".
        url = url + locationx + ":" + locationy;
        // Goes through download rather than post, with the full URL built here instead of a
        // relative path.
        HttpUtils.download(activity, R.string.update_weather, url, jsonRequest);
    }

    /**
     * 下载指定url的内容
     *
     * @param activity    不许为空
     * @param url         下载地址
     * @param jsonRequest
     */
    public static void getRLTZ(Activity activity, String url,
                               HTTPBaseResponse<String> jsonRequest) {
        // The url is passed through untouched, and the result is delivered to the callback as a
        // String.
        HttpUtils.download(activity, R.string.get_rltz, url, jsonRequest);
    }

    /**
     * 获取蓝牙类型
     *
     * @param activity
     * @param callBack
     */
    public static void queryBleType(Activity activity, HTTPBaseResponse<BleType> callBack) {
        // A null body again, like getServerTime, so only the path identifies the request.
        HttpUtils.post(activity, R.string.get_ble_type, false, QUERY_BLUETTOOTH_TYPE, null, callBack);
    }
}
