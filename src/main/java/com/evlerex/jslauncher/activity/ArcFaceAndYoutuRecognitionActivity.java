/*
 * Checks that the person in front of the camera is the user passed in by the caller, and returns
 * the outcome as an activity result. onCreate reads the UserInfo and preloads its photo, then
 * getRLTZ resolves the face features from a URL, a file or the string itself and hands them to
 * FaceRecognizer. When there are no features, or after ten recognizer failures, it falls back to
 * YoutuFaceVerify against the photo. Success ends in recognizeSuccess with RESULT_OK and failure
 * in recognizeFailure with RESULT_CANCELED. A FaceRecognizer match also parks its features and
 * photo in the static AppBuildConfig.FACE_DATE and FACE_PIC, which getRecognizeName reads
 * afterwards and the next onCreate clears.
 */
package com.evlerex.jslauncher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.gardanex.faceRec.FaceRecognizer;
import com.gardanex.faceRec.UserInfo;
import com.gardanex.faceRec.Verify;
import com.gardanex.faceRec.YoutuFaceVerify;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.CameraPreviewActivity;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.utils.AsyncImageLoader;
import com.evlerex.jslauncher.utils.BitmapUtils;
import com.evlerex.jslauncher.utils.FileUtils;
import com.evlerex.jslauncher.utils.StringUtils;

/**
 * 人脸识别主界面
 * 
 */
@SuppressLint("NewApi")
public class ArcFaceAndYoutuRecognitionActivity extends CameraPreviewActivity implements FaceRecognizer.RecognizeListener {
	private static final String TAG = "ArcFaceAndYoutuRecognitionActivity";
	protected static final String USER_INFO = "face_data";
	private FaceRecognizer faceRecognizer;
	private UserInfo mUserInfo;
	/**
	 * Set only by the Youtu failure callback, and recognizeFailure returns it, so it is null when
	 * failure came any other way.
	 */
	protected UserInfo mResuleUserInfo;
	/**
	 * Filled by downloadPhoto's callback and used as the Youtu fallback photo; if it is still null
	 * at that point, youtuRecog reports failure.
	 */
	private Bitmap userPhotoBitmap;
	/**
	 * Counts onRecognizeFailure calls for this activity instance and is never reset.
	 */
	private int recognizeCount;
	private YoutuFaceVerify youtuFaceVerify;

	private void downloadPhoto(String url) {
		AsyncImageLoader.loadBitmap(url, new AsyncImageLoader.LoadCallback<Bitmap>() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				userPhotoBitmap = bitmap;
				MyLog.i(TAG, "下载用户图片:" + bitmap);
			}
		});
	}

	/**
	 * Puts userInfo under USER_INFO and soundResId under "SoundResId". Read the result with
	 * getRecognizeName.
	 */
	public static void faceRecognize(Fragment fragment, UserInfo userInfo, int soundResId, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), ArcFaceAndYoutuRecognitionActivity.class);
		intent.putExtra(USER_INFO, userInfo);
		intent.putExtra(SOUND_RES_ID, soundResId);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Chooses the feature source from featureUrl. An empty value means the photo is verified
	 * instead, a network URL is fetched, a value containing "/" is read as a local file, and
	 * anything else is taken as the feature string itself. A failed fetch calls getRLTZ again from
	 * the start. With NO_FACE set, the user is returned as recognized without any camera check.
	 */
	private void getRLTZ() {
		if (AppBuildConfig.NO_FACE) {
			Intent intent = new Intent();
			intent.putExtra(USER_INFO, mUserInfo);
			setResult(RESULT_OK, intent);
			finish();
		} else {

			if (TextUtils.isEmpty(mUserInfo.featureUrl)) {
				if (!TextUtils.isEmpty(mUserInfo.photoUrl)) {
					AsyncImageLoader.loadBitmap(mUserInfo.photoUrl, new AsyncImageLoader.LoadCallback<Bitmap>() {
						@Override
						public void onLoaded(Bitmap bitmap) {
							if (bitmap == null) {
								recognizeFailure();
								return;
							}
							youtuRecog(bitmap);
						}
					});
				} else {
					recognizeFailure();
				}
			} else if (URLUtil.isNetworkUrl(mUserInfo.featureUrl)) {
				ServiceRequest.getRLTZ(this, mUserInfo.featureUrl, new HttpResponse<String>(this) {
					public void onFailure(ResponseBean response) {
						getRLTZ();
					};

					public void onSuccess(String content) {
						startRecognize(content);
					};
				});
			} else if (mUserInfo.featureUrl.contains("/")) {
				try {
					String content = FileUtils.readStr(mUserInfo.featureUrl);
					startRecognize(content);
				} catch (Exception e) {
					e.printStackTrace();
					recognizeFailure();
				}
			} else {
				try {
					startRecognize(mUserInfo.featureUrl);
				} catch (Exception e) {
					e.printStackTrace();
					recognizeFailure();
				}
			}
		}
	}

	/**
	 * Turns the activity result into a UserInfo, or null when data carries none. On RESULT_OK,
	 * featureUrl is replaced by the encoded FACE_DATE and photoUrl by the saved path of FACE_PIC
	 * after smallBitmap with 640 by 480. On RESULT_CANCELED the name is overwritten with
	 * "faceFail". An exception while saving returns info with the fields set so far; any other
	 * exception yields null.
	 */
	public static UserInfo getRecognizeName(int resultCode, Intent data) {
		try {
			if (resultCode == RESULT_OK && data != null) {
				UserInfo info = data.getParcelableExtra(USER_INFO);
				if (info == null)
					return info;
				// 记录新的人脸识别资源
				try {
					if (AppBuildConfig.FACE_DATE != null) {
						info.featureUrl = StringUtils.encode(AppBuildConfig.FACE_DATE);
					}
					if (AppBuildConfig.FACE_PIC != null) {
						String path = BitmapUtils.saveBitmap(
								BitmapUtils.smallBitmap(AppBuildConfig.FACE_PIC, 640.0F, 480.0F), "recognize");
						info.photoUrl = path;
					}
				} catch (Exception e) {
					return info;
				}
				return info;
			} else if (resultCode == RESULT_CANCELED && data != null) {
				UserInfo info = data.getParcelableExtra(USER_INFO);
				if (info == null)
					return info;
				info.name = "faceFail";
				return info;
			} else
				return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Stores the resolved feature content in featureUrl, which recognizeFace checks and addUsers
	 * receives; any exception here ends the activity as a failure.
	 */
	private void startRecognize(String featureUrl) {
		try {
			mUserInfo.featureUrl = featureUrl;
			recognizeFace();
		} catch (Exception e) {
			MyLog.e(TAG, "人脸识别失败:" + mUserInfo.toString(), e);
			recognizeFailure();
		}
	}

	/**
	 * 用用户照片进行优图人脸验证
	 */
	private void youtuRecog(Bitmap bm) {
		if (bm == null) {
			recognizeFailure();
		} else {
			youtuFaceVerify = new YoutuFaceVerify(ArcFaceAndYoutuRecognitionActivity.this, bm, getCamera());
			youtuFaceVerify.verify(new Verify.IVerifyListener() {
				@Override
				public boolean onFailure(UserInfo info) {
					MyLog.i(TAG, "人脸识别失败，重新验证");
					// Keeps the verifier's UserInfo so recognizeFailure puts it in the result,
					// where getRecognizeName renames it "faceFail".
					mResuleUserInfo = info;
					recognizeFailure();
					return true;
				}

				@Override
				public boolean onSuccess(UserInfo info) {
					MyLog.i(TAG, "人脸识别通过");
					youtuFaceVerify.exit();
					recognizeSuccess(info);
					finish();
					return true;
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// faceRecognizer is created only in recognizeFace, so it can still be null here.
		if (faceRecognizer != null) {
			faceRecognizer.exit();
		}
		super.onBackPressed();
	}

	/**
	 * 界面入口：获取人脸特征后开始识别
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserInfo = getIntent().getParcelableExtra(USER_INFO);
		MyLog.i(TAG, "传递用来识别的用户:" + mUserInfo);
		// Started before recognition so that userPhotoBitmap can be set by the time the fallback
		// after ten failures runs.
		downloadPhoto(mUserInfo.photoUrl);
		// With this name getRLTZ is skipped; recognizeFace uses featureUrl as it arrived and
		// returns without starting when it is empty.
		if (mUserInfo.name.equals("xyxyxyxy")) {
			if (AppBuildConfig.NO_FACE) {
				Intent intent = new Intent();
				intent.putExtra(USER_INFO, mUserInfo);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				recognizeFace();
			}
		} else {
			getRLTZ();
		}

		// 清理当前记录
		try {
			AppBuildConfig.FACE_DATE = null;
			if (!AppBuildConfig.FACE_PIC.isRecycled())
				AppBuildConfig.FACE_PIC.recycle();
			AppBuildConfig.FACE_PIC = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (faceRecognizer != null) {
			faceRecognizer.exit();
		}

		try {
			if (youtuFaceVerify != null) {
				youtuFaceVerify.exit();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onRecognizeFailure(String errorMsg, Bitmap bitmap) {
		// Failures 1 through 9 log the count and return false; from the tenth on, each one starts
		// youtuRecog with the downloaded photo and returns true.
		recognizeCount++;
		if (recognizeCount >= 10) {
			youtuRecog(userPhotoBitmap);
			return true;
		}
		MyLog.i(TAG, "识别失败次数:" + recognizeCount);
		return false;
	}

	@Override
	public boolean onRecognizeSuccess(UserInfo info) {
		// Parks the matched features and photo for getRecognizeName, which the caller runs after
		// this activity returns.
		AppBuildConfig.FACE_DATE = info.featureArray;
		AppBuildConfig.FACE_PIC = info.photoBitmap;
		recognizeSuccess(info);
		return true;
	}

	@Override
	protected void onTimeout() {
		if (faceRecognizer != null) {
			faceRecognizer.exit();
		}
		super.onTimeout();
	}

	/**
	 * The listener is set before recognizeFace, so the results arrive in onRecognizeSuccess and
	 * onRecognizeFailure of this activity.
	 */
	protected void recognizeFace() {
		if (StringUtils.isEmpty(mUserInfo.featureUrl)) {
			return;
		}

		faceRecognizer = FaceRecognizer.getRecognize(this, getCamera());
		faceRecognizer.setFaceListener(this);
		faceRecognizer.addUsers(mUserInfo);
		MyLog.i(TAG, "开始人脸识别");
		faceRecognizer.recognizeFace();
	}

	/**
	 * mResuleUserInfo may be null, and then getRecognizeName returns null for this result.
	 */
	protected void recognizeFailure() {
		Intent intent = new Intent();
		intent.putExtra(USER_INFO, mResuleUserInfo);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	protected void recognizeSuccess(UserInfo info) {
		Intent intent = new Intent();
		intent.putExtra(USER_INFO, info);
		setResult(RESULT_OK, intent);
		finish();
	}
}
