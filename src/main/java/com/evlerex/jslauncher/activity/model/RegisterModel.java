/*
 * Handles terminal registration and the data its form needs. registerCar sends the registration
 * through the inherited mService on MyTimer.executor and turns the numeric answer into a view
 * call. getAllSchoolByTown fills the view's school list over HTTP, and scanBle and stopBleScan
 * hand BLE scanning to the inherited bleManager.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.register.DeviceRegAnswer;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.activity.view.RegisterView;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.entity.SchoolBean;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.utils.MyTimer;

public class RegisterModel extends BaseModel<RegisterView> {

	public RegisterModel(Activity activity, RegisterView view) {
		super(activity, view);
	}

	@Override
	protected void onTcpConnected() {

	}

	//注册
	public void registerCar(short provinceId, short cityId, String manufacturerId, String deviceModel, String serial, String imei,
	                        byte plateColor, String plateNum, String phonenum, String schoolCode, String blueMac) {
		MyLog.i(TAG, "注册----------");
		// deviceReg runs on MyTimer.executor, not on the thread that called registerCar.
		MyTimer.executor.execute(new Runnable() {
			@Override
			public void run() {
				mService.deviceReg(provinceId, cityId, manufacturerId, deviceModel, serial, imei, plateColor,
						plateNum, phonenum, schoolCode, blueMac, new BaseResponse() {
							@Override
							public void onSuccess(JspxMessage message) {
								// 0 means success and 1 to 4 each show a message. Any other result
								// does nothing. The cast assumes the answer is a DeviceRegAnswer.
								switch (((DeviceRegAnswer) message).getResult()) {
									case 0:
										mView.registerSuccess();
										break;
									case 1:
										mView.dialog("车辆已被注册");
										break;
									case 2:
										mView.dialog("数据库中无该车辆");
										break;
									case 3:
										mView.dialog("终端已被注册");
										break;
									case 4:
										mView.dialog("数据库中无该终端");
										break;
								}
							}
						});
			}
		});
	}

	//获取学校列表
	public void getAllSchoolByTown(Activity activity, String code) {
		ServiceRequest.getAllSchoolByTown(activity, code, new HttpResponse<SchoolBean>(activity) {
			@Override
			public void onSuccess(SchoolBean httpResponseData) {
				// Failures are ignored, so the school list stays as it was.
				mView.updateSchool(httpResponseData.getDatas());
			}

			@Override
			public void onFailure(ResponseBean failureBean) {
			}
		});
	}

	//扫描蓝牙设备
	public void scanBle(BluetoothAdapter.LeScanCallback callback) {
		// stopBleScan is given the same callback object to end the scan it started.
		bleManager.scanLeDevice(callback);
	}

	//停止蓝牙扫描
	public void stopBleScan(BluetoothAdapter.LeScanCallback callback) {
		bleManager.stopScan(callback);
	}
}
