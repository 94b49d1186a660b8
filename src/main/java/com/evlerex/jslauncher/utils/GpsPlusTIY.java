/*
 * Singleton that keeps the device's latest location fix and a running distance total, backed by
 * LocationManager. getManager builds the one instance, whose constructor starts listening only if
 * GPS or network location is enabled. startGps registers a one-second location listener plus a
 * satellite monitor (the GnssStatus callback on Android 7.0 and later, otherwise the legacy
 * GpsStatus listener), endDestroy removes both, and restartGps runs the two in that order.
 * Location callbacks update currentGpsLocation and milestone for the getters, and satellite
 * callbacks feed the throttled weak-signal warning. With GPS_TEST set, the coordinate getters
 * replay values from a JSON file.
 */
package com.evlerex.jslauncher.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Description: GPS
 */
@SuppressLint("NewApi")
public class GpsPlusTIY implements GpsStatus.Listener {

    /**
     * Minimum gap between weak-signal warnings: 1000 × 60 × 3 = 180000 ms, three minutes.
     */
    public static final int WARNING_TIME = 1000 * 60 * 3;   // 报警间隔
    /**
     * A satellite counts toward this minimum only when its signal value exceeds 20: C/N0 in dB-Hz
     * on the GnssStatus path, SNR on the legacy path.
     */
    public static final int MIN_SATELLITE_NUM = 5;         // 设定的最低卫星数
    /**
     * The only instance, created lazily by getManager.
     */
    private static GpsPlusTIY gps;

    /**
     * Loaded in the background by getLatitude in test mode; stays null until the file has been
     * read and parsed.
     */
    private TestData testData;//测试数据
    /**
     * Shared cursor: every test-mode call to getLatitude or getLongitude advances it by one and
     * wraps it to 0 at the end of the list, so the first value served is entry 1.
     */
    private int testIndex;//测试下标

    private final Context context;
    private long lastWarningTimeStamp;      // 上次报警时间戳，判断报警时间间隔，防止频繁报警

    private LocationManager mLocationManager;
    /**
     * Reference point for the next distance step; null or a fix at 0,0 means no reference yet, and
     * the next valid fix only seeds it.
     */
    private volatile Location prevGpsLocation = null;
    private volatile Location currentGpsLocation = new Location(LocationManager.GPS_PROVIDER);
    /**
     * Accumulated distance in metres as computed by computeDistance; getMilestone reports it in
     * units of 100 m.
     */
    private volatile double milestone = 0.0;   // 里程数
    /**
     * Number of fixes with positive speed handled after the reference was seeded, counted whether
     * or not the step was accepted.
     */
    private int speedNum = 0;
    /**
     * Android 7.0 起用 GnssStatus：目标 SDK 高于 30 时 GpsStatus 的接口在 Android 12 起抛
     * UnsupportedOperationException
     */
    private final GnssStatus.Callback gnssStatusCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            ? new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Counts satellites whose carrier-to-noise density is above 20 dB-Hz, the same
            // threshold the legacy path applies to SNR.
            int count = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.getCn0DbHz(i) > 20) {
                    count++;
                }
            }
            warnWeakSignal(count);
        }
    } : null;

    /**
     * With both providers disabled, no listener is registered: prevGpsLocation stays null and
     * currentGpsLocation an empty fix at 0,0 until startGps runs, for example through restartGps.
     */
    private GpsPlusTIY(Context context) {
        this.context = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!gpsOpen() && !netOpen()) {
            return;
        }
        startGps();
    }

    /**
     * 计算两个坐标点的距离
     *
     * @param startPoint 出发地
     * @param endPoint   目的地
     * @return 两地之间的距离（单位：米）
     */
    private static double computeDistance(Location startPoint, Location endPoint) {
        // Uses the spherical law of cosines: degrees are turned into radians by multiplying with
        // π/180, acos gives the central angle, and multiplying by the radius 6370693.5 m gives the
        // arc length. Two points 0.0001° of latitude apart on one meridian give an angle of about
        // 1.745e-6 rad, so about 11.1 m.
        double lon1 = startPoint.getLongitude();
        double lat1 = startPoint.getLatitude();
        double lon2 = endPoint.getLongitude();
        double lat2 = endPoint.getLatitude();
        double x = Math.cos(lat1 * 0.01745329252) * Math.cos(lat2 * 0.01745329252) * Math.cos(lon1 * 0.01745329252 - lon2 * 0.01745329252);
        double y = Math.sin(lat1 * 0.01745329252) * Math.sin(lat2 * 0.01745329252);
        double calculation = x + y;
        // 反余弦的参数须在-1到1之间
        if (calculation > 1) calculation = 1;
        else if (calculation < -1) calculation = -1;
        double c = Math.acos(calculation);
        return c * 6370693.5;
    }

    /**
     * Keeps at most two decimals and drops trailing zeros: 3.14159 becomes 3.14 and 30.0 becomes
     * 30.
     */
    public static String format(double distance) {
        DecimalFormat decimalFormat = new DecimalFormat("##.##");
        return decimalFormat.format(distance);
    }

    /**
     * Creates the one instance with the first context passed; later calls return it and ignore
     * their argument.
     */
    public static GpsPlusTIY getManager(Context context) {
        if (gps == null) {
            gps = new GpsPlusTIY(context);
        }
        return gps;
    }

    private boolean gpsOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Prints format(min(31, 30)), which is 30.
     */
    public static void main(String[] args) {
        double x = Math.min(31d, 30d);
        System.out.println(GpsPlusTIY.format(x));
    }

    private boolean netOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when a step should not count: below 0.5 m is treated as standing-still drift, above 10
     * m as a jump, for fixes requested once a second.
     */
    private boolean noMove(double num) {
        return (num < 0.5 || num > 10);
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes with exactly zero latitude or longitude are ignored and change nothing.
            if (location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
                return;
            }
            // currentGpsLocation is updated before any distance check, so position, speed and
            // bearing readers see every valid fix even when no distance is added.
            currentGpsLocation = location;
            // After startGps the reference is a placeholder at 0,0, so the first valid fix only
            // becomes the reference and adds no distance.
            if (prevGpsLocation == null || prevGpsLocation.getLongitude() == 0 || prevGpsLocation.getLatitude() == 0) {
                prevGpsLocation = location;
                return;
            }
            if (location.getSpeed() > 0) { //当前速度为0，不计算里程,还可以防止计算两个相同点之间的里程，用于消除漂移
                speedNum++;
                // Example: a 3 m step passes noMove and adds 3 to milestone; a 0.3 m step is
                // dropped and the reference is kept; a 25 m step is dropped but becomes the new
                // reference.
                double num = computeDistance(prevGpsLocation, location);
                if (noMove(num)) {
                    // A jump is not counted but moves the reference, so the next step is measured
                    // from here.
                    if (num > 10) {
                        prevGpsLocation = location;
                    }
                    return;
                }
                milestone += num;
                // The reference point also moves when a step is accepted. Small drift steps
                // therefore accumulate against the same point until they reach 0.5 m.
                prevGpsLocation = location;
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }
    };

    /**
     * Picks the best enabled provider for fine, high-accuracy fixes with speed, and requests
     * updates every 1000 ms with no minimum distance. Which satellite monitor is registered
     * depends on whether gnssStatusCallback exists, and endDestroy must unregister the same one.
     * Both stored fixes are then reset to empty locations at 0,0, so the position getters return 0
     * and the next real fix reseeds the distance reference; milestone itself is not reset.
     */
    private void startGps() {
        // 为获取地理位置信息时设置查询条件
        Criteria criteria = new Criteria();
        // 获取卫星定位信息
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true); // 设置是否需要速度
        criteria.setPowerRequirement(Criteria.POWER_HIGH); // 设置耗电量要求
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        String provider = mLocationManager.getBestProvider(criteria, true);

        // 提供器、更新的时间：每隔1秒、距离变动：每隔0米
        mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener);

        if (gnssStatusCallback != null) {
            mLocationManager.registerGnssStatusCallback(gnssStatusCallback);
        } else {
            mLocationManager.addGpsStatusListener(GpsPlusTIY.this);
        }
        prevGpsLocation = new Location(provider);
        currentGpsLocation = new Location(provider);
    }

    /**
     * Removes the satellite monitor picked by the same null test as startGps, then the location
     * listener; the instance stays the singleton and can start again through restartGps.
     */
    public void endDestroy() {
        if (gnssStatusCallback != null) {
            mLocationManager.unregisterGnssStatusCallback(gnssStatusCallback);
        } else {
            mLocationManager.removeGpsStatusListener(this);
        }
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Bearing of the latest fix truncated to whole degrees; Location reports 0 when the fix has no
     * bearing.
     */
    public int getDir() {
        return (int) currentGpsLocation.getBearing();
    }

    /**
     * Coordinates are scaled by 1000000 and truncated to int, so latitude 31.2345678 becomes
     * 31234567. The speeds and the direction are fixed values, and the time comes from DateUtils.
     * In test mode, each of the two getter calls advances the replay cursor.
     */
    public GNSSDataPackage getGnss() {
        GNSSDataPackage gnssPackage = new GNSSDataPackage();
        gnssPackage.setLatitudeValue((int) (getLatitude() * 1000000));
        gnssPackage.setLongitudeValue((int) (getLongitude() * 1000000));
        gnssPackage.setRecordingSpeed((short) 30);
        gnssPackage.setPositioningSpeed((short) 50);
        gnssPackage.setDirection((short) 0);
        gnssPackage.setDateTime(DateUtils.getDateTime());
        return gnssPackage;
    }

    public Double getLatitude() {
        // While testData is null in test mode, each call schedules another background read of
        // gps.json on MyTimer.executor and returns the live fix until a read finishes. The file is
        // read up to its first empty line and parsed by fastjson into TestData.
        if (AppBuildConfig.GPS_TEST && testData == null) {
            MyTimer.executor.execute(new Runnable() {
                @Override
                public void run() {
                    BufferedReader bufferedReader = null;
                    try {
                        bufferedReader = new BufferedReader(new FileReader(new File("/sdcard/", "gps.json")));
                        StringBuilder stringBuilder = new StringBuilder();
                        String temp;
                        while (true) {
                            temp = bufferedReader.readLine();
                            if (TextUtils.isEmpty(temp)) {
                                break;
                            }
                            stringBuilder.append(temp);
                        }
                        String json = stringBuilder.toString();
                        testData = JSON.parseObject(json, TestData.class);
                        MyLog.i("GPS", "解析测试数据成功,加载" + testData.getDatas().size() + "条测试数据");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Stored values are degrees times 1000000, so 31234567 returns 31.234567.
        if (AppBuildConfig.GPS_TEST && testData != null && !testData.datas.isEmpty()) {
            testIndex++;
            if (testIndex >= testData.datas.size()) {
                testIndex = 0;
            }
            return testData.datas.get(testIndex).latitudeValue / 1000000d;
        }
        return currentGpsLocation.getLatitude();
    }

    public Double getLongitude() {
        // Reads the same cursor as getLatitude but never triggers loading, so replay starts only
        // after getLatitude has loaded the data.
        if (AppBuildConfig.GPS_TEST && testData != null && !testData.datas.isEmpty()) {
            testIndex++;
            if (testIndex >= testData.datas.size()) {
                testIndex = 0;
            }
            return testData.datas.get(testIndex).longitudeValue / 1000000d;
        }
        return currentGpsLocation.getLongitude();
    }

    /**
     * Converts metres to units of 100 m with half-up rounding: 1234 m gives 12 and 1250 m gives
     * 13.
     */
    public int getMilestone() {
        return (int) Math.round(milestone / 100);
    }

    public float getSpeed() {
        // Location speed is in metres per second and is rounded to two decimals, so 3.456 becomes
        // 3.46.
        float speed = currentGpsLocation.getSpeed();
        return Math.round(speed * 100) / 100.0f;
    }

    public int getSpeedNum() {
        return speedNum;
    }

    /**
     * Resets only the distance total; the reference point is kept, so the next accepted step is
     * still measured from the last fix.
     */
    public void initMilestone() {
        this.milestone = 0.0;
    }

    public void initSpeedNum() {
        this.speedNum = 0;
    }

    /**
     * Legacy path, registered only when gnssStatusCallback is null, below Android 7.0; only
     * satellite status events are handled.
     */
    public void onGpsStatusChanged(int event) {
        GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                // 最大搜索卫星数量
                int maxNum = gpsStatus.getMaxSatellites();
                // 搜已接到卫星数量
                Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();
                int count = 0;
                // 防止count超过maxNum
                while (it.hasNext() && count <= maxNum) {
                    float snr = it.next().getSnr();
                    if (snr > 20) {
                        count++;
                    }
                }
                warnWeakSignal(count);
                break;
        }
    }

    /**
     * Plays the gps_error sound and shows a toast with the count, at most once per WARNING_TIME.
     */
    private void warnWeakSignal(int count) {
        long curTime = System.currentTimeMillis();
        // lastWarningTimeStamp starts at 0, so the first weak reading warns at once.
        if (count < MIN_SATELLITE_NUM && (curTime - lastWarningTimeStamp) > WARNING_TIME) {

            lastWarningTimeStamp = curTime;
            // 播放提示音并提示
            MediaUtil.startPlayAudio(context, R.raw.gps_error);
            ViewUtils.toast(context, "Gps信号弱，当前星数：" + count + "颗");
        }
    }

    /**
     * Unregisters and registers again, which picks the provider anew and resets both stored fixes.
     */
    public void restartGps() {
        endDestroy();
        startGps();
    }

    /**
     * Shape of the gps.json test file as parsed by fastjson through these setters; only datas is
     * read by the replay code.
     */
    public static class TestData {

        private int flag;
        private String msg;
        private String file;
        private List<DatasBean> datas;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        public void setDatas(List<DatasBean> datas) {
            this.datas = datas;
        }

        /**
         * One replay point, with latitude and longitude stored as degrees times 1000000.
         */
        public static class DatasBean {

            private int latitudeValue;
            private int longitudeValue;

            public int getLatitudeValue() {
                return latitudeValue;
            }

            public void setLatitudeValue(int latitudeValue) {
                this.latitudeValue = latitudeValue;
            }

            public int getLongitudeValue() {
                return longitudeValue;
            }

            public void setLongitudeValue(int longitudeValue) {
                this.longitudeValue = longitudeValue;
            }
        }
    }
}
