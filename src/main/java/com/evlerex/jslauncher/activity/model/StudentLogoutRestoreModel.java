/*
 * Runs the logout after a photo through an inner TrainingModel. uploadStudentLogoutPhoto passes
 * the bitmap on. When the upload finishes, the overridden photoUploadFinish calls studentLogout,
 * which sets the student state to LOGOUT. The logout result comes back through trainingView and
 * reaches this model's view. bindTcpService must bind the inner model, because that model does all
 * the network work.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.activity.view.StudentLogoutView;
import com.evlerex.jslauncher.activity.view.TrainingView;
import com.evlerex.jslauncher.ble.parser.IBleParser;
import com.evlerex.jslauncher.entity.InfoDBBean;

/**
 * 登出与恢复模型
 * <p>
 * 内部持有一个训练模型，拍照上传、登出与恢复都交给它处理，只把登出结果转给当前页面。
 */
public class StudentLogoutRestoreModel extends BaseModel<StudentLogoutView> {

	private final TrainingModel mTrainingModel;
	//只转发登出回调，其余回调忽略
	private final TrainingView trainingView = new TrainingView() {
		@Override
		public void timeChange(CharSequence time) {
		}
		@Override
		public void showProgressDialog(int id) {
		}
		@Override
		public void updateProgressDialog(String message) {
		}
		@Override
		public void dismissProgressDialog() {
		}
		@Override
		public void speak(int resId) {
		}
		@Override
		public void speedChange(float speed) {
		}
		@Override
		public void millageChange(int millage) {
		}
		@Override
		public void onTcpConnected() {
		}
		@Override
		public void studentLogin(StudentLoginInResponse response) {
		}
		/**
		 * 检测到人脸的回调
		 */
		@Override
		public void onDetectedFace() {

		}
		/**
		 * 识别到人脸的回调
		 */
		@Override
		public void onRecognizeFace() {}
		@Override
		public void studentLogout(StudentLoginOutResponse response, int exitType) {
			// Passes the response and exit type to the page unchanged; this is the only callback
			// that reaches mView.
			mView.studentLogout(response, exitType);
		}
		@Override
		public void toast(CharSequence sequence) {
		}
		@Override
		public void toast(int id) {
		}
		@Override
		public void dialog(CharSequence sequence) {
		}
		@Override
		public void signalChange(IBleParser.Signal signal) {
		}
		@Override
		public void alert(String alertString) {
		}
	};

	public StudentLogoutRestoreModel(Activity activity, StudentLogoutView view) throws RuntimeException {
		super(activity, view);
		// trainingView is a field initializer, so it is already built when this constructor body
		// passes it on. The upload type argument is ignored, so every finished photo upload starts
		// a logout.
		mTrainingModel = new TrainingModel(activity, trainingView) {
			@Override
			protected void photoUploadFinish(byte type) {
				//拍照上传完毕后,登出
				studentLogout();
			}
		};
	}

	public void uploadStudentLogoutPhoto(Bitmap bitmap) {
		mTrainingModel.finishTrainingPhotoUpload(bitmap);
	}

	/**
	 * 学员登出
	 */
	public void studentLogout() {
		// Public, so callers can also log out directly without the photo step.
		mTrainingModel.updateStudentState(InfoDBBean.StudentInfo.LOGOUT);
	}

	public void restoreStudentInfo(InfoDBBean.StudentInfo studentInfo) {
		mTrainingModel.restoreStudentInfo(studentInfo);
	}

	@Override
	public void bindTcpService(Context context) {
		// Binds the inner model's TCP service in place of this model's own, so requests made
		// through mTrainingModel have a connection.
		mTrainingModel.bindTcpService(context);
	}
}
