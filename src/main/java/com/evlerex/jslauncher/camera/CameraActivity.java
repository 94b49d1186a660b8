/*
 * Base screen for camera steps. It gets the front camera from the application. On back, it
 * finishes with RESULT_CANCELED and a cancel message under the ERROR key.
 */
package com.evlerex.jslauncher.camera;

import android.content.Intent;

import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.activity.BaseActivity;

/**
 * 使用摄像机简单实现的相机功能公共类
 */
public abstract class CameraActivity extends BaseActivity {
    protected static final String ERROR = "e";
    protected ICamera getCamera() {
        return PhoneApplication.getFrontCamera();
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ERROR, "用户取消操作");
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

}
