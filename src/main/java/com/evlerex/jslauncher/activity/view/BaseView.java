package com.evlerex.jslauncher.activity.view;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * What every screen offers its model: dialogs, progress, voice prompts and toasts.
 */
public interface BaseView {

    SparseArray<String> COACH_LOGIN_RESULT_CODE_MAP = new CoachLoginMessages(9);

    SparseArray<String> STUDENT_LOGIN_RESULT_CODE_MAP = new StudentLoginMessages(16);

    /**
     * Values handed between screens: keys extra_coach_feature and extra_student_feature.
     */
    Map<String, Object> EXTRA_MAP = new HashMap<>();

    void dialog(CharSequence msg);

    void dismissProgressDialog();

    void showProgressDialog(int messageResId);

    void speak(int resId);

    void toast(int resId);

    void toast(CharSequence msg);

    void updateProgressDialog(String message);
}
