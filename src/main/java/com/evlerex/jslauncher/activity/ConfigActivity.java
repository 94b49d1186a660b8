/*
 * Settings screen with toggles for Wi-Fi, Bluetooth, GPS, mobile data and FM, plus volume and
 * brightness, each controlled by both step buttons and a seek bar. Views are bound by ReflectUtils
 * from the @ViewInject annotations, and every action is forwarded to NavigationModel. For a button
 * step, the level returned by the model is pushed into the bar. A drag on a bar is sent to the
 * model. A long press on the title opens the system settings.
 */
package com.evlerex.jslauncher.activity;

import android.os.Bundle;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.NavigationModel;
import com.evlerex.jslauncher.utils.ReflectUtils;
import com.evlerex.jslauncher.utils.SystemTools;
import com.evlerex.jslauncher.utils.ViewInject;

public class ConfigActivity extends BaseActivity 
		implements OnClickListener, OnSeekBarChangeListener, OnLongClickListener {
	/**
	 * These fields are filled by ReflectUtils.autoInjectAllField in onCreate from the annotated
	 * ids and are null before that call.
	 */
	@ViewInject(R.id.volume_down_bt)
	private ImageButton volumeMinus;
	@ViewInject(R.id.volume_up_bt)
	private ImageButton volumeAdd;
	@ViewInject(R.id.volume_bar)
	private SeekBar volumeBar;
	@ViewInject(R.id.minus_bt)
	private ImageButton brightMinus;
	@ViewInject(R.id.add_bt)
	private ImageButton brightAdd;
	@ViewInject(R.id.bright_bar)
	private SeekBar brightBar;
	private NavigationModel mNaviModel;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi: 	mNaviModel.wifi(); 		break;
		case R.id.ble: 		mNaviModel.ble(); 		break;
		case R.id.gps: 		mNaviModel.gps(); 		break;
		case R.id.data: 	mNaviModel.data(); 		break;
		case R.id.fm: 		mNaviModel.fm(); 		break;
		
		// The model returns the new level, which is written back so the bar follows button
		// presses.
		case R.id.minus_bt: brightBar.setProgress(mNaviModel.minusBright()); break;
		case R.id.add_bt: 	brightBar.setProgress(mNaviModel.addBright());	break;
		
		case R.id.volume_down_bt: volumeBar.setProgress(mNaviModel.volumeDown()); break;
		case R.id.volume_up_bt:   volumeBar.setProgress(mNaviModel.volumeUp()); break;
		
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		// Must run after setContentView so the annotated ids resolve, and before the listener
		// setup below reads the injected fields.
		ReflectUtils.autoInjectAllField(this);
		findViewById(R.id.wifi).setOnClickListener(this);
		findViewById(R.id.ble).setOnClickListener(this);
		findViewById(R.id.data).setOnClickListener(this);
		findViewById(R.id.fm).setOnClickListener(this);
		findViewById(R.id.gps).setOnClickListener(this);
		
		findViewById(R.id.title).setOnLongClickListener(this);

		volumeAdd.setOnClickListener(this);
		volumeMinus.setOnClickListener(this);
		brightAdd.setOnClickListener(this);
		brightMinus.setOnClickListener(this);
		
		// Bars start from the current system values; if the brightness setting is not found, the
		// bar keeps its layout default.
		volumeBar.setProgress(SystemTools.getVolume(this));
		volumeBar.setOnSeekBarChangeListener(this);		
		try {
			brightBar.setProgress(SystemTools.getBrightness(this));
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		brightBar.setOnSeekBarChangeListener(this);
		
		mNaviModel = new NavigationModel(this);
	}
	
	public boolean onLongClick(View v) {
		switch(v.getId()) {
		case R.id.title:
			mNaviModel.systemSetting();
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Ignores changes made by setProgress, both the initial values in onCreate and the button
		// handlers, so only user drags reach the model and a button step is not applied twice.
		if (!fromUser) {
			return;
		}
		switch (seekBar.getId()) {
		case R.id.volume_bar:
			mNaviModel.setVolume(progress);
			break;
		case R.id.bright_bar:
			mNaviModel.setBrightness(progress);
			break;
		default:
			break;
		}
	}

	/**
	 * Start and stop of tracking need no handling, because changes are applied continuously in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
