/*
 * Checks the person in front of the camera against a reference photo, then collects their face and
 * uploads it as a coach's or student's face. Callers launch it through addCoachFace or
 * addStudentFace with an id card and an image URL, and read the outcome with getFaceName. onCreate
 * loads the reference image, and verify builds a Youtu or Arc verifier from it. A pass without a
 * user object starts a FaceCollector, while a pass carrying a user goes straight to onFinish.
 * onFinish encodes the feature and photo for upFace, and success returns RESULT_OK with the
 * UserInfo; failures end with RESULT_CANCELED.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gardanex.faceRec.ArcFaceVerify;
import com.gardanex.faceRec.FaceCollector;
import com.gardanex.faceRec.UserInfo;
import com.gardanex.faceRec.Verify;
import com.gardanex.faceRec.YoutuFaceVerify;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.camera.CameraPreviewActivity;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.utils.AsyncImageLoader;
import com.evlerex.jslauncher.utils.BitmapUtils;
import com.evlerex.jslauncher.utils.StringUtils;

@SuppressLint("NewApi")
public class FaceVerifyActivity extends CameraPreviewActivity 
		implements FaceCollector.CollectionListener, Verify.IVerifyListener {
	private static final String TAG = "FaceVerifyActivity";
	/**
	 * Values for the verifyType extra; any value other than YOUTU selects ArcFaceVerify.
	 */
	public static final int ARC = 18;
	public static final int YOUTU = 17;
	private static final String IMAGE_URL = "image_url";
	private static final String VERIFY_TYPE = "verifyType";
	public static final String STUDENT = "student";
	public static final String COACH = "coach";
	private static final String JXTYPE = "jxtype";
	/**
	 * The same extra key carries the id card string into the activity and the UserInfo parcelable
	 * back out.
	 */
	private static final String USER_INFO = "id_d";
	private UserInfo userInfo;
	private FaceCollector mCollector;
	private Verify verify;

	public static void addCoachFace(Fragment fragment, int verifyType, String coachIdCard, String imageUrl, int requestCode) {
		addFace(fragment, verifyType, COACH, coachIdCard, imageUrl, R.raw.coach_face_recognize, requestCode);
	}

	/**
	 * Packs the role, verifier choice, id card, voice prompt and reference URL into extras, which
	 * onCreate and verify read back.
	 */
	private static void addFace(Fragment fragment, int verifyType, String jxType, String idCard, String imageUrl, int voiceId, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),FaceVerifyActivity.class);
		intent.putExtra(JXTYPE, jxType);
		intent.putExtra(VERIFY_TYPE, verifyType);
		intent.putExtra(USER_INFO, idCard);
		intent.putExtra(SOUND_RES_ID,voiceId);
		intent.putExtra(IMAGE_URL, imageUrl);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void addStudentFace(Fragment fragment, int verifyType, String studentIdNumber, String imageUrl, int requestCode) {
		addFace(fragment, verifyType, STUDENT, studentIdNumber, imageUrl, R.raw.student_face_recognize, requestCode);
	}

	/**
	 * Returns null when the activity was cancelled or returned no data; otherwise returns the
	 * UserInfo whose name holds the id card.
	 */
	public static UserInfo getFaceName(int resultCode, Intent data) {
		if ( resultCode == Activity.RESULT_OK && data != null) {
			return data.getParcelableExtra(USER_INFO);
		}
		return null;
	}
	/**
	 * Saves the Base64 photo and encoded feature under the id card through the role-specific
	 * request. A type other than STUDENT or COACH sends nothing, and the activity stays open.
	 */
	private void upFace(String type, String idc, String pic64, String feature64) {
		HttpResponse<ResponseBean> response = new HttpResponse<ResponseBean>(this) {
			@Override
			public void onFailure(ResponseBean data) {
				addFaceFailure();
			}

			@Override
			public void onSuccess(ResponseBean data) {
				// Returns userInfo, whose name was set to the id card in onCreate, rather than the
				// collected user object.
				Intent intent = new Intent();
				intent.putExtra(USER_INFO, userInfo);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};
		
		switch (type) {
		case STUDENT:
			ServiceRequest.saveStudentFaceByIdCard(this, idc, feature64, pic64, response);
			break;

		case COACH:
			ServiceRequest.saveCoachFaceByIdCard(this, idc, feature64, pic64, response);
			break;
		default:
			break;
		}
	}
	/**
	 * Role and id card from the launching intent, kept for the upload in onFinish.
	 */
	private String type = "";
	private String idCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getStringExtra(JXTYPE);
		idCard = getIntent().getStringExtra(USER_INFO);
		String imgUrl = getIntent().getStringExtra(IMAGE_URL);
		MyLog.i(TAG, "准备采集" + type + "的人脸信息:" + idCard);
		userInfo = new UserInfo();
		userInfo.name = idCard;
		// With NO_FACE set, the activity reports success at once without touching the camera.
		if (AppBuildConfig.NO_FACE) {
			Intent intent = new Intent();
			intent.putExtra(USER_INFO, userInfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			verify(imgUrl);
		}
		// Clears any feature and photo left from an earlier run; when FACE_PIC is already null,
		// the NullPointerException is absorbed by the catch.
		try {
			AppBuildConfig.FACE_DATE = null;
			if (!AppBuildConfig.FACE_PIC.isRecycled()) {
				AppBuildConfig.FACE_PIC.recycle();
			}
			AppBuildConfig.FACE_PIC = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either helper can still be null if the activity ends before it was created.
		if (verify != null) {
			verify.exit();
		}
		if (mCollector != null) {
			mCollector.exit();
		}
	}
	
	@Override
	public boolean onFailure(UserInfo user) {
		// A failure in verification or collection cancels the whole flow.
		addFaceFailure();
		return true;
	}

	@Override
	public void onFinish(UserInfo user) {
		try {
			if (mCollector != null) {
				mCollector.exit();
			}
			// Keeps the feature bytes and photo in static fields and in EXTRA_MAP under a
			// role-specific key, so they are available after this activity ends.
			AppBuildConfig.FACE_DATE = user.featureArray;
			AppBuildConfig.FACE_PIC = user.photoBitmap;

			switch (type) {
			case COACH:
				EXTRA_MAP.put("extra_coach_feature", AppBuildConfig.FACE_DATE);
				break;
			case STUDENT:
				EXTRA_MAP.put("extra_student_feature", AppBuildConfig.FACE_DATE);
				break;
			}
			if (AppBuildConfig.FACE_DATE != null) {
				user.featureUrl = StringUtils.encode(AppBuildConfig.FACE_DATE);
			}

			String img64 = "";
			if (AppBuildConfig.FACE_PIC != null) {
				// The photo is passed through smallBitmap with 640 by 480, converted to bytes and
				// Base64-encoded; without a photo an empty string is uploaded.
				img64 = StringUtils.encodeBase64Str(BitmapUtils.toBytes(BitmapUtils.smallBitmap(AppBuildConfig.FACE_PIC, 640.0F, 480.0F)));
			}
			MyLog.i(TAG, "采集成功");
			upFace(type, idCard, img64, user.featureUrl);
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onSuccess(UserInfo user) {
		MyLog.i(TAG, "人脸验证通过");
		// A pass without a user object means collection is still needed, so a collector starts on
		// the same camera. A pass carrying a user goes straight to onFinish.
		if (user == null) {
			initCollector(getCamera(), this.idCard);
		} else {
			onFinish(user);
		}

		return true;
	}

	protected void addFaceFailure() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Collector results arrive in onFinish or onFailure.
	 */
	protected void initCollector(ICamera iCamera, String idCard) {
		mCollector = new FaceCollector(this, iCamera, idCard);
		mCollector.setCollectListener(this);
		mCollector.collectFace();
	}

	protected void verify(String url) {
		AsyncImageLoader.loadBitmap(url, new AsyncImageLoader.LoadCallback<Bitmap>() {
			@Override
			public void onLoaded(Bitmap bm) {
				// A reference image that cannot be loaded cancels the flow.
				if (bm == null) {
					addFaceFailure();
					return;
				}
				// A missing extra defaults to YOUTU.
				int verifyType = getIntent().getIntExtra(FaceVerifyActivity.VERIFY_TYPE, FaceVerifyActivity.YOUTU);
				if (verifyType == FaceVerifyActivity.YOUTU) {
					verify = new YoutuFaceVerify(FaceVerifyActivity.this, bm, getCamera());
				} else {
					verify = new ArcFaceVerify(FaceVerifyActivity.this, bm, getCamera());
				}
				verify.verify(FaceVerifyActivity.this);
			}
		});
	}
}
