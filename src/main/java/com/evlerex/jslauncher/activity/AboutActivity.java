/*
 * Shows the app version and the device IMEI, and offers two upgrade actions: an in-app upgrade
 * check through the Bugly Beta library, and a launch of a system update component by its explicit
 * package and class name.
 */
package com.evlerex.jslauncher.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.utils.DeviceUtils;
import com.evlerex.jslauncher.utils.ViewInject;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.tencent.bugly.beta.Beta;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.about_version) private TextView aboutVersion;
	@ViewInject(R.id.about_imei) private TextView aboutImei;
	
	public void onAppUpgrade(View view){
		Beta.checkUpgrade(true, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// The TextView fields are non-null only from here on, because BaseActivity injects them
		// inside setContentView.
		aboutVersion.setText("V" + DeviceUtils.getVersionCodeString(mContext));
		aboutImei.setText("IMEI:" + DeviceUtils.getIMEI(mContext));
	} 
	
	public void onSystemUpgrade(View view){
		// startActivity throws when that component is not installed; the catch turns this into a
		// toast instead of a crash.
		try {
			Intent intent = new Intent();
			ComponentName cn = new ComponentName("com.mediatek.systemupdate",
					"com.mediatek.systemupdate.MainEntry");
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ViewUtils.toast(this,"应用不存在，无法跳转");
		}
	}
}
