/*
 * Reads device identity, app version and network state from Android system services and the
 * package manager. Identifiers come from TelephonyManager, except that a build-time IMEI takes
 * precedence when it is set. The version helpers read the package's versionCode and turn it into a
 * dotted digit string. Connectivity is checked through ConnectivityManager's active network.
 */
package com.evlerex.jslauncher.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evlerex.jslauncher.AppBuildConfig;

@SuppressLint("NewApi")
public class DeviceUtils {

    /**
     * A non-empty AppBuildConfig.IMEI overrides the real device ID, so the telephony service is
     * queried only when that value is empty.
     */
    public static String getIMEI(Context context) {
        if (!TextUtils.isEmpty(AppBuildConfig.IMEI)) {
            return AppBuildConfig.IMEI;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取本机号码，取不到时返回 IMSI，都取不到时返回 null。
     */
    public static String getNativePhoneNumber(Context context) {
        String nativePhoneNumber = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        nativePhoneNumber = telephonyManager.getLine1Number();
        if (StringUtils.isEmpty(nativePhoneNumber)) {
            nativePhoneNumber = telephonyManager.getSubscriberId();
            if (StringUtils.isEmpty(nativePhoneNumber)) {
                // Normalizing to null here means callers need only a null check and never an
                // empty-string check.
                nativePhoneNumber = null;
            }
        }
        return nativePhoneNumber;
    }


    /**
     * android:versionCode 的内容
     */
    public static int getVersionCode(Context context) {
        // Any failure, including a failed package lookup, yields 0, which getVersionCodeString
        // then renders as .0.0.0.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 格式化原始版本号
     */
    public static String getVersionCodeString(Context context) {
        int versionCodeInt = DeviceUtils.getVersionCode(context);
        String versionCodeStr = "";
        try {
            versionCodeStr = versionCodeInt + "";
            // Codes are left-padded to at least three digits before they are split, and longer
            // codes are kept whole.
            if (versionCodeStr.length() == 1) {
                versionCodeStr = "00" + versionCodeStr;
            }
            if (versionCodeStr.length() == 2) {
                versionCodeStr = "0" + versionCodeStr;
            }

            char[] chars = versionCodeStr.toCharArray();

            String result = "";
            // Each digit gets a leading dot, so 5 becomes .0.0.5, 123 becomes .1.2.3 and 1234
            // becomes .1.2.3.4, and the result always starts with a dot.
            for (int i = 0; i < chars.length; i++) {
                result += "." + chars[i];
            }

            return result;
        } catch (Exception e) {
        }
        // This is reached only if the formatting above throws, and it returns the plain decimal
        // code.
        return versionCodeInt + "";
    }


    //判断当前网络是否链接
    public static boolean isNetworkConnected(Context context)
    {
        // A null context or no active network reports false; otherwise the method returns the
        // active network's availability.
        if (context != null)
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo=mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null)
            {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
