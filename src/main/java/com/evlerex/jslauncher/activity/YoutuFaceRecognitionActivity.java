/*
 * Runs one face check against a stored photo and returns the outcome as an activity result. A
 * caller starts it through either faceRecognize overload; onCreate clears the shared
 * AppBuildConfig face fields and then reads the launch extras in recognize. The photo loads
 * asynchronously: if it fails, the activity cancels, and otherwise a YoutuFaceVerify built from
 * the photo and the preview camera does the matching. Only a success ends the activity with
 * RESULT_OK; the back key or a failed load gives RESULT_CANCELED.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gardanex.faceRec.UserInfo;
import com.gardanex.faceRec.Verify;
import com.gardanex.faceRec.YoutuFaceVerify;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.CameraPreviewActivity;
import com.evlerex.jslauncher.utils.AsyncImageLoader;

@SuppressLint("NewApi")
public class YoutuFaceRecognitionActivity extends CameraPreviewActivity {
    private static final String FACE_IMAGE_PATH = "face_path";
    private static final String NAME = "name";
    private static final String TAG = "HWFaceDelog";

    /**
     * Name taken from the launch intent; it is written over the name of the user returned on
     * success.
     */
    private String mName;

    /**
     * Stays null until the photo has loaded, so onDestroy must check it before calling exit.
     */
    private YoutuFaceVerify youtuFaceVerify;

    private void addFaceFailure() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * forResult is the request code the caller matches in onActivityResult; resId goes under the
     * SOUND_RES_ID key that CameraPreviewActivity defines.
     */
    public static void faceRecognize(Activity activity, String name, String facePath, int resId, int forResult) {
        Intent intent = new Intent(activity, YoutuFaceRecognitionActivity.class);
        intent.putExtra(FACE_IMAGE_PATH, facePath);
        intent.putExtra(NAME, name);
        intent.putExtra(SOUND_RES_ID, resId);   // 播放的提示
        activity.startActivityForResult(intent, forResult);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult rather
     * than only to its host activity.
     */
    public static void faceRecognize(Fragment fragment, String name, String facePath, int resId, int forResult) {
        Intent intent = new Intent(fragment.getActivity(), YoutuFaceRecognitionActivity.class);
        intent.putExtra(FACE_IMAGE_PATH, facePath);
        intent.putExtra(NAME, name);
        intent.putExtra(SOUND_RES_ID, resId);   // 播放的提示
        fragment.startActivityForResult(intent, forResult);
    }

    private void recognize(Intent intent) {
        String facePath = intent.getStringExtra(FACE_IMAGE_PATH);
        mName = intent.getStringExtra(NAME);
        MyLog.i(TAG, "传递用来识别的用户:" + mName);
        AsyncImageLoader.loadBitmap(facePath, new AsyncImageLoader.LoadCallback<Bitmap>() {

            @Override
            public void onLoaded(Bitmap result) {
                // A path that gives no bitmap ends the activity as cancelled without ever starting
                // verification.
                if (result == null) {
                    addFaceFailure();
                    return;
                }

                youtuFaceVerify = new YoutuFaceVerify(YoutuFaceRecognitionActivity.this, result,
                        getCamera());
                youtuFaceVerify.verify(new Verify.IVerifyListener() {

                    @Override
                    public boolean onSuccess(UserInfo user) {
                        MyLog.i(TAG, "人脸识别通过");
                        youtuFaceVerify.exit();
                        Intent intent = new Intent();
                        // Returned like ArcFaceAndYoutuRecognitionActivity (read with its
                        // getRecognizeName): the user named at launch, with the captured photo.
                        user.name = mName;
                        intent.putExtra(ArcFaceAndYoutuRecognitionActivity.USER_INFO, user);
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onFailure(UserInfo user) {
                        MyLog.i(TAG, "人脸识别失败，重新验证");
                        return false;
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, an explicit cancelled result tells the caller that no
        // face was matched.
        super.onBackPressed();
        addFaceFailure();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRecognizeName takes these over the returned user; Youtu sets neither
        AppBuildConfig.FACE_DATE = null;
        AppBuildConfig.FACE_PIC = null;
        recognize(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (youtuFaceVerify != null) {
            youtuFaceVerify.exit();
        }
    }
}
