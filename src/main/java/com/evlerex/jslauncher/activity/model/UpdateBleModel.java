/*
 * Sends a Bluetooth change request for a device and tells the view on success. Only onSuccess is
 * overridden, so failures use HttpResponse's default handling.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;

import com.evlerex.jslauncher.activity.view.UpdateBleView;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;

/**
 * 重置蓝牙页面
 */
public class UpdateBleModel extends BleModel<UpdateBleView> {

	public UpdateBleModel(Activity activity, UpdateBleView view) {
		super(activity);
		attachView(view);
	}

	public void updateBle(String imei, int bluetoothType, String bleMac) {
		// context is inherited from BleModel; it is set by the super constructor.
		ServiceRequest.changeBluetooth(context, imei, bluetoothType, bleMac, new HttpResponse<ResponseBean>(context) {
			@Override
			public void onSuccess(ResponseBean httpResponseData) {
				mView.updateSuccess();
			}
		});
	}
}
