package com.evlerex.jslauncher;

import android.graphics.Bitmap;

/**
 * Where the app's servers are and the switches of a test run. The servers point at this machine
 * (the platform stand-in in stubs/) by default; ViewUtils lets a run set them again.
 */
public class AppBuildConfig {

    /** The platform's HTTP API, no trailing '/': every path starts with one. */
    public static String HTTP_BASE_URL = "http://127.0.0.1:18080";

    public static String TCP_URL = "127.0.0.1";

    public static int TCP_PORT = 18090;

    /** The daily weather service. */
    public static String WEATHER_BASE_URL = "http://127.0.0.1:18080";

    /** The face-compare service that Youtu calls. */
    public static String YOUTU_BASE_URL = "http://127.0.0.1:18080";

    /** Where Bugly sends its crash reports and upgrade checks. */
    public static String BUGLY_SERVER_URL = "http://127.0.0.1:18080/bugly";

    /** Stands for the phone's IMEI when set. */
    public static String IMEI = "";

    public static boolean NO_FACE = false;

    public static boolean IS_UPLOAD_PHOTO = true;

    public static boolean GPS_TEST = false;

    /** 1 while the platform's live video is on, 0 when it is off. */
    public static int ANYCHAT_ON_OFF = 0;

    /** The face feature and picture of the last recognition. */
    public static byte[] FACE_DATE;

    public static Bitmap FACE_PIC;
}
