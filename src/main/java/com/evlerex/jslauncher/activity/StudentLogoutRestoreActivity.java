/*
 * Finishes a student sign-out left open after an abnormal end. onCreate reads the saved
 * StudentInfo from the launching intent, hands it to StudentLogoutRestoreModel and binds the TCP
 * service. A successful recognition and the bt1 button both upload the sign-out photo through the
 * model. The StudentLogoutView callback studentLogout handles the sign-out response: result 1
 * closes the screen, and any other result shows a failure dialog. Back offers a warning dialog
 * that forces the sign-out.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.StudentLogoutRestoreModel;
import com.evlerex.jslauncher.activity.view.StudentLogoutView;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.utils.ViewUtils;

/**
 * 异常后签退界面
 */
@SuppressLint("NewApi")
public class StudentLogoutRestoreActivity extends StudentLogoutArcFaceAndYoutuRecognitionActivity implements OnClickListener, StudentLogoutView {

    /**
     * Intent key for the serialized StudentInfo; its string differs from the constant's name, so
     * sender and receiver must both use this constant.
     */
    private static final String STUDENT_INFO = "coachNum";
    private static final String STUDENT_NUM = "studentNum";//已经弃用

    /**
     * Uses startActivity rather than startActivityForResult, so the caller gets no result back.
     */
    public static void logout(Activity activity, UserInfo userInfo, int soundResId, InfoDBBean.StudentInfo studentInfo) {
        Intent intent = new Intent(activity, StudentLogoutRestoreActivity.class);
        intent.putExtra(USER_INFO, userInfo);
        intent.putExtra(SOUND_RES_ID, soundResId);
        intent.putExtra(STUDENT_INFO, studentInfo);
        activity.startActivity(intent);
    }

    private StudentLogoutRestoreModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new StudentLogoutRestoreModel(this, this);

        // Read after the model exists, because it is passed straight to the model.
        InfoDBBean.StudentInfo studentInfo = (InfoDBBean.StudentInfo) getIntent().getSerializableExtra(STUDENT_INFO);
        mModel.restoreStudentInfo(studentInfo);

        mModel.bindTcpService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must follow super.onResume, which sets the student_logout title; this replaces it.
        setTitle(R.string.student_relogout);
    }

    @Override
    public void onBackPressed() {
        ViewUtils.showWarningDialog(this, "本机存在异常未结束订单，强制结束此订单，会造成学时丢失。取消继续进行学员签退",
                "结束此订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish is called as soon as this call returns, not from the studentLogout
                // response callback.
                mModel.studentLogout();

                speak(R.raw.relogout_success);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Replaces the superclass failure path: pressing bt1 uploads the captured photo even
            // though the match failed.
            case R.id.bt1:
                // mResuleUserInfo comes from the superclass; when it holds no bitmap, the photo is
                // decoded from photoUrl, and BitmapFactory.decodeFile returns null if that file
                // cannot be decoded.
                if (null == mResuleUserInfo.photoBitmap) {
                    mResuleUserInfo.photoBitmap = BitmapFactory.decodeFile(mResuleUserInfo.photoUrl);
                }
                mModel.uploadStudentLogoutPhoto(mResuleUserInfo.photoBitmap);
                break;
            case R.id.bt2:
                buttonPanel.setVisibility(View.GONE);
                recognizeFace();
                break;
        }
    }

    @Override
    protected void recognizeSuccess(UserInfo userInfo) {
        speak(R.raw.recognize_success);

        // Same fallback as bt1: the file at photoUrl is decoded when the result carries no bitmap.
        if (null == userInfo.photoBitmap) {
            userInfo.photoBitmap = BitmapFactory.decodeFile(userInfo.photoUrl);
        }
        mModel.uploadStudentLogoutPhoto(userInfo.photoBitmap);
    }

    @Override
    public void studentLogout(StudentLoginOutResponse response, int finishType) {
        switch (response.getLoginResult()) {
            case 1://登出成功
                // finish waits for the success sound to finish playing, so the sound is not cut
                // off.
                speak(R.raw.relogout_success, new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
                break;
            case 2://登出失败
                speak(R.raw.relogout_failure);
                dialog("学员登出失败");
                break;
            case 9://其他错误
                speak(R.raw.relogout_failure);
                dialog("学员登出失败,其他错误");
                break;
            // Any unhandled code is shown in the message, e.g. result 5 gives "学员登出失败，错误代码:5"; the
            // screen stays open on every failure branch.
            default://未特殊处理的错误代码
                speak(R.raw.relogout_failure);
                dialog("学员登出失败，错误代码:" + response.getLoginResult());
                break;
        }
    }
}
