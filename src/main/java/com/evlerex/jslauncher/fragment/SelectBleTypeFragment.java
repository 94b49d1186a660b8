/*
 * Shows the device types that the host fetches and passes the tapped one back, with a footer
 * button to skip with type 0, step 2. Each onResume asks the host for types using the device IMEI.
 * The host answers through onGetBleTypes, which reveals the list and replaces its contents. The
 * host is captured in onAttach as OnSelectBleTypeListener and must implement it, since onResume
 * and the clicks call it without a null check.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.utils.DeviceUtils;

import java.util.List;

public class SelectBleTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnGetBleTypeListener {

    private OnSelectBleTypeListener mListener;

    private ArrayAdapter<BleType.Datas> mTypeAdapter;

    private ListView typeList;
    private TextView emptyView;

    public static SelectBleTypeFragment newInstance() {
        return new SelectBleTypeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSelectBleTypeListener) {
            mListener = (OnSelectBleTypeListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.listview_layout, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeList = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setText("未获取到蓝牙类型");

        typeList.setOnItemClickListener(this);

        // footer view
        Button skip = new Button(getActivity(), null, android.R.attr.buttonBarButtonStyle);
        skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        skip.setText("不选择，直接注册");

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.skip(0, 2);
            }
        });

        // The footer is added before setAdapter, as older ListView versions require.
        typeList.addFooterView(skip);

        // simple_list_item_1 shows each entry through its toString() in a single TextView.
        mTypeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        typeList.setAdapter(mTypeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen requests the types again.
        mListener.getBleType(DeviceUtils.getIMEI(getActivity()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added, so a list position equals the adapter index.
        mListener.onSelectBleType(mTypeAdapter.getItem(position));
    }

    @Override
    public void onGetBleTypes(List<BleType.Datas> types) {
        // This is the only place that shows the list and hides the empty text; onViewCreated
        // leaves their visibility as the layout sets it.
        emptyView.setVisibility(View.GONE);
        typeList.setVisibility(View.VISIBLE);
        // Each resume fetches the types again, so the list is replaced rather than appended to.
        mTypeAdapter.clear();
        mTypeAdapter.addAll(types);
    }

    public interface OnSelectBleTypeListener extends ISkipped {

        void getBleType(String imei);

        void onSelectBleType(BleType.Datas data);
    }
}
