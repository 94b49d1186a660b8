/*
 * Runs the screen for one training session. onCreate reads the coach, student, optional order,
 * user face data and subject from the launching intent, then binds the model's TCP service. Once
 * the model reports the connection, onTcpConnected fills the panels and asks the model to log the
 * student in. From then on the model drives the screen through the view callbacks: time, speed,
 * mileage and signal updates, login and logout results, and requests for face detection or
 * recognition, whose results come back through onActivityResult. Ending training goes through a
 * confirm dialog that asks the model for a logout, and the logout result decides whether the
 * screen just finishes or hands a cancel reason back to the caller.
 */
package com.evlerex.jslauncher.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.TrainingModel;
import com.evlerex.jslauncher.activity.view.TrainingView;
import com.evlerex.jslauncher.ble.parser.IBleParser;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.QueryOrder;
import com.evlerex.jslauncher.entity.StudentInfoVO;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.StringUtils;
import com.evlerex.jslauncher.utils.ViewInject;
import com.evlerex.jslauncher.utils.ViewUtils;

import java.util.Locale;

public class TrainingActivity extends BaseTrainingActivity<TrainingModel> implements TrainingView {
    /**
     * Both constants are returned as cancel reasons through setCanceled.
     */
    public static final int COACH_LOGIN_OTHER = 1;
    public static final int STUDENT_LOGIN_OTHER = 2;
    private static final String TAG = "Training";
    /**
     * Extra key shared by setCanceled, which writes the reason, and getCancelReason, which reads
     * it back on the caller's side.
     */
    private static final String CANCEL_REASON = "cancel_reason";
    /**
     * Request code both start helpers use toward the calling fragment. The activities this screen
     * starts itself use 3 and FACE_DETECTED instead, and onActivityResult tells them apart by
     * those codes.
     */
    private static final int RECOGNIZE_FACE_REQUEST = 17;
    /**
     * realTimeSignalInit skips the first row of this table, and the cells of every later row
     * become the signal indicators.
     */
    @ViewInject(R.id.realtime_signal_view)
    private TableLayout realTimeSignalView;
    @ViewInject(R.id.car_plate_num)
    private TextView carPlateNum;
    @ViewInject(R.id.car_speed)
    private TextView carSpeed;
    @ViewInject(R.id.car_engine_speed)
    private TextView carEngineSpeed;
    @ViewInject(R.id.current_time)
    private TextView currentTime;
    @ViewInject(R.id.current_millage)
    private TextView currentMillage;
    @ViewInject(R.id.alert_et)
    private EditText alert;
    @ViewInject(R.id.studens_photo)
    private ImageView studentPhoto;
    @ViewInject(R.id.studentName)
    private TextView studentName;
    @ViewInject(R.id.student_num)
    private TextView studentNum;
    @ViewInject(R.id.student_phone)
    private TextView studentPhone;
    @ViewInject(R.id.student_subject)
    private TextView studentSubject;
    @ViewInject(R.id.car_info_fl)
    private FrameLayout surfaceContainer;
    @ViewInject(R.id.coach_photo)
    private ImageView coachPhoto;
    @ViewInject(R.id.coach_name)
    private TextView coachName;
    @ViewInject(R.id.coach_idcard)
    private TextView coachIdCard;
    @ViewInject(R.id.coach_cartype)
    private TextView coachCarType;
    @ViewInject(R.id.no_order_training)
    private TextView noOrderTraining;
    @ViewInject(R.id.appointment_subject)
    private TextView appointmentSubject;
    @ViewInject(R.id.appointment_hours)
    private TextView appointmentHours;
    @ViewInject(R.id.order_hours)
    private TextView orderHours;
    @ViewInject(R.id.car_type)
    private TextView carType;
    @ViewInject(R.id.subject)
    private TextView subject;
    @ViewInject(R.id.total_millage)
    private TextView totalMillage;
    @ViewInject(R.id.total_hours)
    private TextView totalHours;
    private CoachInfo mCoachInfo;
    private StudentInfoVO mStudentInfo;
    private QueryOrder mOrder;
    /**
     * Indicators in row order, filled by realTimeSignalInit. Each cell's tag holds a Boolean that
     * is true while the cell shows the active (red) colour.
     */
    private TextView[] signalView;
    /**
     * Holds the whole log shown in the alert box. It only grows, because each alert call appends
     * one line and then sets the full text again.
     */
    private StringBuffer alertStr = new StringBuffer();
    private UserInfo mUserInfo;
    /**
     * Training subject from the intent; onCreate uses 2 when the extra is missing.
     */
    private int mNowSubject;
    /**
     * Listens for the two local broadcast actions registered in onCreate. Each action sets the
     * global switch to 0 or 1 before restarting the preview, so the switch already holds its new
     * value when the model starts. It relies on mCoachInfo and mStudentInfo, which onCreate sets
     * before it registers this receiver.
     */
    private BroadcastReceiver mAnychatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ANYCHAT_OFF_BROADCAST":
                    //anychat关闭
                    AppBuildConfig.ANYCHAT_ON_OFF = 0;
                    mModel.startPreview(surfaceContainer, mCoachInfo.getIdcard(), mStudentInfo.getIdcard());
                    break;
                case "ANYCHAT_ON_BROADCAST":
                    //anychat开启
                    AppBuildConfig.ANYCHAT_ON_OFF = 1;
                    mModel.startPreview(surfaceContainer, mCoachInfo.getIdcard(), mStudentInfo.getIdcard());
                    break;
            }
        }
    };

    /**
     * Meant for the caller's onActivityResult. It returns the reason stored by setCanceled, or -1
     * when data is null or carries no reason, for example when the screen ended through a plain
     * finish() without setResult.
     */
    public static int getCancelReason(Intent data) {
        int result = -1;
        if (data != null) {
            result = data.getIntExtra(CANCEL_REASON, -1);
        }
        return result;
    }

    /**
     * Fills the coach, student and order panels from the intent data. It runs from onTcpConnected,
     * so onCreate has already read every field used here.
     */
    private void initView() {
        realTimeSignalInit();
        loadPicture(mCoachInfo.getPhotoPath(),coachPhoto);
        coachName.setText(mCoachInfo.getName());
        coachIdCard.setText(String.format("身份证：%s", mCoachInfo.getIdcard()));
        coachCarType.setText(String.format("车型：%s", mCoachInfo.getTeachpermitted()));
        carPlateNum.setText(String.format("培训车：%s", PhoneApplication.getDeviceInfo().getCarLicenceNum()));

        studentName.setText(mStudentInfo.getName());
        loadPicture(mStudentInfo.getPhotoPath(),studentPhoto);
        studentPhone.setText(String.format("身份证：%s", mStudentInfo.getIdcard()));
        studentSubject.setText(String.format("培训科目：%s", StringUtils.toSubjectString(mNowSubject)));
        studentNum.setText(String.format("编号：%s",mStudentInfo.getStunum()));

        subject.setText(String.format("科目：%s", StringUtils.toSubjectString(mNowSubject)));
        carType.setText(String.format("车型：%s", mStudentInfo.getTraintype()));

        // The order rows are only shown for a start through startTrainingByOrder. Without an order
        // the views keep the visibility they have in the layout.
        if (mOrder != null) {
            // The order times are numeric strings; Long.parseLong throws NumberFormatException on
            // null or non-numeric text.
            long traningStartTime = Long.parseLong(mOrder.getStarttime());
            long traningEndTime = Long.parseLong(mOrder.getEndtime());
            appointmentSubject.setVisibility(View.VISIBLE);
            appointmentHours.setVisibility(View.VISIBLE);
            orderHours.setVisibility(View.VISIBLE);
            noOrderTraining.setVisibility(View.GONE);
            appointmentSubject.setText(String.format("科目：%s",StringUtils.toSubjectString(mOrder.getTrainSubject())));
            appointmentHours.setText(String.format("时段：%s~%s",DateUtils.getTimeStr(traningStartTime),DateUtils.getTimeStr(traningEndTime)));
            orderHours.setText(String.format("日期：%s",DateUtils.format(DateUtils.dateFormat,mOrder.getTrainDay())));
        }

    }

    /**
     * Flattens the table cells into signalView, skipping row 0, and marks each cell inactive. The
     * array has 12 slots, so the later rows may hold at most 12 cells together, and a 13th throws
     * ArrayIndexOutOfBoundsException. For example, two rows of 6 cells fill indices 0 to 5 and
     * then 6 to 11.
     */
    private void realTimeSignalInit() {
        int rowCount = realTimeSignalView.getChildCount();
        signalView = new TextView[12];
        int startIndex = 0;
        for (int i = 1; i < rowCount; i++) {
            TableRow row = (TableRow) realTimeSignalView.getChildAt(i);
            int signalCount = row.getChildCount();
            for (int j = 0; j < signalCount; j++) {
                TextView view = (TextView) row.getChildAt(j);
                // Boolean.FALSE means inactive. signalChange reads this tag so that it only
                // changes a colour on a transition.
                view.setTag(false);
                signalView[startIndex++] = view;
            }
        }
    }

    /**
     * Returns RESULT_CANCELED with the given reason and closes the screen; the caller reads the
     * reason through getCancelReason.
     */
    private void setCanceled(int reason) {
        Intent data = new Intent();
        data.putExtra(CANCEL_REASON, reason);
        setResult(Activity.RESULT_CANCELED, data);
        finish();

    }

    private void startPreview() {
        mModel.startPreview(surfaceContainer, mCoachInfo.getIdcard(), mStudentInfo.getIdcard());
    }

    /**
     * Starts training without an order. No ORDER extra is put, so mOrder stays null, the order
     * rows stay hidden and the login uses the four-hour default. The result goes back to the
     * fragment under RECOGNIZE_FACE_REQUEST.
     */
    public static void startTrainingByNoOrder(Fragment fragment, UserInfo userInfo, CoachInfo coachInfo, StudentInfoVO studentInfoVO, String studentPhoto, int trainingSubject) {
        Intent intent = new Intent(fragment.getActivity(), TrainingActivity.class);
        intent.putExtra(COACH_INFO, coachInfo);
        intent.putExtra(USER_INFO, userInfo);
        intent.putExtra(STUDENT_LOGIN_PHOTO, studentPhoto);
        intent.putExtra(STUDENT_INFO, studentInfoVO);
        intent.putExtra(TRAINING_SUBJECT, trainingSubject);
        fragment.startActivityForResult(intent, RECOGNIZE_FACE_REQUEST);
    }

    /**
     * Same as the no-order start, plus the order. The order fills the order panel and supplies the
     * login time span through getOddTime.
     */
    public static void startTrainingByOrder(Fragment fragment, UserInfo userInfo, CoachInfo coachInfo, StudentInfoVO studentInfoVO, QueryOrder order, String studentPhoto, int trainingSubject) {
        Intent intent = new Intent(fragment.getActivity(), TrainingActivity.class);
        intent.putExtra(COACH_INFO, coachInfo);
        intent.putExtra(USER_INFO, userInfo);
        intent.putExtra(STUDENT_INFO, studentInfoVO);
        intent.putExtra(STUDENT_LOGIN_PHOTO, studentPhoto);
        intent.putExtra(ORDER, order);
        intent.putExtra(TRAINING_SUBJECT, trainingSubject);
        fragment.startActivityForResult(intent, RECOGNIZE_FACE_REQUEST);
    }

    /**
     * Appends the message as a new line prefixed with ">>", then moves the cursor to the end of
     * the text so the newest line stays in view.
     */
    @Override
    public void alert(String msg) {
        alertStr.append(">>").append(msg).append('\n');
        alert.setText(alertStr);
        alert.setSelection(alert.length());
    }

    /**
     * The view argument is never read, which is why onBackPressed can pass null. Confirming asks
     * the model to log out with INTERRUPT_FINISH; the screen closes later, from studentLogout, and
     * only if that logout succeeds. The cancel listener does nothing.
     */
    public void finishTraining(View view) {
        ViewUtils.showBtPanelDialog(this, "结束培训", false, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModel.studentLogout(INTERRUPT_FINISH);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void millageChange(int newMillage) {
        // Mileage is shown as a count of 100-metre units.
        currentMillage.setText(String.format(Locale.CHINA, "里程：%d 百米", newMillage));
    }

    /**
     * Handles the two screens this activity starts: request 3 from onRecognizeFace and
     * FACE_DETECTED from onDetectedFace.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i("Camera", this.getClass().getSimpleName() + ",onActivityResult:" + resultCode);
        switch (requestCode) {
            // Logout recognition. The model gets a bitmap decoded from the recognized photo, or
            // null when recognition returned no user or the file could not be decoded.
            case 3:
                UserInfo studentInfo = StudentLogoutArcFaceAndYoutuRecognitionActivity.getRecognizeName(resultCode, data);
                Bitmap bitmap = null;
                if (studentInfo != null) {
                    bitmap = BitmapFactory.decodeFile(studentInfo.photoUrl);
                }
                mModel.finishTrainingPhotoUpload(bitmap);
                break;
            case FACE_DETECTED:
                // A cancelled detection leaves the model's face flags and its cached bitmap
                // unchanged.
                if (resultCode != Activity.RESULT_CANCELED) {
                    mModel.setCoachFaceRecognize(ArcFaceTrainingMultiRecogActivity.isCoachSuccess(data));
                    mModel.setStudentFaceRecognize(ArcFaceTrainingMultiRecogActivity.isStudentSuccess(data));
                    mModel.setCacheFaceDetectedBitmap(ArcFaceTrainingMultiRecogActivity.getStudentPhoto(data));
                }
                break;
        }
    }

    /**
     * Back never leaves the screen directly; it opens the end-training dialog instead.
     */
    @Override
    public void onBackPressed() {
        finishTraining(null);
    }

    /**
     * Reads every extra before binding the TCP service, because onTcpConnected and the broadcast
     * receiver both use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainings_new);
        mCoachInfo = (CoachInfo) getIntent().getSerializableExtra(COACH_INFO);
        mStudentInfo = (StudentInfoVO) getIntent().getSerializableExtra(STUDENT_INFO);
        mOrder = (QueryOrder) getIntent().getSerializableExtra(ORDER);
        mUserInfo = getIntent().getParcelableExtra(USER_INFO);
        mNowSubject = getIntent().getIntExtra(TRAINING_SUBJECT, 2);
        mModel.bindTcpService(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ANYCHAT_OFF_BROADCAST");
        intentFilter.addAction("ANYCHAT_ON_BROADCAST");
        LocalBroadcastManager.getInstance(this).registerReceiver(mAnychatReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver first so that no broadcast can restart the preview afterwards, then
     * stops the model and the preview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAnychatReceiver);
        mModel.exit();
        mModel.stopPreview();
    }

    @Override
    public void onDetectedFace() {
        ArcFaceTrainingMultiRecogActivity.faceDetected(this, FACE_DETECTED);
    }

    /**
     * Consumes the Home key whenever it reaches this method; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so an intent delivered to this running screen changes nothing. setIntent is not
     * called either, so getIntent still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    /**
     * Stops the preview before the logout recognition screen opens. That screen reports back under
     * request code 3.
     */
    @Override
    public void onRecognizeFace() {
        mModel.stopPreview();
        // When the global face data is set, it replaces the feature in mUserInfo, after encoding
        // by StringUtils, and the name is set to a fixed string.
        if (AppBuildConfig.FACE_DATE != null) {
            mUserInfo.name = "xyxyxyxy";
            mUserInfo.featureUrl = StringUtils.encode(AppBuildConfig.FACE_DATE);
        }
        StudentLogoutArcFaceAndYoutuRecognitionActivity.faceRecognize(this, mUserInfo, R.raw.student_logout, 3);
    }

    /**
     * Restarts the preview each time the screen comes back to the front, not only on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    /**
     * Builds the screen and logs the student in only after the model reports the connection. The
     * login sends the photo URL and feature from mUserInfo, together with the photo path from the
     * intent.
     */
    @Override
    public void onTcpConnected() {

        MyLog.i(TAG, "过程识别:" + mUserInfo);
        String studentPhotoPath = getIntent().getStringExtra(STUDENT_LOGIN_PHOTO);
        initView();
        // without an order the training time defaults to 4 hours (in milliseconds)
        mModel.studentLogin(mCoachInfo.getCoachnum(), mStudentInfo, mUserInfo.photoUrl, mUserInfo.featureUrl, mNowSubject, studentPhotoPath, mOrder != null ? mOrder.getOddTime() : 4 * 60 * 60 * 1000L);
    }

    /**
     * Each char of the real-time signal is matched to the cell at the same index. A cell turns red
     * when the char goes from '0' to '1' and green when it goes from '1' to '0'; any other char
     * leaves the cell as it is. For example, a tag of false with the char '1' makes the cell red
     * and sets its tag to true. The signal string may be no longer than signalView.
     */
    @Override
    public void signalChange(IBleParser.Signal signal) {

        carEngineSpeed.setText(String.format("转速：%s", String.valueOf(signal.getEngineSpeed())));
        speedChange(signal.getSpeed());
        char[] nowSignal = signal.getRealTimeSignal();
        for (int i = 0; i < nowSignal.length; i++) {
            if ((boolean) signalView[i].getTag()) {
                if (nowSignal[i] == '0') {
                    signalView[i].setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                    signalView[i].setTag(false);
                }
            } else {
                if (nowSignal[i] == '1') {
                    signalView[i].setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                    signalView[i].setTag(true);
                }
            }
        }
    }

    @Override
    public void speedChange(float newSpeed) {
        carSpeed.setText(String.format(Locale.CHINA, "车速：%.2f km/h", newSpeed));
    }

    /**
     * Code 0x01 starts timed training and shows the totals. Code 0x06 shows a warning whose
     * confirm button returns COACH_LOGIN_OTHER to the caller. Any other code only shows a dialog,
     * and the screen stays open.
     */
    @Override
    public void studentLogin(StudentLoginInResponse response) {
        String resultStr = getLoginResult(response);
        switch (response.getLoginResult()) {
            case 0x01:
                speak(R.raw.start_training);
                alert("获取总培训时间和里程成功……");
                totalMillage.setText(String.format("总里程：%s百米", response.getTotalTrainingCourse()));
                totalHours.setText(String.format("总学时：%s分", response.getTotalTrainingHours()));
                alert("开始计时培训。");
                break;
            case 0x06:
                ViewUtils.showWarningDialog(this, "学员登录失败," + resultStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setCanceled(COACH_LOGIN_OTHER);
                    }
                });
                break;
            default:
                dialog("学员登录失败," + resultStr);
                break;
        }
    }

    /**
     * The first switch checks the server result. Only 0x01 goes on to the closing dialog below,
     * and 0xFF plays the exit sound and finishes once it completes. Every other code shows an
     * error dialog and keeps the screen open.
     */
    @Override
    public void studentLogout(StudentLoginOutResponse response, int logoutTarget) {
        switch (response.getLoginResult()) {
            case 0x01:
                alert("结束培训,数据上传成功……");
                speak(R.raw.training_finish);
                break;
            case 0x02:
                dialog("学员登出失败");
                return;
            // (byte) 0xFF is -1, so this case matches a result of -1.
            case (byte) 0xFF:
                speak(R.raw.exit_training, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
                return;
            case 0x09:
                dialog("学员登出失败,其他错误");
                return;
            default:
                dialog("学员登出失败，错误代码:" + response.getLoginResult());
                return;
        }
        // Default text, kept for any logoutTarget that none of the cases below name.
        String message = "结束培训";
        View.OnClickListener onConfirm = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        switch (logoutTarget) {
            case ORDER_FINISH:
                message = "订单时间到，结束培训！";
                break;
            case STOP_CAR_TIMEOUT:
                message = "长时间停车，结束培训！";
                break;
            case INTERRUPT_FINISH:
                message = "培训提前结束";
                break;
            case EXCEPTION_FINISH:
                message = "培训强制结束";
                break;
            case TIME_OUT_FINISH:
                message = "当前学员今日培训时间已达4小时，超过将不计入学时";
                break;
            // A login clash hands a cancel reason back instead of a plain finish, so the caller
            // can tell whether the coach or the student logged in elsewhere.
            case COACH_LOGIN_EXCEPTION:
                message = "当前教练已在其他终端登录";
                onConfirm = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCanceled(COACH_LOGIN_OTHER);
                    }
                };
                break;
            case STUDENT_LOGIN_EXCEPTION:
                message = "当前学员已在其他终端登录";
                onConfirm = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCanceled(STUDENT_LOGIN_OTHER);
                    }
                };
                break;
        }
        // Only a confirm action is given, because the second button's text and listener are both
        // null.
        ViewUtils.showBtPanelDialog(this, message, false, "结束培训", onConfirm, null, null);

    }

    @Override
    public void timeChange(CharSequence onlyTimeStr) {
        currentTime.setText(onlyTimeStr);
    }
}
