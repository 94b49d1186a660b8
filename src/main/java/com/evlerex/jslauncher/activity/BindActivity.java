/*
 * Runs a four-step wizard that fills one BeiAnParam: choose a Bluetooth device type, pick a device
 * MAC, submit SIM, IMEI and plate number for device registration, then submit the final filing.
 * Each step is a fragment swapped into the check_content container. The fragments report back
 * through listener methods, which write into mParam and call switchStep to move on. Network and
 * scan work goes to BeiAnModel, whose success callbacks play a voice prompt and then advance or
 * finish with RESULT_OK. A back press finishes with RESULT_CANCELED.
 */
package com.evlerex.jslauncher.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.model.BeiAnModel;
import com.evlerex.jslauncher.activity.view.BeiAnView;
import com.evlerex.jslauncher.entity.BeiAnParam;
import com.evlerex.jslauncher.entity.BleType;
import com.evlerex.jslauncher.fragment.BaseFragment;
import com.evlerex.jslauncher.fragment.BindVerifyFragment;
import com.evlerex.jslauncher.fragment.SelectBleMacFragment;
import com.evlerex.jslauncher.fragment.SelectBleTypeFragment;
import com.evlerex.jslauncher.fragment.SubmitBindFragment;

import java.util.Arrays;

public class BindActivity extends BaseActivity 
		implements BeiAnView, OnClickListener, SelectBleTypeFragment.OnSelectBleTypeListener, 
		SelectBleMacFragment.OnSelectBleMacListener, BindVerifyFragment.OnSubmitBindListener,
		SubmitBindFragment.OnSubmitBeiAnListener {
	/**
	 * Step tab view ids in wizard order; an index into this array is the step number used by skip
	 * and batchSetClickable.
	 */
	private static final int[] STEPS = { 
		R.id.step1, 
		R.id.step2, 
		R.id.step3, 
		R.id.step4 };

	private BeiAnModel mModel;
	private BeiAnParam mParam;
	
	private FragmentManager fragmentManager;
	private SelectBleTypeFragment step1Fragment;
	private SelectBleMacFragment step2Fragment;
	private BaseFragment step3Fragment;
	private BaseFragment step4Fragment;
	
	public BindActivity() {
		mParam = new BeiAnParam();
	}
	
	/**
	 * Applies setClickable to the half-open range STEPS[from] to STEPS[to-1], so (0, 2) touches
	 * step1 and step2. Negative, reversed or out-of-range bounds do nothing, and equal bounds
	 * touch only STEPS[from].
	 */
	private void batchSetClickable(int from, int to, boolean clickable) {
		if(from < 0 || to < 0 ||
				from > to ||
				from >= STEPS.length || to > STEPS.length) {
			return;
		} else if (from == to) {
			setClickable(STEPS[from], clickable);
			return;
		}
		for (int i = from; i < to; i++) {
			setClickable(STEPS[i], clickable);
		}
	}
	
	private void setClickable(int vid, boolean clickable) {
		View view = findViewById(vid);
		view.setClickable(clickable);
		// Clickable tabs get the peixun colour and unclickable ones mytheme, so the colour shows
		// which steps can be reached.
		view.setBackgroundResource(clickable ? R.color.peixun : R.color.mytheme);
	}
	
	public static void start(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), BindActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Tags the fragment with the string resource's text so it can be found again; a null fragment
	 * argument is replaced by the fragment already registered under that tag.
	 */
	private <F extends Fragment> F startFragment(F fragment, int resid) {
		if (fragment == null) {
			fragment = (F) fragmentManager.findFragmentByTag(getString(resid));
		}
		fragmentManager.beginTransaction()
			.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
			.replace(R.id.check_content, fragment, getString(resid))
			.commit();
		return fragment;
	}
	
	private void switchStep(int step) {
		// Stops any Bluetooth scan started for the MAC step before another fragment is shown.
		mModel.stopScan();
		switch (step) {
		case R.id.step1:
			
			startFragment(step1Fragment, R.string.select_ble_type);
			break;
			
		case R.id.step2:
			startFragment(step2Fragment, R.string.select_ble_mac);
			break;

		case R.id.step3:
			startFragment(step3Fragment, R.string.submit_bind);
			break;
		case R.id.step4:
			startFragment(step4Fragment, R.string.submit_beian);
			break;
		default:
			break;
		}
		// Enables tabs up to and including the current one and disables the rest; when the lookup
		// gives index 2, tabs 0 to 2 become clickable and tab 3 does not.
		int idx = Arrays.binarySearch(STEPS, step);
		if(idx < STEPS.length) {
			batchSetClickable(0, idx + 1, true);
			batchSetClickable(idx + 1, STEPS.length, false);
		}
	}
	
	@Override
	public void bind() {
		mModel.beiAn(mParam);
	}

	@Override
	public void bindVerify(String sim, String imei, String carcode) {
		mParam.setSim(sim);
		mParam.setCarLicnum(carcode);
		mParam.setImei(imei);
		mModel.deviceRegister(mParam);
	}

	@Override
	public BeiAnParam getBindParam() {
		return mParam;
	}

	@Override
	public void getBleType(String ble) {
		// The model delivers the type list straight to the first fragment; the ble argument is not
		// used.
		mModel.getBleType(step1Fragment);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBeiAnSuccess() {
		// The activity finishes only after the success prompt has played to completion.
		speak(R.raw.device_beian_success, new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Step tab ids double as step identifiers, so a tab click jumps straight to that step.
		int step = v.getId();
		switchStep(step);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beian_activity);
		
		findViewById(R.id.step1).setOnClickListener(this);
		findViewById(R.id.step2).setOnClickListener(this);
		findViewById(R.id.step3).setOnClickListener(this);
		findViewById(R.id.step4).setOnClickListener(this);
		
		// The model and all four fragments must exist before switchStep runs, since it calls
		// mModel.stopScan and shows step1Fragment.
		mModel = new BeiAnModel(this, this);
		fragmentManager = getSupportFragmentManager();
		this.step1Fragment = SelectBleTypeFragment.newInstance();
		this.step2Fragment = SelectBleMacFragment.newInstance();
		this.step3Fragment = BindVerifyFragment.newInstance();
		this.step4Fragment = SubmitBindFragment.newInstance();
		switchStep(STEPS[0]);
	}

	@Override
	public void onRegisterSuccess() {
		speak(R.raw.device_register_success);
		// After registration the wizard moves to the fourth step (index 3).
		switchStep(STEPS[3]);
	}

	@Override
	public void onSelectBleMac(String mac) {
		//mac地址填表对象
		mParam.setBlueMac(mac);
		switchStep(STEPS[2]);
	}

	@Override
	public void onSelectBleType(BleType.Datas bleType) {
		mParam.setBluetoothType(bleType.getBluetoothType());
		mParam.setTypeName(bleType.getFactoryModel());
		switchStep(STEPS[1]);
	}

	/**
	 * Scan results are delivered to the MAC-selection fragment.
	 */
	@Override
	public void scanBle() {
		mModel.scanBle(step2Fragment); 
	}

	/**
	 * Clears the values of skipped steps and jumps to STEPS[step], so step must be an index from 0
	 * to 3. For example, skipType 0 with step 2 sets type 0 and an empty MAC, then opens the third
	 * step; any skipType other than 0 or 1 changes nothing.
	 */
	@Override
	public void skip(int skipType, int step) {
		// skip type 0 also clears the MAC (falls through to 1)
		switch (skipType) {
		case 0:
			mParam.setBluetoothType(0);
		case 1:
			mParam.setBlueMac("");
		default:
			break;
		}
		switchStep(STEPS[step]);
	}

}
