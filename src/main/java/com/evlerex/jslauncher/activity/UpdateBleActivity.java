/*
 * Lets the user pick a Bluetooth device MAC in a fragment, then sends that MAC to the model
 * together with the device IMEI and the stored Bluetooth type. The model calls back scanBle, which
 * scans through the same fragment, and updateSuccess, which shows a dialog.
 */
package com.evlerex.jslauncher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.UpdateBleModel;
import com.evlerex.jslauncher.activity.view.UpdateBleView;
import com.evlerex.jslauncher.fragment.SelectBleMacFragment;
import com.evlerex.jslauncher.utils.DeviceUtils;

public class UpdateBleActivity extends BaseActivity implements SelectBleMacFragment.OnSelectBleMacListener, UpdateBleView {
    private UpdateBleModel mModel;
    private SelectBleMacFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        FragmentManager fm = getSupportFragmentManager();
        // A recreated screen gets its fragment back from the manager, so only a first start adds one.
        fragment = (SelectBleMacFragment) fm.findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = new SelectBleMacFragment();
            fm.beginTransaction().add(R.id.container, fragment).commit();
        }
        // The model is created after the fragment is in place, so scanBle always has a fragment to
        // pass.
        mModel = new UpdateBleModel(this, this);
    }

    @Override
    public void onSelectBleMac(String bleMac) {
        // The Bluetooth type comes from the stored device info, not from the device the user
        // chose.
        int bleType = PhoneApplication.getDeviceInfo().getBluetoothType();
        mModel.updateBle(DeviceUtils.getIMEI(this), bleType, bleMac);
    }

    @Override
    public void scanBle() {
        mModel.scanBle(fragment);
    }

    /**
     * Left empty, so skip requests from the model have no effect on this screen.
     */
    @Override
    public void skip(int skipType, int step) {

    }

    @Override
    public void updateSuccess() {
        dialog("更新成功");
    }
}
