/*
 * Waits until both a coach's face and a student's face are recognized in the camera preview, and
 * reports which ones matched. onCreate takes both feature arrays from EXTRA_MAP, registers them
 * with a MultiFaceRecognizer under their key names, and arms a timeout. Each match sets a flag and
 * an extra in returnData. When both are set, the matched frame is saved and returned with
 * RESULT_OK, while the timeout and the back key return RESULT_CANCELED with the last failed frame.
 * Callers read the outcome through isCoachSuccess, isStudentSuccess and getStudentPhoto.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.gardanex.faceRec.FaceRecognizer;
import com.gardanex.faceRec.MultiFaceRecognizer;
import com.gardanex.faceRec.UserInfo;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.CameraActivity;
import com.evlerex.jslauncher.utils.BitmapUtils;

/**
 * 人脸识别
 * 
 * 
 */
@SuppressLint("NewApi")
public class ArcFaceTrainingMultiRecogActivity extends CameraActivity implements FaceRecognizer.RecognizeListener {
	private static final String TAG = "Camera";
	private static final String COACH = "coach";
	private static final String STUDENT = "student";
	private static final String PATH = "path";
	/** 教练人脸检测是否成功 */
	private boolean isCoachSuccess;
	/** 学员人脸检测是否成功 */
	private boolean isStudentSuccess;
	/**
	 * Latest frame from a failed recognition; returned on timeout or back.
	 */
	private Bitmap cacheBitmap;
	private MultiFaceRecognizer multiRec;
	/**
	 * Shared across callbacks, so a single match is still reported when the activity ends
	 * canceled.
	 */
	private Intent returnData = new Intent();

	public static void faceDetected(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ArcFaceTrainingMultiRecogActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isCoachSuccess(Intent intent) {
		return intent.getBooleanExtra(COACH, false);
	}

	public static boolean isStudentSuccess(Intent intent) {
		return intent.getBooleanExtra(STUDENT, false);
	}

	/**
	 * Decodes the image that returnResult saved; returnResult sets this path extra on each of its
	 * calls.
	 */
	public static Bitmap getStudentPhoto(Intent intent) {
		return BitmapFactory.decodeFile(intent.getStringExtra(PATH));
	}

	private void returnResult(Bitmap bitmap, int resultCode) {
		String path = BitmapUtils.saveBitmap(bitmap, "takePhoto.jpg");
		returnData.putExtra(PATH, path);
		setResult(resultCode, returnData);
		finish();
	}

	public void onBackPressed() {
		returnResult(cacheBitmap, RESULT_CANCELED);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		byte[] coachFeature = (byte[]) EXTRA_MAP.get("extra_coach_feature");
		byte[]studentFeature = (byte[]) EXTRA_MAP.get("extra_student_feature");
		multiRec = new MultiFaceRecognizer(ArcFaceTrainingMultiRecogActivity.this, getCamera());
		multiRec.setFaceListener(this);
		// The key strings double as user names, which is how onRecognizeSuccess tells the two
		// matches apart.
		multiRec.addUserWithFeature("extra_coach_feature", coachFeature);
		multiRec.addUserWithFeature("extra_student_feature", studentFeature);
		// 拍照超时
		android.os.Handler handler = new android.os.Handler();
		// Posted on the thread that ran onCreate; after 59000 ms, which is 59 seconds, it ends the
		// activity as canceled.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyLog.i(TAG, "拍照超时");
				returnResult(cacheBitmap,RESULT_CANCELED);
			}
		}, 59000);

		multiRec.recognizeFace(); // 开启人脸识别
	}
	
	public boolean onRecognizeFailure(String errorMsg, Bitmap bitmap) {
		cacheBitmap = bitmap;
		return false;
	}

	public boolean onRecognizeSuccess(UserInfo userInfo) {
		if (TextUtils.equals(userInfo.name, "extra_coach_feature")) {
			isCoachSuccess = true;
			returnData.putExtra(COACH, true);
			MyLog.i("Alarm","教练人脸检测:"+isCoachSuccess);
		} else if (TextUtils.equals(userInfo.name, "extra_student_feature")) {
			isStudentSuccess = true;
			returnData.putExtra(STUDENT, true);
			MyLog.i("Alarm","学员人脸检测:"+isStudentSuccess);
		}
		// With only one flag set this returns false and recognition goes on.
		if (isStudentSuccess && isCoachSuccess) {
			returnResult(userInfo.photoBitmap,RESULT_OK);
			return true;
		}
		return false;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		multiRec.exit();
	}
}
