/*
 * Read-only confirmation screen that shows the host's bind values (phone, plate, IMEI, type name,
 * MAC) and lets the user confirm them. The host, captured in onAttach as OnSubmitBeiAnListener,
 * provides the values through getBindParam when the view is built. It is told to proceed through
 * bind on submit.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.BeiAnParam;

public class SubmitBindFragment extends BaseFragment {

    private OnSubmitBeiAnListener mListener;

    public static SubmitBindFragment newInstance() {
        return new SubmitBindFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSubmitBeiAnListener) {
            mListener = (OnSubmitBeiAnListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beian_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView phoneNumTv = view.findViewById(R.id.phonenum_tv);
        TextView carNumTv = view.findViewById(R.id.car_num_tv);
        TextView imeiTv = view.findViewById(R.id.imei_tv);
        TextView macTypeTv = view.findViewById(R.id.mac_type_tv);
        TextView macTv = view.findViewById(R.id.mac_tv);

        // Called once each time the view is created, so values the host changes later do not show
        // until the view is rebuilt.
        BeiAnParam param = mListener.getBindParam();

        phoneNumTv.setText(param.getSim());
        carNumTv.setText(param.getCarLicnum());
        // The IMEI here comes from the stored values, not from DeviceUtils as in
        // BindVerifyFragment.
        imeiTv.setText(param.getImei());
        macTypeTv.setText(param.getTypeName());
        macTv.setText(param.getBlueMac());

        Button submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bind() takes no arguments, because this screen only displays values and has none
                // to hand over.
                mListener.bind();
            }
        });
    }

    public interface OnSubmitBeiAnListener {

        BeiAnParam getBindParam();

        void bind();
    }
}
