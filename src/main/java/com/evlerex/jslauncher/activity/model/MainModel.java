/*
 * Runs the main screen's workflow: looking up the device's registration by IMEI, coach sign-in and
 * sign-out against the platform with a photo upload, student lookup and face matching, and the
 * choice of training mode when training starts. Coach sign-out takes and uploads a photo first,
 * and photoUploadFinish then sends the logout message. Sign-in goes the other way: coachLogin
 * sends the request first and uploads the photo after a successful result. Server lookups chain
 * from one success callback to the next, for example coach info, then coach face, then the view's
 * recognition step. Fields such as mCoachInfo, isCoachLogin, mCurrentPeriodOrders and
 * studentUserInfo carry that progress between calls. Location reports begin only after a
 * successful terminal auth.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.view.MainView;
import com.evlerex.jslauncher.ble.BluetoothLeService;
import com.evlerex.jslauncher.ble.CKBluetoothLeService;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.CoachFace;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.entity.DeviceInfo;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.InfoHistory;
import com.evlerex.jslauncher.entity.ListResponseBean;
import com.evlerex.jslauncher.entity.QueryOrder;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.entity.StudentFaceDataVO;
import com.evlerex.jslauncher.entity.StudentInfoVO;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.server.OfflineService;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.DeviceUtils;
import com.evlerex.jslauncher.utils.MyTimer;
import com.evlerex.jslauncher.utils.StringUtils;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class MainModel extends BaseModel<MainView> {

    private static final String TAG = "MainModel";
    private static final String OTHER = "1";
    /**
     * Compared with the face-collection location the server returns. A match sends the user to
     * faceRecognize with feature data, and any other value goes to faceVerify with ID card and
     * photo.
     */
    private static final String ANDROID_DEVICE = "2";

    /**
     * Created only when auth succeeds. An existing timer is stopped before a new one replaces it,
     * so repeated auths keep one report timer. clearDeviceInfo and exit stop it and set it to
     * null.
     */
    private MyTimer locationReportClock;

    /**
     * Filled by getCoachInfo before sign-in and read by coachLogin, coachLogout and startTrain
     * without null checks. It is cleared by a logout result of 1 or by clearCoachLogin.
     */
    protected CoachInfo mCoachInfo;
    /**
     * Set by getCurrentOrders. checkOrder indexes into it by list position, and getOrder scans it
     * by ID card, so both depend on the latest query.
     */
    private List<QueryOrder> mCurrentPeriodOrders;
    /**
     * Set only by getStudentInfo on the QR path, and used by startTrain for training without an
     * order.
     */
    private StudentInfoVO mCurrentStudentInfo;
    /**
     * Built by checkOrder or getStudentFace, with name holding the ID card. startTrain writes into
     * it directly, so one of those must have run first.
     */
    private UserInfo studentUserInfo;

    /**
     * True only after the platform answers sign-in with result 1. It is reset by a logout result
     * of 1 or by clearCoachLogin.
     */
    private boolean isCoachLogin;
    /**
     * Wall-clock time of the last successful sign-in. studentLogin compares it with now through
     * DateUtils.isSamePeriod.
     */
    private long coachLoginTimeStamp;
    /**
     * Written only by checkOrder, from the selected order's face data.
     */
    private String mCurrentStudentFacePath;

    public MainModel(Activity activity, MainView view) {
        super(activity, view);
    }

    @Override
    protected void onTakePhoto(byte photoType, boolean isSuccess, ICamera.PhotoListener photoListener) {
        super.onTakePhoto(photoType, isSuccess, photoListener);
        // This checks mUploadPhotoType rather than the photoType argument. The error dialog
        // appears only for a failed shot while a coach sign-in or sign-out photo is
        // pending.
        if (!isSuccess && (mUploadPhotoType == COACH_LOGIN
                || mUploadPhotoType == COACH_LOGOUT)) {
            //摄像头异常
            mView.speak(R.raw.camera_error);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name);
            builder.setMessage("摄像头异常拍照失败,请退出程序后重试");
            builder.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ViewUtils.exitApplication(mContext);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog builder is not shown here. It goes to onUploadPhotoTimeout along with
            // photoType.
            onUploadPhotoTimeout(builder, photoType);
        }
    }

    /**
     * Runs once the base class has finished an upload. For sign-in the photo is the last step, so
     * only the timeout armed for it is cancelled. For sign-out the photo comes first and
     * coachLogout then sends the logout message. The front camera is released in both cases.
     */
    @Override
    protected void photoUploadFinish(byte type) {
        super.photoUploadFinish(type);
        switch (type) {
            case COACH_LOGIN:
                PhoneApplication.getFrontCamera().exit(null);
                cancelTimeout();
                break;
            case COACH_LOGOUT:
                PhoneApplication.getFrontCamera().exit(null);
                coachLogout();
                break;
        }
    }

    @Override
    protected void authResponse(PlatformAnswer answer) {
        super.authResponse(answer);
        // A result of 0 means auth succeeded. Any other result leaves the current timer, if there
        // is one, running unchanged.
        if (answer.getResult() == 0) {
            //认证成功才开始上传定位信息
            MyLog.e(TAG,"位置上报定时器执行");
            if (locationReportClock != null) {
                locationReportClock.stop();
            }

            // The period passed is 10 * 1000 ms, which is 10 seconds between location reports.
            locationReportClock = MyTimer.getClock("位置上报", locationReportRunnable, 10 * 1000L);
        }
    }

    /**
     * Sends the current GNSS fix plus LocationAddinfo through mService. Its callback is null, so
     * replies to location reports are not handled here.
     */
    private Runnable locationReportRunnable = new Runnable() {
        @Override
        public void run() {

            mService.deviceLoc(mGpsPlusTIY.getGnss(),LocationAddinfo(),null);

        }
    };

    @Override
    protected void onBleReceive(final Intent intent) {
        // Only the three GATT connection actions update the status text, and every other broadcast
        // action is ignored.
        switch (intent.getAction()) {
            case BluetoothLeService.ACTION_GATT_CONNECTED:
                mView.bleStateChange("OBD已连接");
                break;
            case BluetoothLeService.ACTION_GATT_DISCONNECTED:
                mView.bleStateChange("OBD连接断开");
                break;
            case BluetoothLeService.ACTION_GATT_CONNECTEING:
                mView.bleStateChange("OBD正在连接");
                break;
        }
    }

    /**
     * 是否完成注册与绑定
     */
    public boolean hasRegistered() {
        // A config that still equals a newly built DeviceConfig counts as unregistered, so the
        // answer rests on DeviceConfig.equals.
        return !Objects.equals(PhoneApplication.getDeviceInfo(), new DeviceConfig());

    }


    /**
     * isAuto mutes the error and failure UI so a background check stays silent. A success is
     * handled the same way either way, and a device with no phone number still prompts car
     * registration.
     */
    public void deviceRegInfo(boolean isAuto) {
        final String imei = DeviceUtils.getIMEI(mContext);
        ServiceRequest.deviceRegInfo(mContext, imei, new HttpResponse<DeviceInfo>(mContext) {

            @Override
            public void onError(int what, IOException e) {
                if (isAuto) {
                    return;
                }
                super.onError(what, e);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                if (isAuto) {
                    return;
                }
                // Error code 3 is routed to the same car-registration prompt as a device with no
                // bound car.
                if (responseBean.getErrorcode() == 3) {
                    mView.registerCar();
                } else {
                    mView.dialog(responseBean.getMessage());
                }
            }

            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                Beta.checkUpgrade();
                // An empty phone number in the reply is the sign that no car is bound to this
                // terminal.
                if (TextUtils.isEmpty(deviceInfo.getPhoneNum())) {
                    //没有绑定车辆
                    mView.registerCar();
                } else {
                    //已经绑定车辆
                    InfoDBBean.CarInfo carInfo = new InfoDBBean.CarInfo();
                    carInfo.setImei(imei);
                    carInfo.setJson(deviceInfo.toJson());
                    carInfo.setUpdateTime(System.currentTimeMillis());
                    DBDao.getInstance().replace(carInfo);

                    //终端配置
                    DeviceConfig info = new DeviceConfig();
                    info.setCertificate(deviceInfo.getCert());
                    info.setPasswd(deviceInfo.getPasswd());
                    info.setPhoneNum(deviceInfo.getPhoneNum());
                    info.setPlatformNumber(deviceInfo.getPlatformNum());
                    info.setInstitutionNumber(deviceInfo.getInscode());
                    info.setTerminalSerialNumber(deviceInfo.getDevnum());
                    info.setCarLicenceNum(deviceInfo.getBindingCarLicnum());
                    info.setTrainMode(deviceInfo.getTrainMode()); //服务器下发培训模式
                    info.setArea(deviceInfo.getPolygonStr());
                    info.setBlueMac(deviceInfo.getBlueMac());
                    info.setDeviceModel(deviceInfo.getDeviceModel());
                    info.setBluetoothType(deviceInfo.getBluetoothType());
                    info.setIsDownOrder(deviceInfo.getIsDownOrder());
                    info.setDevNum(deviceInfo.getDevnum());
                    PhoneApplication.updateDeviceInfo(info);
                    mView.updateDeviceRegInfo(info.getCarLicenceNum());

                    //绑定平台服务器
                    bindTcpService(mContext);
                    // A BLE auto-connect starts only when the server supplied a MAC, using the
                    // bluetooth type from the same reply.
                    if (!TextUtils.isEmpty(info.getBlueMac())) {
                        bleManager.autoScanConnect(mContext,info.getBluetoothType(),info.getBlueMac());
                    }
                }
            }
        });
    }

    /**
     * Clears sign-in locally without sending anything to the platform. It builds a logout response
     * with result 1 so the view treats it as a successful sign-out. Any exception is swallowed.
     */
    public void clearCoachLogin() {
        try {
            isCoachLogin = false;
            mCoachInfo = null;
            CoachLoginOutResponse response = new CoachLoginOutResponse();
            response.setLoginResult((byte) 1);
            mView.coachLogout(response);
        } catch (Exception e) {

        }

    }

    /**
     * Order matters here: the bluetooth type is read from the stored config before
     * updateDeviceInfo(null) clears it. Exceptions are swallowed, so a failure part-way leaves the
     * rest of the teardown undone.
     */
    public void clearDeviceInfo() {
        try {
            if (locationReportClock != null) {
                locationReportClock.stop();
                locationReportClock = null;
            }
            unbindTcpService(mContext);
            if (PhoneApplication.getDeviceInfo().getBluetoothType()==DeviceConfig.CK) {
                CKBluetoothLeService.stop(mContext);
            }
            PhoneApplication.updateDeviceInfo(null);
        } catch (Exception e) {

        }

    }

    /**
     * 退出程序后的善后工作
     */
    @Override
    public void exit() {
        if (locationReportClock != null) {
            locationReportClock.stop();
            locationReportClock = null;
        }
        bleManager.stop(mContext);
    }


    public CoachInfo getCoachLoginInfo() {
        return mCoachInfo;
    }

    @Override
    protected OfflineService.OfflineUploadListener getOfflineListener(final OfflineService offlineService) {
        return new OfflineService.OfflineUploadListener() {

            @Override
            public void onStart(int total) {
                mView.showProgressDialog(R.string.offline_uploading);
            }

            @Override
            public void onUpload(int remain) {
                mView.updateProgressDialog("上传离线数据，剩余" + remain + "条");
            }

            @Override
            public void onFinish() {
                OfflineService.stop(mContext, offlineConnection);
                mView.dismissProgressDialog();
                // The query sorts by updateTime in ascending order, so the last element is the
                // most recently updated student still marked LOGIN.
                List<InfoDBBean.StudentInfo> studentInfowList = DBDao.getInstance().query(InfoDBBean.StudentInfo.class, "state=? order by updateTime", new String[]{String.valueOf(InfoDBBean.StudentInfo.LOGIN)});
                if (studentInfowList.isEmpty()) {
                    return;
                }
                InfoDBBean.StudentInfo infos = studentInfowList.get(studentInfowList.size() - 1);
                mView.hasLoginStudent(infos.getFacePath(), infos);
            }

            @Override
            public void onError(String msg) {
                mView.dismissProgressDialog();
                ViewUtils.showBtPanelDialog(mContext, "补传错误：" + msg + ",请重新补传", false, "重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts the same service's upload, and cancel ends it through
                        // finishUpload.
                        offlineService.startUpload();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlineService.finishUpload();
                    }
                });
            }
        };
    }

    /**
     * 教练签到：签到成功后上传教练照片
     */

    public void coachLogin(final UserInfo userInfo) {
        if (tcpServiceNotConnect()) {
            return;
        }

        timeoutHandle(R.string.coach_login, R.raw.coach_login_failure, new OnLoginOrLogoutTimeoutListener() {
            @Override
            public void onRetry() {
                coachLogin(userInfo);
            }
        });

        // 签到请求
        MyTimer.executor.execute(new Runnable() {
            @Override
            public void run() {
                mTimeoutState = "教练签到";
                mService.deviceCoachLogin(mCoachInfo.getCoachnum(),
                        mCoachInfo.getIdcard(),
                        mCoachInfo.getTeachpermitted(),
                        mGpsPlusTIY.getGnss(), new BaseResponse() {
                            @Override
                            public void onSuccess(JspxMessage response) {
                                // Any reply cancels the sign-in timeout, even a rejection. A
                                // result other than 1 only reaches the view and changes no state.
                                cancelTimeout();
                                CoachLoginInResponse loginResponse = (CoachLoginInResponse) response;
                                mView.coachLogin(mCoachInfo, loginResponse);
                                if (loginResponse.getLoginResult() == 1) {
                                    isCoachLogin = true;
                                    coachLoginTimeStamp = System.currentTimeMillis();
                                    //教练签到照片上传
                                    if (userInfo!=null&&
                                            !TextUtils.isEmpty(userInfo.photoUrl)&& new File(userInfo.photoUrl).exists()){
                                        final Bitmap bitmap = BitmapFactory.decodeFile(userInfo.photoUrl);
                                        // A second timeout covers the photo upload. Its retry
                                        // uploads the same decoded bitmap again.
                                        timeoutHandle(R.string.coach_login_upload_photo, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {
                                            @Override
                                            public void onRetry() {
                                                uploadPhoto(bitmap, COACH_LOGIN, mCoachInfo.getCoachnum(), "");
                                            }
                                        });
                                        uploadPhoto(bitmap, COACH_LOGIN, mCoachInfo.getCoachnum(), "");
                                    }else{
                                        takePhoto(false, COACH_LOGIN, new ICamera.PhotoListener() {
                                            @Override
                                            public void fetchPhoto(final Bitmap photoBitmap) {
                                                timeoutHandle(R.string.coach_login_upload_photo, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {

                                                    @Override
                                                    public void onRetry() {
                                                        // The retry calls fetchPhoto with the same bitmap,
                                                        // which arms a fresh timeout and uploads again.
                                                        fetchPhoto(photoBitmap);
                                                    }
                                                });
                                                uploadPhoto(photoBitmap, COACH_LOGIN, mCoachInfo.getCoachnum(), "");
                                            }
                                        });
                                    }
                                }
                            }
                        });

            }

        });

    }


    /**
     * Reached only from photoUploadFinish after the sign-out photo. No timeout is armed here: the
     * one from coachLoginOrLogout stays active until cancelTimeout runs on the reply.
     */
    private void coachLogout() {
        if (tcpServiceNotConnect()) {
            return;
        }
        MyTimer.executor.execute(new Runnable() {
            @Override
            public void run() {
                mTimeoutState = "教练登出";
                mService.deviceCoachLogout(mCoachInfo.getCoachnum(), mGpsPlusTIY.getGnss(), new BaseResponse() {
                    @Override
                    public void onSuccess(JspxMessage response) {
                        CoachLoginOutResponse logoutresponse =
                                (CoachLoginOutResponse) response;
                        cancelTimeout();
                        mView.coachLogout(logoutresponse);
                        // Local sign-in state is cleared only when the platform accepts the logout
                        // with result 1.
                        if (logoutresponse.getLoginResult() == 1) {
                            mCoachInfo = null;
                            isCoachLogin = false;
                        }
                    }
                });
            }
        });

    }

    /**
     * For an Android-collected face, the coach number becomes the recognition name and the
     * server's discernType is passed on. Otherwise verification uses the ID card and the collected
     * photo.
     */
    private void getCoachFace(String coachnum) {
        ServiceRequest.getCoachFace(mContext, coachnum, new HttpResponse<CoachFace>(mContext) {

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.toast("没有获得人脸特征数据!请重试!");
            }

            @Override
            public void onSuccess(CoachFace coachFace) {
                if (TextUtils.equals(coachFace.getFaceCollectLoc(), ANDROID_DEVICE)) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.name = coachFace.getCoachnum();
                    userInfo.featureUrl = coachFace.getFaceDataPath();
                    userInfo.photoUrl = coachFace.getCollectPhotoPath();
                    mView.faceRecognize(MainView.COACH_FACE_RECOGNIZE, userInfo, coachFace.getDiscernType());
                } else {
                    mView.faceVerify(MainView.COACH_FACE_VERIFY, coachFace.getIdcard(), coachFace.getCollectPhotoPath());
                }
            }
        });
    }

    /**
     * 通过教练号获取教练信息
     */
    public void getCoachInfo(String num) {
        ServiceRequest.getCoachInfo(mContext, num, new HttpResponse<CoachInfo>(mContext) {

            @Override
            public void onSuccess(CoachInfo mCoachInfo) {
                MainModel.this.mCoachInfo = mCoachInfo;
                //历史记录
                InfoHistory history = new InfoHistory(InfoHistory.COACH, mCoachInfo.getIdcard(), mCoachInfo.getName());
                DBDao.getInstance().replace(history);
                InfoDBBean.CoachInfo coachInfo = new InfoDBBean.CoachInfo();
                coachInfo.setNum(mCoachInfo.getCoachnum());
                coachInfo.setJson(mCoachInfo.toJson());
                coachInfo.setUpdateTime(System.currentTimeMillis());
                DBDao.getInstance().replace(coachInfo);
                mView.toast("下载教练人脸信息");
                getCoachFace(mCoachInfo.getCoachnum());
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.speak(R.raw.get_coach_info_failure);
                mView.toast(responseBean.getMessage() + "获取教练信息失败！");
            }
        });
    }


    /**
     * Does nothing unless a coach is signed in, because the query uses that coach's id.
     */
    public void getAllOrders() {
        if (!isCoachLogin()) {
            return;
        }
        ServiceRequest.queryAllOrderItem(mContext, mCoachInfo.getId(), new HttpResponse<ListResponseBean>(mContext) {

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
            }

            @Override
            public void onSuccess(ListResponseBean result) {
                mView.showTodayOrder(result.getDatas());
            }
        });
    }

    /**
     * 获取当前的订单
     */
    private void getCurrentOrders(String coachId, final boolean beforeRun) {
        ServiceRequest.queryCurrentOrderItem(mContext, coachId, new HttpResponse<ListResponseBean>(mContext) {

            @Override
            public void onFailure(ResponseBean responseBean) {
                switch (PhoneApplication.getDeviceInfo().getTrainMode()) {
                    case 0:
                        mView.speak(R.raw.query_current_order_failure);
                        mView.dialog(responseBean.getMessage());
                        break;
                    case 1:
                        mView.scanQrCode(InfoHistory.STUDENT, MainView.SCAN_STUDENT_QRCODE);
                        break;
                    default:

                        break;

                }

            }

            @Override
            public void onSuccess(ListResponseBean result) {
                MyLog.i(TAG, "获取订单信息" + result);
                mCurrentPeriodOrders = result.getDatas();
                mView.selectOrder(mCurrentPeriodOrders, beforeRun);
            }
        });
    }

    /**
     * position must index the list last given to selectOrder. The name field holds the ID card so
     * startTrain's getOrder lookup can find this order again. 5 is the verify type used for
     * students here and in getStudentFace.
     */
    public void checkOrder(int position) {

        QueryOrder order = mCurrentPeriodOrders.get(position);
        StudentFaceDataVO userFaceData = order.getStudentFaceDataDTO();
        mCurrentStudentFacePath = userFaceData.getFaceDataPath();
        String idcard = userFaceData.getIdcard();
        UserInfo userInfo = new UserInfo();
        userInfo.name = idcard;
        userInfo.featureUrl = mCurrentStudentFacePath;
        userInfo.photoUrl = userFaceData.getCollectPhotoPath();
        studentUserInfo = userInfo;
        if (TextUtils.equals(userFaceData.getFaceCollectLoc(), ANDROID_DEVICE)) {
            mView.faceRecognize(MainView.STUDENT_FACE_RECOGNIZE, studentUserInfo, MainView.HW);
        } else {
            mView.faceVerify(5, idcard, userFaceData.getCollectPhotoPath());
        }
    }


    /**
     * QR path for a student: the student is kept for training without an order, a history entry is
     * saved, and getStudentFace follows with the student number.
     */
    public void getStudentInfo(String idcard) {
        ServiceRequest.getStudentInfo(mContext, idcard, new HttpResponse<StudentInfoVO>(mContext) {

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
            }

            @Override
            public void onSuccess(StudentInfoVO result) {
                MainModel.this.mCurrentStudentInfo = result;
                InfoHistory history = new InfoHistory(InfoHistory.STUDENT, result.getIdcard(), result.getName());
                DBDao.getInstance().replace(history);
                getStudentFace(result.getStunum());
            }
        });
    }

    /**
     * Same face routing as checkOrder, but the face data is fetched by student number rather than
     * taken from an order.
     */
    public void getStudentFace(final String stunum) {
        ServiceRequest.getStudentFace(mContext, stunum, new HttpResponse<StudentFaceDataVO>(mContext) {

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
            }

            @Override
            public void onSuccess(StudentFaceDataVO studentFaceDataVO) {
                UserInfo userInfo = new UserInfo();
                userInfo.featureUrl = studentFaceDataVO.getFaceDataPath();
                userInfo.photoUrl = studentFaceDataVO.getCollectPhotoPath();
                // name carries the student's ID card, which getOrder matches orders by.
                userInfo.name = studentFaceDataVO.getIdcard();
                MainModel.this.studentUserInfo = userInfo;
                if (TextUtils.equals(studentFaceDataVO.getFaceCollectLoc(), ANDROID_DEVICE)) {
                    mView.faceRecognize(MainView.STUDENT_FACE_RECOGNIZE, studentUserInfo, MainView.HW);
                } else {
                    mView.faceVerify(5, studentFaceDataVO.getIdcard(), studentFaceDataVO.getCollectPhotoPath());
                }
            }
        });
    }

    /**
     * 开始训练
     */
    public void startTrain(UserInfo userInfo) {
        studentUserInfo.featureUrl = userInfo.featureUrl;
        DeviceConfig config = PhoneApplication.getDeviceInfo();
        switch (config.getTrainMode()) {
            case 0:
                mView.startOrderTrain(mCoachInfo, getOrder(userInfo.name), studentUserInfo, userInfo.photoUrl);
                break;
            case 1:
                if (!config.isDownOrder()) {
                    mView.startNoOrderTrain(mCoachInfo, mCurrentStudentInfo, studentUserInfo, userInfo.photoUrl);
                } else {
                    QueryOrder order = getOrder(userInfo.name);
                    if (order != null) {
                        mView.startOrderTrain(mCoachInfo, order, studentUserInfo, userInfo.photoUrl);
                    } else if (mCurrentStudentInfo != null) {
                        mView.startNoOrderTrain(mCoachInfo, mCurrentStudentInfo, studentUserInfo, userInfo.photoUrl);
                    } else {
                        mView.dialog("学员数据异常，请重试");
                    }
                }
                break;
            default:
                mView.dialog("培训模式不支持");
                break;
        }
    }


    /**
     * A linear scan where the first order whose student ID card matches wins. TextUtils.equals
     * counts two nulls as equal.
     */
    private QueryOrder getOrder(String idcard) {
        if (mCurrentPeriodOrders == null || mCurrentPeriodOrders.isEmpty()) {
            return null;
        }
        for (QueryOrder order : mCurrentPeriodOrders) {
            StudentInfoVO vo = order.getStudentInfoDTO();
            if (TextUtils.equals(vo.getIdcard(), idcard)) {
                return order;
            }
        }
        return null;
    }


    /**
     * Returns true, and has already prompted the user, when there is no service or no car licence
     * number, so callers can just return.
     */
    private boolean tcpServiceNotConnect() {
        //无TCP连接或车辆未绑定时提示绑定教练车
        if (mService == null || StringUtils.isEmpty(PhoneApplication.getDeviceInfo().getCarLicenceNum())) {
            mView.speak(R.raw.update_car);
            mView.dialog("请先绑定教练车");
            return true;
        }

        return false;
    }

    public boolean isCoachLogin() {
        // Both the flag and the coach record are needed, so a half-cleared state reads as signed
        // out.
        if (!isCoachLogin || mCoachInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * When not authed, auth is started in the background but this call does not wait for it. It
     * goes on at once to a QR scan (signed out) or to the sign-out photo (signed in).
     */
    public void coachLoginOrLogout() {
        if (tcpServiceNotConnect()) {
            return;
        }

        if(!isAuth){
             mView.toast("终端未鉴权,正在进行终端鉴权.....");
            MyTimer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    mService.deviceAuth();
                }
            });


        }
        if (!isCoachLogin) {
            mView.scanQrCode(InfoHistory.COACH, MainView.SCAN_COACH_QRCODE);
        } else {
            takePhoto(false, COACH_LOGOUT, new ICamera.PhotoListener() {
                @Override
                public void fetchPhoto(final Bitmap bitmap) {
                    // The sign-out timeout armed here is the one that coachLogout's reply later
                    // cancels, once the photo upload has finished.
                    timeoutHandle(R.string.coach_logout, R.raw.coach_logout_failure, new OnLoginOrLogoutTimeoutListener() {
                        @Override
                        public void onRetry() {
                            fetchPhoto(bitmap);
                        }
                    });
                    uploadPhoto(bitmap, COACH_LOGOUT, mCoachInfo.getCoachnum(), "");
                }
            });
        }
    }

    /**
     * 学员签到流程：需教练已签到且在签到周期内，再按培训模式获取订单或扫码签到
     */
    public void studentLogin() {

        // 是否是教练签到状态，其次在签到周期里
        if (!isCoachLogin()) {
            mView.speak(R.raw.coach_not_login);
            return;
        } else {
            // Even while signed in, students are refused once the sign-in time and now fall in
            // different periods by DateUtils.isSamePeriod. The coach must then sign out and back
            // in.
            if (!DateUtils.isSamePeriod(coachLoginTimeStamp, System.currentTimeMillis())) {
                mView.dialog("教练长时间未签到，请签退后重新签到");
                mView.speak(R.raw.re_login);
                return;
            }
        }
        final DeviceConfig config = PhoneApplication.getDeviceInfo();
        // Mode 0 always fetches orders with beforeRun true. Mode 1 fetches orders only when order
        // download is enabled, otherwise it goes straight to QR scanning.
        switch (config.getTrainMode()) {
            case 0:
                //有订单
                getCurrentOrders(mCoachInfo.getId(), true);
                break;
            case 1:
                if (config.isDownOrder()) {
                    getCurrentOrders(mCoachInfo.getId(), false);
                } else {
                    mView.scanQrCode(InfoHistory.STUDENT, MainView.SCAN_STUDENT_QRCODE);
                }
                break;
            default:
                mView.dialog("培训模式不支持");
                break;
        }
    }
}
