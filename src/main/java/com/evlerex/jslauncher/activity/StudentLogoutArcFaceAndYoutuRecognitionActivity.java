/*
 * Face recognition screen for student sign-out that, on a failed match, holds back the superclass
 * failure flow: it plays a failure sound and shows a two-button panel at the bottom of the layout.
 * bt1 then runs the superclass failure handling, and bt2 hides the panel and recognizes again. The
 * superclass timeout hook and the back key are ignored. A successful match plays a sound before
 * passing on to the superclass.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.gardanex.faceRec.UserInfo;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.utils.ViewUtils;

/**异常后学员签退时使用的虹软和优图混合识别界面，主要不同点是识别失败不进行流程后调，需要手动选择再次识别或者取消识别
 * @see {@link ArcFaceAndYoutuRecognitionActivity}
 * */
@SuppressLint("NewApi")
public class StudentLogoutArcFaceAndYoutuRecognitionActivity extends ArcFaceAndYoutuRecognitionActivity implements OnClickListener {

    /**
     * Started for result, so the superclass outcome comes back to the caller's onActivityResult
     * under requestCode.
     */
    public static void faceRecognize(Activity activity, UserInfo userInfo, int soundResId, int requestCode) {
        Intent intent = new Intent(activity, StudentLogoutArcFaceAndYoutuRecognitionActivity.class);
        intent.putExtra(USER_INFO, userInfo);
        intent.putExtra(SOUND_RES_ID, soundResId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Created in setContentView and hidden until a recognition fails.
     */
    protected View buttonPanel;

    @Override
    protected void onResume() {
        setTitle(R.string.student_logout);
        super.onResume();
    }

    @Override
    protected void onTimeout() {
    }

    /**
     * The panel is added to the passed view before super.setContentView installs it; the view must
     * contain a FrameLayout with ViewUtils.CONTAINER, or frameLayout is null and addView throws.
     */
    @Override
    public void setContentView(View view) {
        // 父界面布局中 id 为 3 的 FrameLayout，用于放置按钮面板
        FrameLayout frameLayout = view.findViewById(ViewUtils.CONTAINER);
        // Inflated with a null parent, so its own root layout params are dropped and are set
        // explicitly below.
        buttonPanel = LayoutInflater.from(this).inflate(R.layout.button_panel, null);
        buttonPanel.setVisibility(View.GONE);
        buttonPanel.findViewById(R.id.bt1).setOnClickListener(this);
        buttonPanel.findViewById(R.id.bt2).setOnClickListener(this);
        LayoutParams layoutParams = new LayoutParams(711, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;//出现在屏幕的底部水平中间
        buttonPanel.setLayoutParams(layoutParams);
        frameLayout.addView(buttonPanel);
        super.setContentView(view);
    }

    /**
     * 识别失败时播放提示音并显示按钮面板，由用户选择取消或再次识别
     */
    @Override
    protected void recognizeFailure() {
        speak(R.raw.face_recognize_failure);
        // The superclass failure handling is not called here; it runs only when the user presses
        // bt1.
        buttonPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt1://识别失败
                // Calls the superclass method directly, since the override above would only show
                // the panel again.
                super.recognizeFailure();
                break;
            case R.id.bt2://再次识别
                buttonPanel.setVisibility(View.GONE);
                recognizeFace();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://拦截物理按键返回键
                // Returning true consumes the back key; all other keys go to the superclass.
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onRecognizeSuccess(UserInfo userInfo) {
        speak(R.raw.recognize_success);
        return super.onRecognizeSuccess(userInfo);
    }
}
