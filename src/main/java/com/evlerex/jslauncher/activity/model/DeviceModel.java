/*
 * Drives the clock and weather parts of a device screen. updateTime formats the current time at
 * once and then starts a timer that does it again every minute. updateWeather reads the position
 * from GpsPlusTIY, requests the daily weather and passes a text line plus an icon to the view.
 * exit stops the timer that updateTime created, so updateTime must have run before exit is called.
 */
package com.evlerex.jslauncher.activity.model;

import android.app.Activity;
import android.util.SparseIntArray;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.view.DeviceView;
import com.evlerex.jslauncher.entity.DailyWeather;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.http.HTTPBaseResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.utils.GpsPlusTIY;
import com.evlerex.jslauncher.utils.MyTimer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DeviceModel extends IModel<DeviceView> {
	/**
	 * Created by updateTime and stopped by exit; it stays null until updateTime runs.
	 */
	private MyTimer clock;//更新时间

	/**
	 * Maps weather codes 0 to 38, plus 99, to icon drawables. SparseIntArray.get returns 0 for a
	 * key that was never put, so an unmapped code such as 40 yields 0 rather than an icon.
	 */
	private static SparseIntArray weatherCodeMap = new SparseIntArray(40) {{
		put(0, R.drawable.tq_0);
		put(1, R.drawable.tq_1);
		put(2, R.drawable.tq_2);
		put(3, R.drawable.tq_3);
		put(4, R.drawable.tq_4);
		put(5, R.drawable.tq_5);
		put(6, R.drawable.tq_6);
		put(7, R.drawable.tq_7);
		put(8, R.drawable.tq_8);
		put(9, R.drawable.tq_9);
		put(10, R.drawable.tq_10);
		put(11, R.drawable.tq_11);
		put(12, R.drawable.tq_12);
		put(13, R.drawable.tq_13);
		put(14, R.drawable.tq_14);
		put(15, R.drawable.tq_15);
		put(16, R.drawable.tq_16);
		put(17, R.drawable.tq_17);
		put(18, R.drawable.tq_18);
		put(19, R.drawable.tq_19);
		put(20, R.drawable.tq_20);
		put(21, R.drawable.tq_21);
		put(22, R.drawable.tq_22);
		put(23, R.drawable.tq_23);
		put(24, R.drawable.tq_24);
		put(25, R.drawable.tq_25);
		put(26, R.drawable.tq_26);
		put(27, R.drawable.tq_27);
		put(28, R.drawable.tq_28);
		put(29, R.drawable.tq_29);
		put(30, R.drawable.tq_30);
		put(31, R.drawable.tq_31);
		put(32, R.drawable.tq_32);
		put(33, R.drawable.tq_33);
		put(34, R.drawable.tq_34);
		put(35, R.drawable.tq_35);
		put(36, R.drawable.tq_36);
		put(37, R.drawable.tq_37);
		put(38, R.drawable.tq_38);
		put(99, R.drawable.tq_99);
	}};


	/**
	 * With Locale.CHINA the "EEE" pattern gives the short Chinese weekday name; "HH:mm" is
	 * 24-hour, so a quarter past two in the afternoon shows as 14:15.
	 */
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	private static final DateFormat weekFormat = new SimpleDateFormat("EEE", Locale.CHINA);
	private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

	public DeviceModel(DeviceView view) {
		attachView(view);
	}

	//更新时间显示
	private void updateDateTime() {
		// One Date instance is used for all three strings, so time, weekday and day always
		// describe the same instant.
		Date date = new Date();
		String time = timeFormat.format(date);
		String week = weekFormat.format(date);
		String day = dateFormat.format(date);
		mView.updateTime(time, week, day);

	}
	@Override
	public void exit() {
		super.exit();
		clock.stop();
	}

	public void updateTime() {
		// The immediate call fills the display at once instead of leaving it blank until the first
		// tick, which comes 60000 ms later.
		updateDateTime();
		clock = MyTimer.getClock(new Runnable() {
			@Override
			public void run() {
				updateDateTime();
			}
		}, TimeUnit.MINUTES.toMillis(1));
	}
	//更新天气
	public void updateWeather(Activity activity) {
		GpsPlusTIY manager = GpsPlusTIY.getManager(activity);
		ServiceRequest.getDailyWeather(activity,
				manager.getLatitude(),
				manager.getLongitude(),
				new HTTPBaseResponse<DailyWeather>() {
					@Override
					public void onSuccess(DailyWeather response) {
						// Only the first result and the first daily entry are used; an empty list
						// would throw here.
						DailyWeather.ResultsBean bean = response.getResults().get(0);
						DailyWeather.ResultsBean.DailyBean dailyBean = bean.getDaily().get(0);
						// For a high of 25 and a low of 18 this builds "25°C~18°C", a line break,
						// then the location name and the day text separated by a tab.
						String weatherString = dailyBean.getHigh() + "°C~" + dailyBean.getLow() + "°C\n"
								+ bean.getLocation().getName() + "\t" + dailyBean.getText_day();
						// code_day arrives as a string; a value that is not a number makes
						// parseInt throw NumberFormatException.
						mView.updateWeather(weatherString, weatherCodeMap.get(Integer.parseInt(dailyBean.getCode_day())));
					}

					@Override
					public void onError(int code, IOException exception) {

					}

					@Override
					public void onFailure(ResponseBean failureBean) {

					}
				});
	}
}
