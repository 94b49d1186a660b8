/*
 * Base activity for the app's screens. It registers each instance with ActivityManager between
 * onCreate and onDestroy and fills @ViewInject fields by reflection whenever setContentView runs.
 * It implements BaseView's dialog, toast, progress and speech calls by delegating to ViewUtils and
 * MediaUtil. Toasts and plain dialogs are posted to the UI thread, so they can be called from
 * other threads. One progress dialog is tracked in mLoadingDialog and dismissed on destroy, and
 * getLoginResult turns coach or student login responses into display text.
 */
package com.evlerex.jslauncher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.extend.coach.CoachLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.utils.ActivityManager;
import com.evlerex.jslauncher.utils.AsyncImageLoader;
import com.evlerex.jslauncher.utils.MediaUtil;
import com.evlerex.jslauncher.utils.ViewInject;
import com.evlerex.jslauncher.utils.ViewUtils;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity implements BaseView {
	/**
	 * Set to this in onCreate, so subclasses may use it only after calling super.onCreate, as
	 * AboutActivity does.
	 */
	protected Context mContext;

	@Override
	public void dialog(final CharSequence msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(msg, false);
			}
		});
	}

	@Override
	public void dismissProgressDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Scans only the fields declared in the runtime class, not those in its superclasses, and
	 * skips ids that are not positive. Because the try surrounds the loop, a type mismatch stops
	 * injection of the remaining fields and only prints the exception.
	 */
	protected void autoInjectAllField() {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(ViewInject.class)) {
					ViewInject viewInject = field.getAnnotation(ViewInject.class);
					int value = viewInject.value();
					if (value > 0) {
						field.setAccessible(true);
						View view = findViewById(value);
						// The field's type must be the view's class or a superclass of it, so a
						// Button in the layout also fills a TextView field.
						if (field.getType().isAssignableFrom(view.getClass())) {
							field.set(this, view);
						} else {
							throw new IllegalArgumentException(field.getName() + "的类型与布局文件不符");
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The load callback moves to the UI thread before touching the view; a null drawable leaves
	 * the ImageView as it was.
	 */
	protected void loadPicture(String pictureUrl, final ImageView imageView) {
		AsyncImageLoader.loadDrawable(pictureUrl, new AsyncImageLoader.LoadCallback<Drawable>() {
			@Override
			public void onLoaded(final Drawable imageDrawable) {
				if (imageDrawable != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setImageDrawable(imageDrawable);
						}
					});
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ActivityManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();

		super.onDestroy();
		ActivityManager.removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		autoInjectAllField();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		autoInjectAllField();
	}

	protected void showDialog(final CharSequence message, boolean isCancelable) {
		ViewUtils.showBtPanelDialog(this, message.toString(), true, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}, null, null);
	}

	protected void showErrorDialog(CharSequence message) {
		ViewUtils.showErrorDialog(this, message);
	}

	protected void showErrorDialog(CharSequence title, CharSequence message) {
		ViewUtils.showErrorDialog(this, title, message);
	}

	@Override
	public void showProgressDialog(int messageResId) {
		// Dismissing first keeps at most one loading dialog tracked; nothing is shown once the
		// activity is finishing.
		dismissProgressDialog();

		if (isFinishing()) {
			return;
		}

		mLoadingDialog = ViewUtils.showLoadingDialog(this, messageResId, false);
	}

	protected void showWarningDialog(CharSequence title, CharSequence messsage, DialogInterface.OnClickListener listener) {
		ViewUtils.showWarningDialog(this, title, messsage, listener);
	}

	@Override
	public void speak(int resId) {
		MyLog.e("speak", "语音播放1");
		MediaUtil.startPlayAudio(this, resId);
	}

	public void speak(int resId, MediaPlayer.OnCompletionListener listener) {
		MyLog.e("speak", "语音播放2");
		MediaUtil.startPlayAudio(this, resId, listener);
	}

	@Override
	public void toast(int resId) {
		// Resolves the text on the calling thread, then the CharSequence overload posts it to the
		// UI thread.
		toast(getString(resId));
	}

	@Override
	public void toast(final CharSequence msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewUtils.toast(BaseActivity.this, msg);
			}
		});
	}

	@Override
	public void updateProgressDialog(String message) {
		// Only updates a dialog that is showing; otherwise the message is dropped.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.setMessage(message);
		}
	}

	private ProgressDialog mLoadingDialog;

	/**
	 * Looks up the login result byte in the coach or student map. When no text is found, the raw
	 * code is shown: a byte of 5 gives "错误代码：5", and 0xFF, being a signed byte, gives "错误代码：-1".
	 * Other message types yield an empty string.
	 */
	protected static String getLoginResult(JspxMessage message) {
		// 如果是教练端返回码
		if (message instanceof CoachLoginInResponse) {
			byte result = ((CoachLoginInResponse) message).getLoginResult();
			String errorInfo = COACH_LOGIN_RESULT_CODE_MAP.get(result);
			if (TextUtils.isEmpty(errorInfo))
				return "错误代码：" + result;
			else {
				return errorInfo;
			}
		} else if (message instanceof StudentLoginInResponse) {
			byte result = ((StudentLoginInResponse) message).getLoginResult();
			String errorInfo = STUDENT_LOGIN_RESULT_CODE_MAP.get(result);
			if (TextUtils.isEmpty(errorInfo))
				return "错误代码：" + result;
			else {
				return errorInfo;
			}
		} else {
			return "";
		}
	}

}
