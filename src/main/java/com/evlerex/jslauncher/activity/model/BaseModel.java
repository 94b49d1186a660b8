/*
 * Base model that links an Activity and its BaseView to the TCP service, local BLE broadcasts, the
 * front camera, photo upload over HTTP and a 30-second operation timeout. bindTcpService binds
 * TcpService with this object as the connection. onServiceConnected keeps the service, runs
 * onTcpConnected to request device authentication and install the video, playback and query
 * handlers, and only then calls connect(). A successful authentication starts OfflineService
 * through offlineConnection. Photo methods record the current type in mUploadPhotoType and a label
 * in mTimeoutState, which the upload callbacks and the timeout listener read later. Each path that
 * ends an operation calls cancelTimeout to stop the timer that timeoutHandle started.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.listener.OnTimeOutListener;
import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.ble.BLEManager;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.entity.DeviceParameter;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.entity.PhotoUpload;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.exception.TrainingException;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.server.AnychatPlayBackService;
import com.evlerex.jslauncher.server.AnychatService;
import com.evlerex.jslauncher.server.OfflineService;
import com.evlerex.jslauncher.server.TcpService;
import com.evlerex.jslauncher.server.response.DaemonResponse;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.AssemblyTcpData;
import com.evlerex.jslauncher.socket.TcpClient;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQueryAnswer;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQuerySend;
import com.evlerex.jslauncher.utils.BitmapUtils;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.FileUtils;
import com.evlerex.jslauncher.utils.GpsPlusTIY;
import com.evlerex.jslauncher.utils.MyTimer;
import com.evlerex.jslauncher.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseModel<V extends BaseView> extends IModel<V> implements ServiceConnection {

    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete model rather than
     * BaseModel.
     */
    String TAG = this.getClass().getSimpleName();

    /**
     * Attaches the view before returning, because the TCP and photo callbacks call mView.
     */
    protected BaseModel(Activity context, V view) throws RuntimeException {
        this.mContext = context;
        this.attachView(view);
        mGpsPlusTIY = GpsPlusTIY.getManager(mContext);
        bleManager = BLEManager.getManager(context);
        localBroad = LocalBroadcastManager.getInstance(mContext);
    }

    private LocalBroadcastManager localBroad;

    /**
     * Passes every intent it receives to onBleReceive; it only receives once registerBleBroad has
     * added it to localBroad.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBleReceive(intent);
        }
    };

    /**
     * Hook for BLE broadcasts that does nothing by default.
     */
    protected void onBleReceive(Intent intent) {

    }

    final BLEManager bleManager;

    /**
     * 绑定Tcp长连接
     */
    public void bindTcpService(Context context) {
        try {
            context.bindService(new Intent(context, TcpService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until onServiceConnected receives a TcpBinder; checkService and registerDeviceAuth test
     * it before use.
     */
    TcpService mService;

    private IBinder binder;

    private ComponentName componentName;

    /**
     * Returns the last binder given to onServiceConnected, even one that is not a TcpBinder, and
     * null before any connection.
     */
    public IBinder getBinder() {
        return binder;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.componentName = name;
        this.binder = service;
        if (service instanceof TcpService.TcpBinder) {
            mService = ((TcpService.TcpBinder) service).getService();
            MyLog.i(TAG, "Tcp服务绑定成功--" + this.getClass().getSimpleName());
            onTcpConnected();
            mService.connect();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Shared TCP callback base whose onError stops the timeout, plays the network error sound and
     * shows the error dialog; subclasses supply onSuccess.
     */
    protected abstract class BaseResponse implements TcpResponse {

        @Override
        public void onError(String msg) {
            cancelTimeout();
            mView.speak(R.raw.network_error);
            mView.dialog(mContext.getString(R.string.network_error));
        }

    }

    /**
     * Tcp连接成功后的回调
     */
    protected void onTcpConnected() {
        registerDeviceAuth();
        mService.anychatSend(new DaemonResponse() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(JspxMessage data) {
                AnychatSend anychatSend = (AnychatSend) data;
                // Command type 0 logs in to the video service with this packet, and 1 logs out;
                // any other value is ignored.
                switch (anychatSend.getCommandtype()) {
                    case 0:
                        AnychatService.login(mContext, anychatSend);//视频通信
                        break;
                    case 1:
                        AnychatService.logout(mContext);
                        break;
                }
            }
        });
        mService.anychatPlay(new DaemonResponse() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(JspxMessage data) {
                AnyChatPlaybackPlaySend anychatPlay = (AnyChatPlaybackPlaySend) data;
                // Command type 0 starts playback with this packet, and 1 stops it; any other value
                // is ignored.
                switch (anychatPlay.getCommandtype()) {
                    case 0:
                        AnychatPlayBackService.play(mContext, anychatPlay);
                        break;
                    case 1:
                        AnychatPlayBackService.stop(mContext);
                        break;
                }
            }
        });
        mService.anychatQuery(new DaemonResponse() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(JspxMessage data) {
                AnyChatPlaybackQuerySend anychatQuery = (AnyChatPlaybackQuerySend) data;
                // The list stays null if getVideoData throws, so a failed lookup is answered the
                // same way as an empty one, with a count of 0.
                List list = null;
                try {
                    list = FileUtils.getVideoData(anychatQuery.getQueryDate(), String.valueOf(anychatQuery.getStartHour()), String.valueOf(anychatQuery.getEndHour()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnyChatPlaybackQueryAnswer answer = new AnyChatPlaybackQueryAnswer();
                if (list == null || list.isEmpty()) {
                    answer.setCountFile((short) 0);
                    answer.setAnyChatPlaybackFiles(new ArrayList<>());
                } else {
                    // The size is narrowed to short, so only counts up to 32767 are sent
                    // unchanged.
                    answer.setCountFile((short) list.size());
                    answer.setAnyChatPlaybackFiles(list);
                }
                // The answer is always sent, including when the list is empty, so the platform
                // gets a reply to every query.
                AssemblyTcpData.anychatQueryAnswer(answer);
            }
        });
    }

    public void checkService() {
        if (mService == null) {
            bindTcpService(mContext);
        }
    }

    /**
     * 注册Tcp认证
     */
    public void registerDeviceAuth() {
        // 绑定尚在进行(checkService刚开始绑定)时不注册: 绑定成功后 onTcpConnected 会注册
        if (mService == null) return;
        // The reply is cast to PlatformAnswer and handled in authResponse; errors are ignored.
        mService.deviceAuth(new TcpResponse() {
            @Override
            public void onSuccess(JspxMessage data) {
                authResponse((PlatformAnswer) data);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Photo type codes. They are stored in mUploadPhotoType, sent as the photo reason and mapped
     * to an upload mode in getUploadMode.
     */
    public static final byte STUDENT_LOGIN = 0x11;//学员登录
    public static final byte STUDENT_LOGOUT = 0x12;//学员注销
    public static final byte TRAINING = 0x13;//训练中
    public static final byte COACH_LOGIN = 0x14;//教练登录
    public static final byte COACH_LOGOUT = 0x15;//教练注销
    /**
     * Written into each photo upload as the class id.
     */
    protected int mCourseId;
    /**
     * Type of the latest photo, set by takePhoto and uploadPhoto and read by the upload runnable
     * and the timeout listener.
     */
    protected byte mUploadPhotoType;
    final GpsPlusTIY mGpsPlusTIY;
    protected final Activity mContext;
    /**
     * The same instance is passed to OfflineService.start in authResponse and to
     * OfflineService.stop in the default listener's onFinish.
     */
    protected BaseModel<V>.OfflineConnection offlineConnection = new OfflineConnection();

    protected class OfflineConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MyLog.i(OfflineService.TAG, "1------------");
            if (service instanceof OfflineService.OfflineBinder) {
                OfflineService s = ((OfflineService.OfflineBinder) service).getService();
                s.setOfflineUploadListener(getOfflineListener(s));
                s.startUpload();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Default listener ignores progress and lets the service go when a replay ends, so the next
     * authentication binds a new one; subclasses override it to report progress.
     */
    protected OfflineService.OfflineUploadListener getOfflineListener(OfflineService service) {
        return new OfflineService.OfflineUploadListener() {
            @Override
            public void onStart(int trySize) {

            }

            @Override
            public void onUpload(int uploadSize) {

            }

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFinish() {
                OfflineService.stop(mContext, offlineConnection);
            }
        };
    }

    /**
     * The label and type are set before the shot so that a timeout reports them. When
     * breakIfPhotoFail is true and the camera returns false, nothing more happens, and no crash
     * report is posted.
     */
    protected void takePhoto(boolean breakIfPhotoFail, byte type, final ICamera.PhotoListener listener) {
        mTimeoutState = "拍照";
        mUploadPhotoType = type;
        boolean success = PhoneApplication.getFrontCamera().takePhoto(listener);
        if (success || !breakIfPhotoFail) {
            onTakePhoto(type, success, listener);
        }
    }

    /**
     * Label for the current step, used in timeout logs and reports; timeoutHandle resets it to the
     * default after a timeout.
     */
    String mTimeoutState = "操作";

    /**
     * Default hook reports a failed capture as a caught exception; when isSuccess is true it does
     * nothing.
     */
    protected void onTakePhoto(byte type, boolean isSuccess, ICamera.PhotoListener listener) {
        if (!isSuccess) {
            CrashReport.postCatchedException(new TrainingException("摄像头拍照失败"));
        }
    }

    /**
     * One photo upload. The photo number is the current Unix time in seconds and serves both as
     * picno and as the key of the saved offline record, so two uploads made in the same second get
     * the same number.
     */
    protected class PhotoUploadRunnable implements Runnable {
        private final String personNum;
        private final byte[] imageBytes;
        private final long photoNum;

        PhotoUploadRunnable(String personNum, byte[] imageBytes) {
            this.personNum = personNum;
            this.imageBytes = imageBytes;
            photoNum = System.currentTimeMillis() / 1000;
        }

        /**
         * Maps the current type to a mode: 0 gives 2, TRAINING gives 1, 0x5 gives 0x81 (129), and
         * every other type, including STUDENT_LOGIN, gives 255.
         */
        int getUploadMode() {
            switch (mUploadPhotoType) {
                case 0:
                    return 2;
                case COACH_LOGIN:
                case COACH_LOGOUT:
                case STUDENT_LOGOUT:
                    return 255;
                case TRAINING:
                    return 1;
                case 0x5:
                    return 0x80 | 0x1;
                default:
                    return 255;
            }
        }

        public void run() {
            // These callbacks use the type this upload started with, so a newer upload of another
            // type before the response arrives does not change which branch runs.
            final byte uploadPhotoType = mUploadPhotoType;
            // On success, only a training photo removes its saved offline record, found by
            // photoNum. On error or failure, a training photo shows nothing to the user.
            HttpResponse<ResponseBean> httpResponse = new HttpResponse<ResponseBean>(mContext) {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    cancelTimeout();
                    //上传照片成功
                    if (uploadPhotoType == TRAINING) {
                        OfflineMessage.remove(photoNum);
                    }
                    photoUploadFinish(uploadPhotoType);
                }

                @Override
                public void onError(int type, IOException e) {
                    cancelTimeout();
                    if (uploadPhotoType != TRAINING) {
                        super.onError(type, e);
                    }
                }

                @Override
                public void onFailure(ResponseBean responseBean) {
                    //上传照片失败
                    cancelTimeout();
                    if (uploadPhotoType != TRAINING) {
                        mView.dialog(responseBean.getMessage());
                    }
                }
            };
            // A null image returns before any record is saved or any request is sent.
            if (imageBytes == null) return;
            PhotoUpload photo = new PhotoUpload();
            photo.setPicno(String.valueOf(photoNum));//用时间戳唯一性
            photo.setDevnum(PhoneApplication.getDeviceInfo().getTerminalSerialNumber());
            // The type byte is widened to short as the photo reason, so 0x13 is sent as 19.
            photo.setReason((short) mUploadPhotoType);//拍照原因
            photo.setStunum(personNum);
            photo.setSize(2);
            photo.setClassid(mCourseId);//课程id
            photo.setTrainPhotoBase64(StringUtils.encodeBase64Str(imageBytes));//base64
            photo.setMode(getUploadMode());
            photo.setCamerach(1);
            photo.setAlarmflag(0);//当前警报
            photo.setDir(mGpsPlusTIY.getDir());//航向
            photo.setDrispeed(mGpsPlusTIY.getSpeed());//行程速度,对应终端速度
            photo.setLatitude(mGpsPlusTIY.getLatitude());//纬度
            photo.setLongitude(mGpsPlusTIY.getLongitude());//经度
            photo.setPostime(System.currentTimeMillis());//定位时间
            photo.setStateflag(0);//当前状态
            photo.setSpeed(mGpsPlusTIY.getSpeed());
            photo.setRecognition(1);
            // A training photo is saved before the request as JSON bytes keyed by photoNum; only a
            // successful response removes it.
            if (mUploadPhotoType == TRAINING) {//保存训练照片上传历史
                OfflineMessage offlineMessage = new OfflineMessage(photo.toJsonString().getBytes(), photoNum, PhotoUpload.class.getSimpleName());
                offlineMessage.save();
            }
            // The response may arrive after later calls have changed the fields, which is why the
            // callbacks use the copied type.
            ServiceRequest.uploadTrainPhoto(mContext, photo, httpResponse);
        }
    }

    /**
     * Scales the bitmap to a width of 640, watermarks it with the coach line, the student line
     * (omitted when studentNum is empty), the current date and time and the car licence number,
     * then uploads it.
     */
    protected void uploadPhoto(Bitmap origin, byte type, String coachName, String studentNum) {
        MyLog.i(TcpClient.TAG, "拍照成功---" + mUploadPhotoType);
        mTimeoutState = "上传照片";
        mUploadPhotoType = type;
        origin = BitmapUtils.scaleOutByWidth(origin, 640);
        byte[] imageBytes = BitmapUtils.drawWaterMarker(origin, "教练:" + coachName + "\r\n" + (TextUtils.isEmpty(studentNum) ? "" : "学员:" + studentNum), DateUtils.getCurrentDateTime(), PhoneApplication.getDeviceInfo().getCarLicenceNum());
        String personNum;
        // Coach types upload under coachName, student and training types under studentNum, and any
        // other type under an empty string.
        switch (type) {
            case COACH_LOGOUT:
            case COACH_LOGIN:
                personNum = coachName;
                break;
            case STUDENT_LOGIN:
            case STUDENT_LOGOUT:
            case TRAINING:
                personNum = studentNum;
                break;
            default:
                personNum = "";
                break;
        }
        PhotoUploadRunnable runnable = new PhotoUploadRunnable(personNum, imageBytes);
        // run() is called directly, so the upload is set up and sent on the caller's thread.
        runnable.run();
    }

    /**
     * Hook called after a successful upload, with the type that upload started with; it does
     * nothing by default.
     */
    protected void photoUploadFinish(byte type) {
    }

    /**
     * A title of 0 skips both the progress dialog and the timer. Otherwise the dialog shows, and
     * after 30 000 ms the runnable speaks tips, closes the dialog and gives the listener a dialog
     * builder. In that dialog, retry calls listener.onRetry and the later option only closes it.
     */
    void timeoutHandle(final int title, final int tips, final OnTimeOutListener listener) {
        if (title == 0) return;
        mView.showProgressDialog(title);
        timeoutTimer = MyTimer.getCountTimer(new Runnable() {
            @Override
            public void run() {
                String message = mContext.getString(title) + "超时！";
                mView.speak(tips);
                mView.dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNeutralButton("立即重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onRetry();
                    }
                });
                builder.setNegativeButton("稍候重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The label is reset only after onTimeout, because OnLoginOrLogoutTimeoutListener
                // reads mTimeoutState inside onTimeout.
                listener.onTimeout(builder);
                mTimeoutState = "操作";
            }
        }, 30 * 1000);
    }

    private MyTimer timeoutTimer;

    /**
     * Closes the progress dialog even when no timer is running.
     */
    void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer = null;
        }
        mView.dismissProgressDialog();
    }

    /**
     * Maps a coach or student login result byte to its text. A code with no entry or an empty
     * entry, for example 3, gives "错误代码：3". Other message types return an empty string, and an
     * exception returns whatever result held at that point.
     */
    public static String getLoginResult(JspxMessage data) {
        String result = "";

        try {
            if (data instanceof CoachLoginInResponse) {
                byte loginResult = ((CoachLoginInResponse) data).getLoginResult();
                result = BaseView.COACH_LOGIN_RESULT_CODE_MAP.get(loginResult);
                if (TextUtils.isEmpty(result)) {
                    result = "错误代码：" + loginResult;
                }
            } else if (data instanceof StudentLoginInResponse) {
                byte loginResult = ((StudentLoginInResponse) data).getLoginResult();
                result = BaseView.STUDENT_LOGIN_RESULT_CODE_MAP.get(loginResult);
                if (TextUtils.isEmpty(result)) {
                    result = "错误代码：" + loginResult;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Exceptions are swallowed; Android's unbindService throws when this connection is not bound.
     * mService is not cleared.
     */
    public void unbindTcpService(Context context) {
        try {
            context.unbindService(this);
        } catch (Exception e) {

        }
    }

    /**
     * Default only shows the dialog, ignores type and swallows any exception from show().
     */
    protected void onUploadPhotoTimeout(AlertDialog.Builder builder, byte type) {
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Timeout listener for login and logout steps. It reports and logs the current label, then
     * lets onUploadPhotoTimeout decide how to show the dialog; subclasses supply onRetry.
     */
    public abstract class OnLoginOrLogoutTimeoutListener implements OnTimeOutListener {

        @Override
        public void onError() {

        }

        @Override
        public void onTimeout(AlertDialog.Builder builder) {
            CrashReport.postCatchedException(new TrainingException(mTimeoutState + "超时"));
            MyLog.e(TAG, mTimeoutState + "超时");
            onUploadPhotoTimeout(builder, mUploadPhotoType);
        }
    }

    /**
     * Builds two location extras: id 0x01 with length 4 carrying the current mileage, and id 0x05
     * with length 2 carrying the machine speed, both read from DeviceParameter at call time.
     */
    static List<LocationAdditionalInformation> LocationAddinfo() {
        List<LocationAdditionalInformation> list = new ArrayList<>();
        LocationAdditionalInformation mileage = new LocationAdditionalInformation();
        mileage.setAddinfoId((byte) 0x01);
        mileage.setAddinfoLength((byte) 4);
        mileage.setValue(DeviceParameter.current_mileage);
        list.add(mileage);
        LocationAdditionalInformation speed = new LocationAdditionalInformation();
        speed.setAddinfoId((byte) 0x05);
        speed.setAddinfoLength((byte) 2);
        speed.setValue(DeviceParameter.current_machine_speed);
        list.add(speed);
        return list;
    }

    /**
     * A result of 0 sets isAuth and starts OfflineService; any other result sets isAuth to false
     * and starts nothing.
     */
    protected void authResponse(PlatformAnswer data) {
        MyLog.i(TAG, "终端鉴权平台应答:" + data.toString());
        if (data.getResult() == 0) {
            isAuth = true;
            mView.toast("终端鉴权成功");
            MyLog.i(TAG, "终端鉴权成功");
            OfflineService.start(mContext, offlineConnection);
        } else {
            mView.toast("终端鉴权失败");
            MyLog.e(TAG, "终端鉴权失败");
            isAuth = false;
        }

    }

    /**
     * False until an authentication reply with result 0 arrives.
     */
    boolean isAuth;

    public void unregisterBleBroad() {
        try {
            localBroad.unregisterReceiver(bleReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Registers the single bleReceiver instance for the given filter.
     */
    public void registerBleBroad(IntentFilter intentFilter) {
        localBroad.registerReceiver(bleReceiver, intentFilter);
    }

    @Override
    public void exit() {
        cancelTimeout();
    }
}
