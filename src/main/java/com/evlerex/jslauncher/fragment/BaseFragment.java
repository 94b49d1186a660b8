/*
 * Base fragment that forwards the BaseView calls for dialogs, progress, speech and toasts to its
 * host activity. onAttach stores the host in mView only when the host implements BaseView. Each
 * forwarding method then calls through mView, so these methods must run after attaching to such a
 * host, or they hit a null mView. The two-argument speak plays the audio itself through MediaUtil
 * with the attached activity.
 */
package com.evlerex.jslauncher.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;

import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.utils.MediaUtil;

public class BaseFragment extends Fragment implements BaseView {

    protected String TAG = getClass().getSimpleName();

    protected BaseView mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseView) {
            mView = (BaseView) activity;
        }
    }

    @Override
    public void dialog(CharSequence cs) {
        mView.dialog(cs);
    }

    @Override
    public void dismissProgressDialog() {
        mView.dismissProgressDialog();
    }

    @Override
    public void showProgressDialog(int resId) {
        mView.showProgressDialog(resId);
    }

    @Override
    public void speak(int resId) {
        mView.speak(resId);
    }

    public void speak(int resId, MediaPlayer.OnCompletionListener listener) {
        MediaUtil.startPlayAudio(getActivity(), resId, listener);
    }

    @Override
    public void toast(int resId) {
        mView.toast(resId);
    }

    @Override
    public void toast(CharSequence cs) {
        mView.toast(cs);
    }

    @Override
    public void updateProgressDialog(String s) {
        mView.updateProgressDialog(s);
    }
}
