/*
 * Hands out a day-scoped counter kept in the "hoursnumber" preferences. It reads the stored count
 * and last result, and resets the count to zero when characters 16 to 21 of the saved result
 * differ from DateUtils.getDate(). It then increments the count, formats it through
 * StringUtils.addDevNumForNum and stores both values.
 */
package com.evlerex.jslauncher.socket;

import android.content.Context;

import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.SharedPreferencesUtils;
import com.evlerex.jslauncher.utils.StringUtils;

public class HoursNumber {
	/**
	 * 获取课时号
	 */
	public static String getHoursNumberSerialNum(Context context){
		short n = (short) SharedPreferencesUtils.getIntValue(context, "hoursnumber",
				"number", 0);
		String result = SharedPreferencesUtils.getStringValue(context, "hoursnumber",
				"result");
		
		// An empty stored result means nothing has been issued yet, so the stored count, 0 by
		// default, is simply incremented.
		if(StringUtils.isEmpty(result)){
			return addNumberAndEdit(context, n);
		}else if(result.substring(16, 22).equals(DateUtils.getDate())){
			//获取系统日期比较，日期相等就叠加
			return addNumberAndEdit(context, n);
		}else{
			//不相等就清除课时号，从1开始
			n = 0;
			return addNumberAndEdit(context, n);
		}
	}
	
	private static String addNumberAndEdit(Context context,short n){
		String toNum = "";
		// The count is incremented before formatting, so after a reset the first number is built
		// from 1. The count and its formatted string are saved together so the next call can
		// compare the date.
		n = (short) (n + 1);
		toNum = StringUtils.addDevNumForNum(n + "");
		SharedPreferencesUtils.editSharedPreferences(context, "hoursnumber", "number",
				n);
		SharedPreferencesUtils.editSharedPreferences(context, "hoursnumber", "result",
				toNum);
		return toNum;
	}
}
