/*
 * Runs one student's training session on the device. It covers platform login, a once-a-second
 * tick that tracks time, speed, mileage, area and alarms, periodic photo and hour-record uploads,
 * and the logout sequence. Login runs on the shared executor. A login result of 1 starts the tick
 * clock and an optional countdown, then uploads the login photo, and finishing that upload starts
 * listening for Bluetooth data broadcasts. Ending a session stops recording and timers and usually
 * hands off to the view for face recognition. The actual logout request is sent only after the
 * logout photo upload finishes. Student and coach numbers, today's seconds, total mileage and the
 * alarm reporter are shared by the tick, the Bluetooth receiver and the upload callbacks.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInResponse;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutResponse;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.TrainingActivity;
import com.evlerex.jslauncher.activity.listener.RetryListener;
import com.evlerex.jslauncher.activity.view.TrainingView;
import com.evlerex.jslauncher.ble.BluetoothLeService;
import com.evlerex.jslauncher.ble.CKBluetoothLeService;
import com.evlerex.jslauncher.ble.parser.CKParser;
import com.evlerex.jslauncher.ble.parser.IBleParser;
import com.evlerex.jslauncher.ble.parser.OBDParser;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.camera.MovieRecorder;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.entity.DeviceParameter;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.StudentInfoVO;
import com.evlerex.jslauncher.server.response.OfflineResponse;
import com.evlerex.jslauncher.server.response.TcpResponse;
import com.evlerex.jslauncher.socket.HoursNumber;
import com.evlerex.jslauncher.utils.AlarmReporter;
import com.evlerex.jslauncher.utils.AreaJudge;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.DeviceUtils;
import com.evlerex.jslauncher.utils.MediaUtil;
import com.evlerex.jslauncher.utils.MyTimer;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * 培训逻辑模块
 */
public class TrainingModel extends BaseModel<TrainingView> {

	/**
	 * 培训计时，注意退出的时候要暂停
	 */
	private MyTimer mTrainingClock;
	/**
	 * 最大车速，单位：0.1km/h
	 */
	private float mMaxSpeed = 0;
	/**
	 * 进入培训后的计时，单位：秒
	 */
	private int mTrainingTimeCount = 1;

	/**
	 * OBD连接状态
	 */
	private boolean isOBDConnected;

	private boolean isNeedFinishTraining;

	/**
	 * Countdown started at login only when the remaining time passed in is above zero. When it
	 * fires, it ends the session with an event chosen by the device's train mode.
	 */
	private MyTimer mFinishTimer;

	/**
	 * Starts with no student logged in and reads the Bluetooth type once. It restarts GPS and
	 * picks a random course id from 0 to 9999998, which is sent with the login, the logout and
	 * every hour record.
	 */
	public TrainingModel(Activity context, TrainingView view) {
		super(context, view);
		isStudentLogin = false;
		bleType = PhoneApplication.getDeviceInfo().getBluetoothType();
		mGpsPlusTIY.restartGps();
		super.mCourseId = new Random().nextInt(9999999);
	}

	/**
	 * 今日总时长，单位：秒
	 */
	private int mToDaySC;
	/**
	 * Ble数据类型：OBD、CK
	 */
	private int bleType;
	/**
	 * 总里程数
	 */
	private int mTotalMileage;
	/**
	 * 警情报警
	 */
	private AlarmReporter mAlarmReporter;
	/**
	 * 学员是否登录
	 */
	private boolean isStudentLogin;
	/**
	 * 缓存学员人脸识别后的图片
	 */
	private Bitmap cacheFaceDetectedBitmap;
	/**
	 * 教练员工号
	 */
	private String mCoachNum;
	/**
	 * 学员编号
	 */
	private String mStudentNum;
	/**
	 * 车辆类型
	 */
	private String mCarType;
	/**
	 * 培训科目
	 */
	private int mSubject;
	/**
	 * Local database record of the current student. It is built in studentLogin or supplied by
	 * restoreStudentInfo, and it must be set before updateStudentState runs.
	 */
	private InfoDBBean.StudentInfo info;
	/**
	 * mCoach and mStudent keep the names last passed to startPreview, so onTakePhoto can restart
	 * the preview with the same overlay text.
	 */
	private String mCoach;
	private String mStudent;
	/**
	 * Event stored by studentLogout(int) and handed to the view once the platform answers the
	 * logout.
	 */
	private int logoutEvent;

	/**
	 * 录像
	 */
	private MovieRecorder mRecorder;
	/**
	 * Bound to the looper of the thread that builds the model. It delays the recorder start in
	 * startPreview.
	 */
	Handler handler = new Handler();
	FrameLayout mSurfaceContainer;

	/**
	 * 定时任务
	 */
	private Runnable mTrainingRunnable = new Runnable() {
		// Counts consecutive over-speed ticks, starting from 1. Any tick at or below the limit
		// resets it to 1.
		private double mOverspeedCount = 1;

		@Override
		public void run() {
			// The count starts at 1 and is raised before any check, so the first tick sees 2.
			mTrainingTimeCount++;
			try {
				float speed = mGpsPlusTIY.getSpeed();// 定位出来的速度  因为会影响到里程，所以留着
				if (mAlarmReporter != null) {
					mAlarmReporter.setTrainTime(System.currentTimeMillis());
				}
				// speed * 36 is ten times the speed * 3.6 shown to the user, which matches the 0.1
				// km/h unit of mMaxSpeed. For example, a speed of 10 stores 360 and shows 36 km/h.
				// The maximum is never reset here, so it covers the whole session.
				mMaxSpeed = Math.max(mMaxSpeed, speed * 36f);
				if (speed * 36f > DeviceParameter.Maxspeed) {
					mOverspeedCount = mOverspeedCount + 1;
				} else {
					mOverspeedCount = 1;
				}
				// 设备超速
				if (mOverspeedCount % 15 == 0) {
					mView.alert(String.format(Locale.CHINA, "车辆已超速，当前车速:%.2fkm/h", speed * 3.6f));
				}

				/***************************** 培训时长 *************************/
				if (mOverspeedCount < 15) {
					mToDaySC++;
					mView.timeChange(DateUtils.millsToHMS(mToDaySC * 1000));
				}

				// 车速
				if (!isOBDConnected) {
					mView.speedChange(speed * 3.6f);
				}
				/***************************** 无速度退出 *****************************/
				if (mTrainingTimeCount % 900 == 0) {// 15分钟
					if (mGpsPlusTIY.getSpeedNum() > 5) {
						mGpsPlusTIY.initSpeedNum();
					} else {
						MediaUtil.startPlayAudio(mContext, R.raw.stop_car_timeout_exit, new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								studentLogout(TrainingView.STOP_CAR_TIMEOUT);
							}
						});
					}
				}
				/**************************** 培训区域范围 ****************************/
				if (mTrainingTimeCount % 20 == 0) {
					boolean areaJudge = AreaJudge.areaJudge(mGpsPlusTIY.getLongitude(),
							mGpsPlusTIY.getLatitude(), PhoneApplication.getDeviceInfo().getArea());
					if (!areaJudge) {
						mView.alert("不在规定区域内行驶");
					}
					if (mAlarmReporter != null) {
						mAlarmReporter.setInRange(areaJudge);
					}
				}
				/**************************** 警情上传 *****************************/
				if (mTrainingTimeCount % 5 == 0 && mAlarmReporter != null && mAlarmReporter.isAlarm()) {
					MyTimer.executor.execute(new Runnable() {
						@Override
						public void run() {
							mService.alarmReport(mAlarmReporter.getReport(), null);
						}
					});
				}
				/**************************** 拍照上传 *****************************/
				if (mTrainingTimeCount % 900 == 860) {
					stopPreview();
					mView.onDetectedFace();
				}
				if (mTrainingTimeCount % 900 == 0) {
					mView.alert("拍照上传！");
					// If no face bitmap has been cached yet, the periodic photo is skipped.
					if (cacheFaceDetectedBitmap != null) {
						uploadPhoto(cacheFaceDetectedBitmap, TRAINING, mCoachNum,
								mStudentNum);
					}
				}

				/**************************** 培训数据 *****************************/
				if (mTrainingTimeCount % (60 * DeviceParameter.dataTimeinterval) == 0) {
					int currentGpsMillageNum = mGpsPlusTIY.getMilestone();//定位的里程
					mTotalMileage += currentGpsMillageNum;//计算当前总里程
					// GPS mileage is read and then reset, so each hour record carries only the
					// distance since the last upload, while mTotalMileage keeps the sum.
					mGpsPlusTIY.initMilestone();
					uploadTrainingHour(mContext, DateUtils.getCurrentTime(), (short) mMaxSpeed, (short) currentGpsMillageNum);
					mView.alert(String.format(Locale.CHINA, "上传培训数据……里程:%d最大速度:%.2fkm/h", currentGpsMillageNum, mMaxSpeed / 10f));
					mView.millageChange(mTotalMileage);
				}
				// Only CK devices are polled, and only after all the checks above have run. OBD
				// devices send data without a request.
				if (bleType != DeviceConfig.CK) {
					return;
				}
				CKBluetoothLeService.send(mContext);
			} catch (Exception e) {
				// Any exception is sent to the crash reporter, so one failed tick does not stop
				// the clock.
				CrashReport.postCatchedException(e);
			}
		}
	};

	/**
	 * 停止培训计时
	 */
	protected void stopTrainingTimer() {
		// Both timers are nulled after stopping, so calling this twice is harmless and login can
		// restart them.
		if (mTrainingClock != null) {
			mTrainingClock.stop();
			mTrainingClock = null;
		}
		if (mFinishTimer != null) {
			mFinishTimer.stop();
			mFinishTimer = null;
		}
	}

	/**
	 * 学员登入
	 *
	 * @param coachNo     教练编号
	 * @param student     学员信息
	 * @param photoPath   照片路径
	 * @param facePath    人脸路径
	 * @param subjectType 科目类型
	 */
	public void studentLogin(final String coachNo, final StudentInfoVO student, final String photoPath,
							 final String facePath, int subjectType, final String loginPhotoPath, final long oddTime) {
		// The record is built before the request so that updateStudentState can store it once
		// login succeeds.
		info = new InfoDBBean.StudentInfo();
		info.setNum(student.getStunum());
		info.setCoachNum(coachNo);
		info.setJson(student.toJson());
		info.setPhotoPath(photoPath);
		info.setFacePath(facePath);
		// 记录科目
		mSubject = subjectType;
		if (mAlarmReporter != null) {
			mAlarmReporter.setNowClass(mSubject);
		}
		// Arms the login timeout. A retry repeats the whole login with the same arguments.
		timeoutHandle(R.string.student_login, R.raw.student_login_failure, new
				OnLoginOrLogoutTimeoutListener() {
					@Override
					public void onRetry() {
						studentLogin(coachNo, student, photoPath, facePath, mSubject, loginPhotoPath, oddTime);
					}
				});
		MyTimer.executor.execute(new Runnable() {
			@Override
			public void run() {
				mTimeoutState = "学员登录";
				mService.deviceStudentLogin(student.getStunum(), coachNo, mSubject, student.getTraintype(),
						mCourseId, mGpsPlusTIY.getGnss(), new BaseResponse() {
							@Override
							public void onError(String errorMsg) {
								cancelTimeout();
								super.onError(errorMsg);
                                // prepare() gives this executor thread a looper so the dialog can
                                // be created off the main thread, once per pooled thread. The looper
                                // quits when what is queued has run, so loop() returns and the
                                // worker thread is free again.
                                if (Looper.myLooper() == null)
                                    Looper.prepare();
                                mView.dialog(mContext.getString(R.string.network_error));
                                Looper.myLooper().quitSafely();
                                Looper.loop();
							}

							@Override
							public void onSuccess(JspxMessage data) {
								cancelTimeout();// 取消倒计时
								StudentLoginInResponse response = (StudentLoginInResponse) data;
								mView.studentLogin(response);
								// Only a result of 1 counts as logged in. Any other result is only
								// passed to the view.
								if (response.getLoginResult() == 1) {
									updateStudentState(InfoDBBean.StudentInfo.LOGIN);
									isStudentLogin = true;//学员是否登录
									mStudentNum = student.getStunum();//学生号
									mCoachNum = coachNo;
									mCarType = student.getTraintype();//车型
									// Any clock left from an earlier login is stopped first so
									// that two ticks never run at once.
									stopTrainingTimer();
									mTrainingClock = MyTimer.getClock(mTrainingRunnable, 1000);
									if (oddTime > 0) {
										mFinishTimer = MyTimer.getCountTimer(new Runnable() {
											@Override
											public void run() {
												// Train mode 0 ends with ORDER_FINISH and mode 1
												// with TIME_OUT_FINISH. Any other mode lets the
												// countdown expire without logging out.
												switch (PhoneApplication.getDeviceInfo().getTrainMode()) {
													case 0:
														studentLogout(TrainingView.ORDER_FINISH);
														break;
													case 1:
														studentLogout(TrainingView.TIME_OUT_FINISH);
														break;
												}
											}
										}, oddTime);
									}
									// 登陆成功，上传照片
									studentLoginPhotoUpload(loginPhotoPath);
								}
							}
						});
			}
		});
	}

	/**
	 * 学员登录图片上传
	 *
	 * @param loginPhotoPath 登录图片路径
	 */
	private void studentLoginPhotoUpload(final String loginPhotoPath) {
		// A missing path or file falls back to a new camera photo. Its retry resubmits the same
		// bitmap.
		if (TextUtils.isEmpty(loginPhotoPath) || !new File(loginPhotoPath).exists()) {
			takePhoto(false, STUDENT_LOGIN, new ICamera.PhotoListener() {
				@Override
				public void fetchPhoto(final Bitmap photo) {
					timeoutHandle(R.string.student_login_photo_upload, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {
								@Override
								public void onRetry() {
									fetchPhoto(photo);
								}
							}
					);
					uploadPhoto(photo, STUDENT_LOGIN, mCoachNum, mStudentNum);
				}
			});
			return;
		}
		// The saved login photo is decoded once, and the timeout retry reuses that same bitmap.
		final Bitmap bitmap = BitmapFactory.decodeFile(loginPhotoPath);
		timeoutHandle(R.string.student_login_photo_upload, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {
			@Override
			public void onRetry() {
				uploadPhoto(bitmap, STUDENT_LOGIN, mCoachNum, mStudentNum);
			}
		});
		uploadPhoto(bitmap, STUDENT_LOGIN, mCoachNum, mStudentNum);
	}

	/**
	 * 结束培训图片上传，没有图片时重新拍照
	 *
	 * @param bitmap 结束培训图片
	 */
	public void finishTrainingPhotoUpload(final Bitmap bitmap) {
		// A supplied bitmap is uploaded directly. A null one triggers a new photo, and onTakePhoto
		// may substitute the cached face bitmap if the camera fails.
		if (bitmap != null) {
			timeoutHandle(R.string.training_finish_photo, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {
				@Override
				public void onRetry() {
					uploadPhoto(bitmap, STUDENT_LOGOUT, mCoachNum, mStudentNum);
				}
			});
			uploadPhoto(bitmap, STUDENT_LOGOUT, mCoachNum, mStudentNum);
			return;
		}
		takePhoto(false, STUDENT_LOGOUT, new ICamera.PhotoListener() {
			@Override
			public void fetchPhoto(final Bitmap photo) {
				timeoutHandle(R.string.training_finish_photo, R.raw.photo_upload_timeout, new OnLoginOrLogoutTimeoutListener() {
							@Override
							public void onRetry() {
								fetchPhoto(photo);
							}
						}
				);
				uploadPhoto(photo, STUDENT_LOGOUT, mCoachNum, mStudentNum);
			}
		});
	}

	/**
	 * 学员登出
	 */
	protected void studentLogout() {
		// Sends the logout request once the logout photo is up. On success the student is marked
		// logged out locally, and the view gets the event stored earlier by studentLogout(int).
		timeoutHandle(R.string.training_finish, R.raw.training_finish_failure,
				new OnLoginOrLogoutTimeoutListener() {
					@Override
					public void onRetry() {
						studentLogout();
					}
				});
		studentLogout(new BaseResponse() {
			@Override
			public void onSuccess(JspxMessage data) {
				cancelTimeout();
				updateStudentState(InfoDBBean.StudentInfo.LOGOUT);
				StudentLoginOutResponse response = (StudentLoginOutResponse) data;
				mView.studentLogout(response, logoutEvent);
			}
		});
	}

	/**
	 * 结束培训：回到培训页面，停止录像和计时，按退出原因处理
	 *
	 * @param eventType 退出原因
	 */
	public void studentLogout(final int eventType) {
		// CLEAR_TOP with SINGLE_TOP brings the existing training screen back to the front before
		// recording and timers are stopped.
		Intent intent = new Intent(mContext, TrainingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
		stopPreview();
		stopTrainingTimer();
		logoutEvent = eventType;
		// With no network, a settings dialog lets the user retry the same event or give up. Giving
		// up ends the session locally with result -1 and EXCEPTION_FINISH.
		if (!DeviceUtils.isNetworkConnected(mContext)) {
			mView.speak(R.raw.network_error);
			ViewUtils.showSettingNetworkDialog(mContext, new RetryListener() {
				@Override
				public void onError() {
					StudentLoginOutResponse response = new StudentLoginOutResponse();
					response.setLoginResult((byte) -1);
					mView.studentLogout(response, TrainingView.EXCEPTION_FINISH);
				}

				@Override
				public void onRetry() {
					studentLogout(eventType);
				}
			});
			return;
		}
		// With no successful login, nothing is sent and the view is told the session was
		// interrupted.
		if (!isStudentLogin) {
			StudentLoginOutResponse response = new StudentLoginOutResponse();
			response.setLoginResult((byte) -1);
			mView.studentLogout(response, TrainingView.INTERRUPT_FINISH);
			return;
		}
		// For ordinary endings the view is asked to recognise the face. The platform logout
		// follows from photoUploadFinish once the logout photo has been uploaded.
		if (eventType != TrainingView.COACH_LOGIN_EXCEPTION && eventType != TrainingView.STUDENT_LOGIN_EXCEPTION) {
			MyLog.e(TAG, "直接结束培训-----");
			mView.onRecognizeFace();
			return;
		}
		// 平台应答要求结束培训时直接登出
		StudentLoginOutResponse response = new StudentLoginOutResponse();
		// Coach or student exceptions come from the platform's hour-record answer. They finish
		// locally with result 1, and no logout photo or request is sent.
		response.setLoginResult((byte) 1);
		mView.studentLogout(response, eventType);
	}

	/**
	 * 结束培训
	 *
	 * @param callback 登出应答回调
	 */
	private void studentLogout(final TcpResponse callback) {
		MyTimer.executor.execute(new Runnable() {
			@Override
			public void run() {
				mTimeoutState = "学员登出";
				// Minutes are today's seconds divided by 60; for example, 3600 s gives 60. Both
				// values are cast to short, so totals above 32767 wrap.
				mService.deviceStudentLogout(mStudentNum, DateUtils.getDateTime(), (short) (mToDaySC / 60),
						(short) mTotalMileage, mCourseId, mGpsPlusTIY.getGnss(), callback);
			}
		});
	}

	/**
	 * 上传学时记录
	 *
	 * @param context        上下文
	 * @param recodecreattime 记录产生时间
	 * @param maxSpeed       最大车速
	 * @param millage        里程
	 */
	private void uploadTrainingHour(Context context, final String recodecreattime, final short maxSpeed, final short millage) {
		// The serial number is taken on the calling thread before the request is queued on the
		// executor.
		final String hourRecordNum = HoursNumber.getHoursNumberSerialNum(context);
		MyTimer.executor.execute(new Runnable() {
			@Override
			public void run() {
				mService.deviceHoursRecord(hourRecordNum, (byte) 1, mStudentNum, mCoachNum, mCourseId, recodecreattime,
						mSubject, mCarType, (byte) 0, maxSpeed, millage, mGpsPlusTIY.getGnss(), BaseModel.LocationAddinfo(),
						new OfflineResponse() {
							@Override
							public void onError(String errorMsg) {
								mView.speak(R.raw.network_error);
							}

							@Override
							public void onSuccess(JspxMessage data) {
								if (data instanceof PlatformAnswer) {
									MyLog.i("OfflineResponse", "学时应答:" + data.toString());
									// Result 0 runs the default success handling. Results 4 and 5
									// end the session with a coach or student login exception, and
									// any other result is ignored.
									switch (((PlatformAnswer) data).getResult()) {
										case 0:
											super.onSuccess(data);
											break;
										case 4:
											TrainingModel.this.studentLogout(TrainingView.COACH_LOGIN_EXCEPTION);
											break;
										case 5:
											TrainingModel.this.studentLogout(TrainingView.STUDENT_LOGIN_EXCEPTION);
											break;
									}
								}
							}
						});
			}
		});
	}

	@Override
	protected void onTakePhoto(byte photoType, boolean isSuccess, ICamera.PhotoListener photoListener) {
		super.onTakePhoto(photoType, isSuccess, photoListener);
		// Recording was stopped before the photo was taken, so the preview is restarted with the
		// saved container and names whatever the result.
		startPreview(mSurfaceContainer, mCoach, mStudent);
		if (!isSuccess) {
			// A failed login photo shows a dialog that offers to quit training. A failed logout
			// photo falls back to the cached face bitmap so that logout can still go ahead.
			if (mUploadPhotoType == STUDENT_LOGIN) {
				mView.speak(R.raw.camera_error);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.app_name);
				builder.setMessage("摄像头异常拍照失败\n请结束培训");
				onUploadPhotoTimeout(builder, photoType);
			} else if (mUploadPhotoType == STUDENT_LOGOUT) {
				photoListener.fetchPhoto(cacheFaceDetectedBitmap);
			}
		}
	}

	@Override
	protected void onUploadPhotoTimeout(AlertDialog.Builder builder, byte photoType) {
		switch (photoType) {
			case STUDENT_LOGIN:
			case STUDENT_LOGOUT:
			case TRAINING:
				// All three photo types get a quit button. It sends a logout with no callback and
				// at once finishes locally with result -1 and EXCEPTION_FINISH.
				builder.setNegativeButton("退出培训", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						studentLogout(null);
						StudentLoginOutResponse response = new StudentLoginOutResponse();
						response.setLoginResult((byte) -1);
						mView.studentLogout(response, TrainingView.EXCEPTION_FINISH);
					}
				});
				break;
		}
		super.onUploadPhotoTimeout(builder, photoType);
	}

	@Override
	protected void photoUploadFinish(byte photoType) {
		super.photoUploadFinish(photoType);
		switch (photoType) {
			case STUDENT_LOGIN:// 登录图片
				// Bluetooth data is only listened for after the login photo is accepted. The login
				// photo timeout is cancelled here.
				registerBleBroad(new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE));
				cancelTimeout();
				break;
			case STUDENT_LOGOUT:// 结束培训图片
				// Bluetooth listening stops before the logout request is sent.
				cancelTimeout();
				unregisterBleBroad();
				studentLogout();
				break;
			case TRAINING:// 培训过程图片
				mView.alert("上传完成！");
				break;
		}
	}

	@Override
	protected void onBleReceive(Intent intent) {
		// Any broadcast marks the device as connected, which switches the speed display in the
		// tick away from GPS.
		isOBDConnected = true;
		switch (intent.getAction()) {
			case BluetoothLeService.ACTION_DATA_AVAILABLE:
				try {
					String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
					switch (bleType) {
						case DeviceConfig.OBD:
							// Each flag is a '1' at a fixed index of the real-time signal: 6 is
							// the handbrake, 2 or 7 the lights, 5 no seat belt and 4 an open door.
							// Alarm fields are only set once the reporter exists.
							IBleParser.Signal signal = new OBDParser().parse(data);
							if (signal != null) {
								// 解析OBD数据
								if (mAlarmReporter != null) {
									mAlarmReporter.setSpeed(signal.getSpeed());
									char[] parameter = signal.getRealTimeSignal();
									// 手刹
									mAlarmReporter.setHandbrake(parameter[6] == '1');
									// 灯光(远近光)
									mAlarmReporter.setLight(parameter[2] == '1' || parameter[7] == '1');
									// 安全带
									mAlarmReporter.setNoSeatBelt(parameter[5] == '1');
									// 车门状态
									mAlarmReporter.setOpenDoor(parameter[4] == '1');
								}
								mView.signalChange(signal);
							}
							break;
						case DeviceConfig.CK:
							IBleParser ckParser = new CKParser();
							// The CK parse result goes to the view unchecked, unlike the OBD
							// branch.
							mView.signalChange(ckParser.parse(data));
							break;
					}
				} catch (Exception e) {
					CrashReport.postCatchedException(e);
				}
				break;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
		// The alarm reporter exists only from here on. Until then every guarded alarm call in the
		// tick, login and Bluetooth code is skipped.
		mAlarmReporter = new AlarmReporter();
		mView.onTcpConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		unregisterBleBroad();
	}

	/**
	 * 更新本地缓存学员数据状态
	 *
	 * @param state 0:签退成功 1:签到成功
	 */
	public void updateStudentState(int state) {
		// Needs info to be set by studentLogin or restoreStudentInfo. replace writes the record
		// with its new time and state.
		info.setUpdateTime(System.currentTimeMillis());// 刷新本地缓存修改时间为最新
		info.setState(state);
		DBDao.getInstance().replace(info);
	}

	public void startPreview(FrameLayout flRoot, String coach, String student) {
		try {
			mCoach = coach;
			mStudent = student;
			mSurfaceContainer = flRoot;
			final SurfaceView surfaceView;
			// The old view is removed so each call leaves exactly one full-size surface in the
			// container.
			mSurfaceContainer.removeAllViews();
			surfaceView = new SurfaceView(mContext);
			surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mSurfaceContainer.addView(surfaceView);
			if (AppBuildConfig.ANYCHAT_ON_OFF == 1) {
				PhoneApplication.getFrontCamera().startPreview(surfaceView);
			}
			// With mode 0 the front camera is released, and 500 ms later a recorder is started
			// only if none exists. That recorder is held application-wide.
			if (AppBuildConfig.ANYCHAT_ON_OFF == 0) {
				PhoneApplication.getFrontCamera().exit(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (PhoneApplication.mRecorder == null) {
							PhoneApplication.mRecorder = new MovieRecorder();
							PhoneApplication.mRecorder.startRecording(surfaceView, mCoach, mStudent);
							PhoneApplication.mRecorder.isRecording = true;
						}
					}
				}, 500);
			}

		} catch (Exception ignored) {
		}
	}

	/**
	 * Clearing the shared recorder lets the next startPreview create a new one.
	 */
	public void stopPreview() {
		if (PhoneApplication.mRecorder != null) {
			PhoneApplication.mRecorder.stopRecording();
			PhoneApplication.mRecorder.isRecording = true;
			PhoneApplication.mRecorder = null;
		}
	}

	/**
	 * 释放方法
	 */
	@Override
	public void exit() {
		super.exit();
		// The cached face bitmap is recycled only if it is not already recycled, and then the
		// timers are stopped.
		if (cacheFaceDetectedBitmap != null && !cacheFaceDetectedBitmap.isRecycled()) {
			cacheFaceDetectedBitmap.recycle();
		}
		stopTrainingTimer();
	}

	/**
	 * 缓存人脸识别后的bitmap
	 *
	 * @param bitmap 人脸识别后的图片
	 */
	public void setCacheFaceDetectedBitmap(Bitmap bitmap) {
		this.cacheFaceDetectedBitmap = bitmap;
	}

	/**
	 * 设置教练员无照开关状态
	 *
	 * @param isRecognize 是否识别
	 */
	public void setCoachFaceRecognize(boolean isRecognize) {
		// The reporter is only created in onServiceConnected, so both face-recognise setters must
		// run after it.
		mAlarmReporter.setCoachFaceRecognize(isRecognize);
	}

	/**
	 * 设置学员无照开关状态
	 *
	 * @param isRecognize 是否识别
	 */
	public void setStudentFaceRecognize(boolean isRecognize) {
		mAlarmReporter.setStudentFaceRecognize(isRecognize);
	}

	/**
	 * 更新本次学员
	 *
	 * @param info 本地缓存的学员信息
	 */
	public void restoreStudentInfo(InfoDBBean.StudentInfo info) {
		// Restores the record and the numbers used by uploads and logout, but it does not set
		// isStudentLogin.
		this.info = info;
		mCoachNum = info.getCoachNum();
		mStudentNum = info.getNum();
	}

}
