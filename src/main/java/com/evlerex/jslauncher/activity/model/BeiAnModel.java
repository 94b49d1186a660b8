/*
 * Sends beiAn and register requests and fetches BLE types, passing each result to BeiAnView.
 * Scanning comes from BleModel, whose context field is used for each request.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.view.BeiAnView;
import com.evlerex.jslauncher.entity.BeiAnParam;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.fragment.OnGetBleTypeListener;
import com.evlerex.jslauncher.http.HttpResponse;
import com.evlerex.jslauncher.http.ServiceRequest;

/**
 * 备案
 */
public class BeiAnModel extends BleModel<BeiAnView> {

    private static final String TAG = "BeiAnModel";

    /**
     * super(context) sets context and bleManager; the view is attached next, because every
     * callback here calls mView.
     */
    public BeiAnModel(Activity context, BeiAnView view) {
        super(context);
        attachView(view);
    }

    /**
     * Success tells the view; failure shows the server message and plays the beiAn failure sound.
     * onError is not overridden here, so transport errors take HttpResponse's own handling.
     */
    public void beiAn(BeiAnParam param) {
        MyLog.i(TAG, "请求备案，参数:" + param);
        ServiceRequest.beiAn(context, param, new HttpResponse<ResponseBean>(context) {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                mView.onBeiAnSuccess();
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
                mView.speak(R.raw.device_beian_failure);
            }
        });
    }

    /**
     * Same pattern as beiAn, with the register request and its own failure sound.
     */
    public void deviceRegister(BeiAnParam param) {
        MyLog.i(TAG, "请求绑定,参数:" + param);
        ServiceRequest.register(context, param, new HttpResponse<ResponseBean>(context) {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                //登记
                mView.onRegisterSuccess();

            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
                mView.speak(R.raw.device_register_failure);
            }
        });
    }

    /**
     * On success the listener receives the type list from the reply. On failure only a dialog is
     * shown and the listener is not called.
     */
    public void getBleType(final OnGetBleTypeListener listener) {
        ServiceRequest.queryBleType(context, new HttpResponse<BleType>(context) {
            @Override
            public void onSuccess(BleType data) {
                listener.onGetBleTypes(data.getDatas());
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                mView.dialog(responseBean.getMessage());
            }
        });
    }
}
