/*
 * Runs the launcher's home screen. It shows the time, date, weather, bound car and signed-in
 * coach, and turns taps on the car, coach and training tiles into requests on a MainModel. A
 * DeviceModel returns clock and weather text through the DeviceView callbacks. MainModel handles
 * registration, login and orders, and calls back through MainView methods such as coachLogin,
 * faceRecognize, scanQrCode and selectOrder. Any step that needs another screen starts an activity
 * with a request code, and onActivityResult routes each code to the next model call, so a login
 * runs as a chain: scan a QR code, fetch the person, recognise or verify the face, then sign in or
 * train.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginOutResponse;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.ArcFaceAndYoutuRecognitionActivity;
import com.evlerex.jslauncher.activity.BindActivity;
import com.evlerex.jslauncher.activity.FaceVerifyActivity;
import com.evlerex.jslauncher.activity.MyScanQRCodeActivity;
import com.evlerex.jslauncher.activity.StudentLogoutRestoreActivity;
import com.evlerex.jslauncher.activity.TrainingActivity;
import com.evlerex.jslauncher.activity.YoutuFaceRecognitionActivity;
import com.evlerex.jslauncher.activity.adapter.OrderAdapter;
import com.evlerex.jslauncher.activity.model.BaseModel;
import com.evlerex.jslauncher.activity.model.DeviceModel;
import com.evlerex.jslauncher.activity.model.MainModel;
import com.evlerex.jslauncher.activity.view.DeviceView;
import com.evlerex.jslauncher.activity.view.MainView;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.InfoHistory;
import com.evlerex.jslauncher.entity.QueryOrder;
import com.evlerex.jslauncher.entity.StudentInfoVO;
import com.evlerex.jslauncher.exception.PrepareException;
import com.evlerex.jslauncher.utils.AsyncImageLoader;
import com.evlerex.jslauncher.utils.BitmapUtils;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.StringUtils;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * 主页
 */
public class MainFragment extends BaseFragment implements DeviceView, View.OnClickListener, View.OnLongClickListener, MainView {
    private static final String TAG = "MainFragment";
    /**
     * These info-bar views are filled by updateTime and updateWeather, which DeviceModel drives.
     * carInfoTv holds the bound licence plate, or the logged-out text after unbinding.
     */
    private TextView weatherTv;
    private TextView timeTv;
    private TextView weekTv;
    private TextView dateTv;
    private TextView carInfoTv;
    //教练主页显示信息
    private TextView main_coach_name;
    //车主登录
    private FrameLayout carLoginFl;
    //教练登录
    private FrameLayout coachLoginFl;
    //培训
    private FrameLayout trainingFl;

    /**
     * mDeviceModel runs the clock and weather and is stopped in onDestroyView. mModel does
     * registration, coach and student login, orders and the BLE broadcast registration. Both are
     * created in onViewCreated, which the click handlers rely on.
     */
    private DeviceModel mDeviceModel;
    private MainModel mModel;

    /**
     * 蓝牙是否已经连接
     */
    private String bleState = "OBD未连接";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root has no parent to apply layout
        // attributes against. The fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        weatherTv = view.findViewById(R.id.weather_tv);
        // Tapping the weather text asks for the weather again. The new text and icon arrive later
        // through updateWeather.
        weatherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeviceModel.updateWeather(getActivity());
            }
        });
        //信息栏
        timeTv = view.findViewById(R.id.time_txt);
        weekTv = view.findViewById(R.id.week_txt);
        dateTv = view.findViewById(R.id.date_txt);
        carInfoTv = view.findViewById(R.id.car_num_text);
        main_coach_name = view.findViewById(R.id.coach_name_text);

        //车主登录
        carLoginFl = view.findViewById(R.id.car_login);
        carLoginFl.setOnClickListener(this);
        //教练登录
        coachLoginFl = view.findViewById(R.id.coach_login);
        coachLoginFl.setOnClickListener(this);
        //培训
        trainingFl = view.findViewById(R.id.training);
        trainingFl.setOnClickListener(this);
        trainingFl.setOnLongClickListener(this);

        // The model takes this fragment as its DeviceView, and both calls below report back by
        // writing to the text views. Those views must therefore be found before this point, as
        // they are above.
        mDeviceModel = new DeviceModel(this);
        mDeviceModel.updateTime();
        mDeviceModel.updateWeather(getActivity());

        // Any RuntimeException from building the model, the registration check or the broadcast
        // registration ends up here. It shows an error dialog instead of crashing, and the steps
        // after the failing one are skipped.
        try {
            mModel = new MainModel(getActivity(), this);
            // The startup check passes true. The car tile and a successful REGISTER_CAR result
            // pass false instead.
            mModel.deviceRegInfo(true);
            //设置蓝牙广播注册
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTEING");
            filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            mModel.registerBleBroad(filter);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ViewUtils.showErrorDialog(getActivity(), "摄像头打开失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The device model is stopped together with the view, so its callbacks stop writing to
        // views that are being torn down.
        mDeviceModel.exit();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view id within the guard's window are dropped, so one tile
        // cannot open two dialogs or start two logins.
        if (ViewUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        switch (v.getId()) {
            case R.id.car_login:
                // A registered car shows its details with an unbind button. An unregistered one
                // starts the registration check, which may lead to registerCar.
                if (mModel.hasRegistered()) {
                    DeviceConfig mCarInfo = PhoneApplication.getDeviceInfo();
                    // Five rows are built from the stored DeviceConfig. An empty Bluetooth MAC
                    // reads as unbound, and only a trainMode equal to ORDER_MODE reads as order
                    // mode. The OBD row shows the latest bleState, which stays at its initial text
                    // until bleStateChange runs.
                    String items[] = new String[5];
                    items[0] = "车牌号码:\t" + mCarInfo.getCarLicenceNum();
                    items[1] = "手机号码:\t" + mCarInfo.getPhoneNum();
                    items[2] = "绑定蓝牙:\t" + (TextUtils.isEmpty(mCarInfo.getBlueMac()) ? "未绑定" : mCarInfo.getBlueMac());
                    items[3] = "培训模式:\t" + (mCarInfo.getTrainMode() == DeviceConfig.ORDER_MODE ? "订单模式" : "非订单模式");
                    items[4] = "OBD状态:\t" + bleState;
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_list_item_1,
                            items);
                    ViewUtils.showListViewDialog(getActivity(), "车辆详细信息", "", adapter, null, "解绑车辆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unbinding is refused while a coach is signed in; a voice prompt
                            // plays instead and the device info stays.
                            if (!mModel.isCoachLogin()) {
                                mModel.clearDeviceInfo();
                                carInfoTv.setText(R.string.car_logout);
                                speak(R.raw.car_unbind_success);
                            } else {
                                speak(R.raw.coach_unlogout);
                            }
                        }
                    }, "返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                } else {
                    mModel.deviceRegInfo(false);
                }
                break;
            case R.id.training:
                // A short tap starts the student login flow. A long press is handled in
                // onLongClick and lists today's orders instead.
                mModel.studentLogin();
                break;
            case R.id.coach_login:
                // With a coach signed in, the tile shows their details and a sign-out button.
                // Otherwise the same model call starts sign-in.
                if (mModel.isCoachLogin()) {
                    final CoachInfo mCoachLoginInfo = mModel.getCoachLoginInfo();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.coach_info);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.coach_info, null);
                    final ImageView imageView = view.findViewById(R.id.imageView);
                    // The photo loads asynchronously, so the dialog can appear before the image. A
                    // null bitmap leaves the layout's default image in place.
                    AsyncImageLoader.loadBitmap(mCoachLoginInfo.getPhotoPath(), new AsyncImageLoader.LoadCallback<Bitmap>() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                    final ListView mListView = view.findViewById(R.id.coach_info_list);
                    String items[] = new String[4];
                    items[0] = "姓名:\t" + mCoachLoginInfo.getName();
                    items[1] = "身份号:\t" + mCoachLoginInfo.getIdcard();
                    items[2] = "准驾车型:\t" + mCoachLoginInfo.getDripermitted();
                    items[3] = "准教车型:\t" + mCoachLoginInfo.getTeachpermitted();
                    // The four detail rows come straight from the CoachInfo returned by the model,
                    // with no checks for empty fields.
                    mListView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items));
                    builder.setView(view);
                    // This reuses the call from the sign-in branch below. Here it is reached only
                    // while isCoachLogin() is true.
                    builder.setPositiveButton("教练签退", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            mModel.coachLoginOrLogout();
                        }
                    });
                    builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {

                        }
                    });
                    // show() builds and displays the dialog and returns it, and the animation is
                    // added to that shown instance.
                    AlertDialog alertDialog = builder.show();
                    ViewUtils.addAnimation(alertDialog);
                } else {
                    mModel.coachLoginOrLogout();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the training tile has a long-click listener. Any other id returns false and leaves
        // the event unconsumed.
        switch (v.getId()) {
            case R.id.training:
                // A long press on training lists today's orders and does not start a login, so
                // it is consumed and no click follows on release.
                speak(R.raw.query_today_order);
                mModel.getAllOrders();
                return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "onActivityResult：" + resultCode + "/请求:" + requestCode);
        // Each request code picks up where an earlier model call or dialog left off. A result that
        // matches no case is ignored.
        switch (requestCode) {
            case REGISTER_CAR:
                if (resultCode == Activity.RESULT_OK) {
                    mModel.deviceRegInfo(false);
                }
                break;
            case SCAN_STUDENT_QRCODE://扫码获取学员身份证号
                // getIdCard reads the scan result using resultCode. An empty or null id, as after
                // a cancelled scan, ends the step with no message.
                String idCard = MyScanQRCodeActivity.getIdCard(resultCode, data);
                if (!TextUtils.isEmpty(idCard)) {
                    toast("选择学员身份证号:" + idCard);
                    mModel.getStudentInfo(idCard);
                }
                break;
            case SCAN_COACH_QRCODE://扫码获取教练身份证号
                idCard = MyScanQRCodeActivity.getIdCard(resultCode, data);
                if (!TextUtils.isEmpty(idCard)) {
                    toast("选择教练身份证号:" + idCard);
                    mModel.getCoachInfo(idCard);
                }
                break;
            case STUDENT_FACE_RECOGNIZE://开始培训时获取学员人脸特征值
                final UserInfo recognizedStudent = ArcFaceAndYoutuRecognitionActivity.getRecognizeName(resultCode, data);
                // Recognition counts as a success only when a user comes back and its name is not
                // the literal "faceFail", which marks a failed match.
                if (recognizedStudent != null && !"faceFail".equals(recognizedStudent.name)) {
                    // The face data is put into EXTRA_MAP under the student key before training
                    // starts, so it is in place when the next step runs.
                    EXTRA_MAP.put("extra_student_feature", AppBuildConfig.FACE_DATE);
                    MyLog.i(TAG, "人脸识别成功" + recognizedStudent);
                    // Training waits until the success prompt finishes playing, so the voice is
                    // not cut off by the next screen.
                    speak(R.raw.face_recognize_success, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mModel.startTrain(recognizedStudent);
                        }
                    });
                } else {
                    MyLog.i(TAG, "学员人脸识别失败");
                    speak(R.raw.face_recognize_failure);
                }
                break;
            case COACH_FACE_RECOGNIZE://教练签到获取人脸特征值
                final UserInfo recognizedCoach = ArcFaceAndYoutuRecognitionActivity.getRecognizeName(resultCode, data);
                MyLog.i(TAG, "识别出来的" + recognizedCoach + "mCoachInfo:" + recognizedCoach);
                // The coach path uses the same rules as the student one, but stores under the
                // coach key and signs the coach in after the prompt.
                if (recognizedCoach != null && !"faceFail".equals(recognizedCoach.name)) {
                    EXTRA_MAP.put("extra_coach_feature", AppBuildConfig.FACE_DATE);
                    speak(R.raw.face_recognize_success, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mModel.coachLogin(recognizedCoach);
                        }
                    });
                } else {
                    MyLog.i(TAG, "教练人脸识别失败");
                    speak(R.raw.face_recognize_failure);
                }
                break;
            case STUDENT_FACE_COLLECT://人脸录入
            // Both collect codes look only at resultCode: RESULT_OK plays the update-success
            // prompt, and any other code plays the failure prompt.
            case COACH_FACE_COLLECT:
                if (resultCode == Activity.RESULT_OK) {
                    speak(R.raw.face_update_success);
                } else {
                    speak(R.raw.face_update_failure);
                }
                break;
            case STUDENT_FACE_VERIFY_COLLECT://学员人脸验证
                final UserInfo verifiedStudent = FaceVerifyActivity.getFaceName(resultCode, data);
                // Unlike recognition, verification has no "faceFail" marker. Only a null result
                // counts as failure here.
                if (verifiedStudent != null) {
                    EXTRA_MAP.put("extra_student_feature", AppBuildConfig.FACE_DATE);
                    MyLog.i(TAG, "人脸识别成功" + verifiedStudent);
                    speak(R.raw.face_recognize_success, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mModel.startTrain(verifiedStudent);
                        }
                    });
                } else {
                    MyLog.i(TAG, "学员人脸识别失败");
                    speak(R.raw.face_recognize_failure);
                }
                break;
            case COACH_FACE_VERIFY_COLLECT://教练人脸验证
                final UserInfo verifiedCoach = FaceVerifyActivity.getFaceName(resultCode, data);
                MyLog.i(TAG, "识别出来的" + verifiedCoach + "mCoachInfo:" + verifiedCoach);
                if (verifiedCoach != null) {
                    EXTRA_MAP.put("extra_coach_feature", AppBuildConfig.FACE_DATE);
                    speak(R.raw.face_recognize_success, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mModel.coachLogin(verifiedCoach);
                        }
                    });
                } else {
                    MyLog.i(TAG, "教练人脸识别失败");
                    speak(R.raw.face_recognize_failure);
                }
                break;
            case TRAINING://培训结束
                // When training ends, the service check and device authorisation run again
                // whatever the result. Only a cancel whose reason is COACH_LOGIN_OTHER also clears
                // the local coach login.
                mModel.checkService();
                mModel.registerDeviceAuth();
                if (resultCode == Activity.RESULT_CANCELED) {
                    int reason = TrainingActivity.getCancelReason(data);
                    switch (reason) {
                        case TrainingActivity.COACH_LOGIN_OTHER://教练签退
                            mModel.clearCoachLogin();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void updateDeviceRegInfo(String carLicenceNum) {
        // This is called when registration data comes back, and it puts the licence plate in the
        // info bar.
        carInfoTv.setText(carLicenceNum);
        mView.speak(R.raw.car_bind_success);
    }

    @Override
    public void updateTime(String time, String week, String date) {
        timeTv.setText(time);
        weekTv.setText(week);
        dateTv.setText(date);
    }

    @Override
    public void updateWeather(String weather, int resId) {
        weatherTv.setText(weather);
        // The icon is drawn to the left of the text at its intrinsic size. resId must name a
        // drawable, or getDrawable throws.
        weatherTv.setCompoundDrawablesWithIntrinsicBounds(getActivity().getDrawable(resId), null, null, null);
    }

    @Override
    public void registerCar() {
        // The dialog has only a register button. BindActivity reports back under REGISTER_CAR,
        // which runs the registration check again.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name);
        builder.setMessage("该车辆未注册");
        builder.setPositiveButton("去注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BindActivity.start(MainFragment.this, REGISTER_CAR);
            }
        });
        builder.show();
    }

    @Override
    public void coachLogin(CoachInfo result, CoachLoginInResponse response) {
        // A login result of 1 means success. The name replaces the placeholder, an avatar icon is
        // added and the bottom margin drops to 20 dp; coachLogout restores 36 dp and removes the
        // icon.
        if (response.getLoginResult() == 1) {
            speak(R.raw.coach_login_success);
            main_coach_name.setText(result.getName());
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) main_coach_name.getLayoutParams();
            p.setMargins(0, 0, 0, ViewUtils.dp2px(getActivity(), 20));
            main_coach_name.setLayoutParams(p);
            main_coach_name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.avatar), null, null, null);
        } else {
            speak(R.raw.coach_login_failure);
            // Any result other than 1 plays the failure prompt and shows the text that
            // BaseModel.getLoginResult derives from the response.
            dialog("教练签到失败:" + BaseModel.getLoginResult(response));
        }
    }

    @Override
    public void coachLogout(CoachLoginOutResponse response) {
        // The logout also succeeds only on a result of 1. It resets the label to the default text
        // and clears the icon before restoring the margin.
        if (response.getLoginResult() == 1) {
            speak(R.raw.coach_logout_success);
            main_coach_name.setText(R.string.coach_login_default_text);
            main_coach_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) main_coach_name.getLayoutParams();
            p.setMargins(0, 0, 0, ViewUtils.dp2px(getActivity(), 36));
            main_coach_name.setLayoutParams(p);
        } else {
            speak(R.raw.coach_logout_failure);
            dialog("教练签退失败,错误代码:" + BaseModel.getLoginResult(response));
        }
    }

    @Override
    public void hasLoginStudent(final String qr, final InfoDBBean.StudentInfo studentInfo) {
        // This is reached when a student record still shows an earlier login on this device
        // without a sign-out. The message shows the record's update time so the user knows which
        // session to close.
        StudentInfoVO studentInfoVO = studentInfo.jsonToBean(StudentInfoVO.class);
        ViewUtils.showBtPanelDialog(getActivity(), "学员" + studentInfoVO.getName() + "在" + DateUtils.getDateTime(studentInfo.getUpdateTime()) + "登录本机后未签退\n请先补签后培训", false, getString(R.string.student_relogout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The restore screen gets a UserInfo built from the stored record: the student
                // number becomes the name, plus the stored face feature and photo paths.
                UserInfo userInfo = new UserInfo();
                userInfo.name = studentInfo.getNum();
                userInfo.featureUrl = studentInfo.getFacePath();
                userInfo.photoUrl = studentInfo.getPhotoPath();
                StudentLogoutRestoreActivity.logout(getActivity(), userInfo, R.raw.student_face_recognize, studentInfo);
            }
        }, null, null);
    }

    @Override
    public void faceRecognize(int type, UserInfo info, int recognizeMode) {
        //4 为教练人脸识别，其余为学员
        int voiceRes;
        // Only COACH_FACE_RECOGNIZE selects the coach prompt, and every other type uses the
        // student prompt.
        if (type == COACH_FACE_RECOGNIZE) {
            voiceRes = R.raw.coach_face_recognize;
        } else {
            voiceRes = R.raw.student_face_recognize;
        }
        // YOUTU mode passes just the name and photo URL to the Youtu screen and returns. Any other
        // mode hands the whole UserInfo to the ArcFace screen.
        if (recognizeMode == YOUTU) {
            YoutuFaceRecognitionActivity.faceRecognize(this, info.name, info.photoUrl, voiceRes, type);
            return;
        }
        ArcFaceAndYoutuRecognitionActivity.faceRecognize(this, info, voiceRes, type);
    }

    @Override
    public void faceVerify(int type, String qrResult, String compareImagePath) {
        // Without a reference image there is nothing to compare against, so the user is told to
        // collect a face first and no verify screen opens.
        if (TextUtils.isEmpty(compareImagePath)) {
            verifyFailure();
            return;
        }
        // Both branches use ARC mode and return under the *_VERIFY_COLLECT codes that
        // onActivityResult handles. A type matching neither case does nothing.
        switch (type) {
            case 5://学员
                FaceVerifyActivity.addStudentFace(this, FaceVerifyActivity.ARC, qrResult, compareImagePath, STUDENT_FACE_VERIFY_COLLECT);
                break;
            case COACH_FACE_VERIFY://教练
                FaceVerifyActivity.addCoachFace(this, FaceVerifyActivity.ARC, qrResult, compareImagePath, COACH_FACE_VERIFY_COLLECT);
                break;
        }
    }

    private void verifyFailure() {
        dialog(getString(R.string.to_address_collect_face));
        speak(R.raw.to_address_collect_face);
    }

    @Override
    public void scanQrCode(final int type, final int requestCode) {
        // The scan result comes back through onActivityResult under requestCode. Both scan request
        // codes read the ID card number there.
        MyScanQRCodeActivity.scan(this, type, requestCode);
    }

    @Override
    public void startNoOrderTrain(final CoachInfo coachInfo, final StudentInfoVO studentInfoVO, final UserInfo studentUserInfo, final String loginPhotoPath) {
        // In no-order training the user picks subject 2 or 3. If loginPhotoPath is empty, the
        // captured FACE_PIC is shrunk to 640×480 and saved under "recognize" to serve as the
        // photo. If there is no captured face either, training does not start and a restart
        // message is shown.
        speak(R.raw.select_train_class);
        ViewUtils.showBtPanelDialog(getActivity(), "请选择科目", false, "科目二", new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择培训科目二
                if (!TextUtils.isEmpty(loginPhotoPath)) {
                    TrainingActivity.startTrainingByNoOrder(MainFragment.this, studentUserInfo, coachInfo, studentInfoVO, loginPhotoPath, 2);
                } else {
                    if (AppBuildConfig.FACE_PIC != null) {
                        Bitmap bitmap = BitmapUtils.smallBitmap(AppBuildConfig.FACE_PIC, 640, 480);
                        String recognizePhotoPath = BitmapUtils.saveBitmap(bitmap, "recognize");
                        TrainingActivity.startTrainingByNoOrder(MainFragment.this, studentUserInfo, coachInfo, studentInfoVO, recognizePhotoPath, 2);
                    } else {
                        dialog("机器出现异常，请重启机器！！！");
                    }
                }
            }
        }, "科目三", new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择培训科目三
                // This mirrors the subject 2 button, but starts training with subject 3.
                if (!StringUtils.isEmpty(loginPhotoPath)) {
                    TrainingActivity.startTrainingByNoOrder(MainFragment.this, studentUserInfo, coachInfo, studentInfoVO, loginPhotoPath, 3);
                } else {
                    if (AppBuildConfig.FACE_PIC != null) {
                        Bitmap bitmap = BitmapUtils.smallBitmap(AppBuildConfig.FACE_PIC, 640, 480);
                        String recognizePhotoPath = BitmapUtils.saveBitmap(bitmap, "recognize");
                        TrainingActivity.startTrainingByNoOrder(MainFragment.this, studentUserInfo, coachInfo, studentInfoVO, recognizePhotoPath, 3);
                    } else {
                        dialog("机器出现异常，请重启机器！！！");
                    }
                }
            }
        });
    }

    @Override
    public void startOrderTrain(CoachInfo coachInfo, QueryOrder order, UserInfo studentUserInfo, String loginPhotoPath) {
        // A null order stops here with a dialog, so the checks below never see a null order.
        if (order == null) {
            dialog("没有订单,无法进行培训");
            return;
        }
        long residueTime = order.getOddTime();
        // A remaining time of zero or less blocks training. It is reported to the crash reporter
        // as a caught exception and shown to the user, so an order with 0 left still cannot start.
        if (residueTime <= 0) {
            CrashReport.postCatchedException(new PrepareException("订单时间剩余时间不足，不能开始培训," + "订单剩余时间:" + residueTime));
            dialog("订单时间剩余时间不足，不能开始培训");
        } else {
            // The subject comes from the order itself, unlike no-order training, where the user
            // picks subject 2 or 3. Without a login photo the captured face stands in, as there.
            if (TextUtils.isEmpty(loginPhotoPath) && AppBuildConfig.FACE_PIC != null) {
                loginPhotoPath = BitmapUtils.saveBitmap(BitmapUtils.smallBitmap(AppBuildConfig.FACE_PIC, 640, 480), "recognize");
            }
            // The student data comes from the order's own DTO, not from a separate lookup as in
            // no-order training.
            TrainingActivity.startTrainingByOrder(MainFragment.this, studentUserInfo, coachInfo, order.getStudentInfoDTO(), order, loginPhotoPath, order.getTrainSubject());
        }
    }

    @Override
    public void selectOrder(List<QueryOrder> items, boolean hasOrder) {
        // Both branches show the same order list, and tapping a row passes its index to
        // checkOrder. Only when hasOrder is false is a button added that switches to no-order
        // training by scanning the student's QR code.
        OrderAdapter adapter = new OrderAdapter(items);
        if (hasOrder) {
            speak(R.raw.select_orders);
            ViewUtils.showListViewDialog(getActivity(), "开始培训", "暂无订单", adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    mModel.checkOrder(position);
                }
            });
        } else {
            ViewUtils.showListViewDialog(getActivity(), "开始培训", "", adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    mModel.checkOrder(position);
                }
            }, "非订单模式培训", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scanQrCode(InfoHistory.STUDENT, SCAN_STUDENT_QRCODE);
                }
            }, null, null);
        }
    }

    @Override
    public void showTodayOrder(List<QueryOrder> items) {
        OrderAdapter adapter = new OrderAdapter(items);
        // The today-orders list is read-only: it has no item listener, and "暂无订单" is its empty
        // text.
        ViewUtils.showListViewDialog(getActivity(), "今日预约订单", "暂无订单", adapter, null);
    }

    @Override
    public void bleStateChange(String ble_state) {
        // The new state is kept for the car details dialog's OBD row and is also shown at once as
        // a toast.
        this.bleState = ble_state;
        toast(ble_state);
    }
}
