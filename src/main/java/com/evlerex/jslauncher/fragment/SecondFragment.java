/*
 * Shows a panel of entries and turns each tap into a NavigationModel action chosen by the tapped
 * view's id. onViewCreated sets this fragment as the click listener on every direct child of the
 * container, then builds the model from the host activity. The host is cast to BaseView, so it
 * must implement BaseView or a ClassCastException follows. Taps on children whose ids match none
 * of the cases do nothing.
 */
package com.evlerex.jslauncher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.NavigationModel;
import com.evlerex.jslauncher.activity.view.BaseView;

public class SecondFragment extends BaseFragment implements View.OnClickListener {

    private NavigationModel mNaviModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.container);
        int childCount = container.getChildCount();
        // Only direct children get the listener; views nested inside them keep their own click
        // handling.
        for (int idx = 0; idx < childCount; idx++) {
            View child = container.getChildAt(idx);
            child.setOnClickListener(this);
        }
        mNaviModel = new NavigationModel(getActivity(), (BaseView) getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music:
                mNaviModel.music();
                break;
            case R.id.file_manager:
                mNaviModel.fileManager();
                break;
            case R.id.settings:
                mNaviModel.config();
                break;
            case R.id.about:
                mNaviModel.about();
                break;
            case R.id.tools:
                mNaviModel.tools();
        }
    }
}
