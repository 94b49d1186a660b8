/*
 * Form screen that prefills a phone number and a plate from the host's stored values, and shows
 * the device IMEI, type name and MAC read-only. The host is captured in onAttach as
 * OnSubmitBindListener. It supplies those values through getBindParam when the view is built and
 * receives the checked input through bindVerify on submit. Validation stops at the first failing
 * field and shows a toast instead of calling the host.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.BeiAnParam;
import com.evlerex.jslauncher.utils.DeviceUtils;

public class BindVerifyFragment extends BaseFragment {

    private OnSubmitBindListener mListener;

    public static BindVerifyFragment newInstance() {
        return new BindVerifyFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSubmitBindListener) {
            mListener = (OnSubmitBindListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must implement OnSubmitBindListener; otherwise mListener stays null here.
        BeiAnParam param = mListener.getBindParam();

        final EditText phoneNumTv = view.findViewById(R.id.phonenum_et);
        if (!TextUtils.isEmpty(param.getSim())) {
            phoneNumTv.setText(param.getSim());
        }

        final EditText carNumTv = view.findViewById(R.id.car_num_et);
        if (!TextUtils.isEmpty(param.getCarLicnum())) {
            carNumTv.setText(param.getCarLicnum());
            // Moves the cursor to the end of the prefilled plate, so typing adds to it.
            carNumTv.setSelection(param.getCarLicnum().length());
        } else {
            carNumTv.setSelection(1);
            carNumTv.requestFocus();
        }

        TextView imeiTv = view.findViewById(R.id.imei_tv);
        TextView macTypeTv = view.findViewById(R.id.mac_type_tv);
        TextView macTv = view.findViewById(R.id.mac_tv);

        // Read once while the view is built and captured by the click handler, so the IMEI
        // submitted is the one on screen.
        final String imei = DeviceUtils.getIMEI(getActivity());
        imeiTv.setText(imei);
        macTypeTv.setText(param.getTypeName());
        macTv.setText(param.getBlueMac());

        Button submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carNum = carNumTv.getText().toString();
                if (TextUtils.isEmpty(carNum)) {
                    toast("请输入车牌号");
                    return;
                }

                String phoneNum = phoneNumTv.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    toast("请输入手机号");
                    return;
                }
                // Only the length is tested: a 10-character entry is rejected, while any 11
                // characters pass this check.
                if (phoneNum.length() != 11) {
                    toast("请输入正确的手机号");
                    return;
                }
                // Arguments go in the order phone, IMEI, plate, matching bindVerify(sim, imei,
                // carNum).
                mListener.bindVerify(phoneNum, imei, carNum);
            }
        });
    }

    public interface OnSubmitBindListener {

        BeiAnParam getBindParam();

        void bindVerify(String sim, String imei, String carNum);
    }
}
