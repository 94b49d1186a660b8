/*
 * Turns launcher actions into navigation and device adjustments, all through the Context passed in
 * at construction. Settings screens open by intent action, other apps by an explicit component,
 * and in-app pages by activity class; startApp and start catch launch errors and show a toast,
 * while startSetting does not. Brightness and volume are read and written through SystemTools,
 * with brightness in 0 to 255 and volume in 0 to 15, and the step methods return the new value.
 */
package com.evlerex.jslauncher.activity.model;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.evlerex.jslauncher.activity.AboutActivity;
import com.evlerex.jslauncher.activity.BaseActivity;
import com.evlerex.jslauncher.activity.ConfigActivity;
import com.evlerex.jslauncher.activity.TrainingActivity;
import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.camera.AndroidCamera;
import com.evlerex.jslauncher.utils.SystemTools;
import com.evlerex.jslauncher.utils.ViewUtils;

public class NavigationModel extends IModel<BaseView> {

    //传入的context
    private final Context context;

    //设置页面
    private void startSetting(String action) {
        // This call has no try block, unlike startApp and start, so an ActivityNotFoundException
        // reaches the caller.
        context.startActivity(new Intent(action));
    }

    public NavigationModel(Context context, BaseView view) {
        this(context);
        attachView(view);
    }

    public NavigationModel(Context context) {
        this.context = context;
    }

    /**
     * 跳转到app
     * @param packageName 包名
     * @param cla 页面类名
     */
    private void startApp(String packageName, String cla) {
        try {
            ComponentName component = new ComponentName(packageName, cla);
            Intent intent = new Intent();
            intent.setComponent(component);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
            // Android requires it in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //跳转错误
            ViewUtils.toast(context, "应用不存在，无法跳转");
        }
    }

    /**
     * 跳转到页面页面
     *
     * @param cla 页面类名
     */
    private void start(Class<? extends BaseActivity> cla) {

        try {
            Intent intent = new Intent(context, cla);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ViewUtils.toast(context, "页面不存在，无法跳转");
        }
    }

    /**
     * 关于页面
     */
    public void about() {
        start(AboutActivity.class);
    }

    /**
     * 调高亮度
     * @return 调节后的亮度数值，已是最大值时返回255，出错返回0
     */
    public int addBright() {
        // A step of one: 254 becomes 255 and 255 is returned. At 255 nothing is written. The 0
        // returned on SettingNotFoundException looks the same as a real brightness of 0.
        try {
            int brightness = SystemTools.getBrightness(context);
            if (brightness == 255) {
                return 255;
            }
            SystemTools.setBrightness(context, ++brightness);
            return brightness;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 蓝牙
     */
    public void ble() {
        startSetting(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
    }

    /**
     * 设备配置
     */
    public void config() {
        start(ConfigActivity.class);
    }

    /**
     * 流量页面
     */
    public void data() {
        startApp("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity");
    }

    /**
     * 文件管理页面
     */
    public void fileManager() {
        startApp("com.mediatek.filemanager",
                "com.mediatek.filemanager.FileManagerOperationActivity");
    }

    /**
     * 收音机页面
     */
    public void fm() {
        startApp("com.yecon.fmt", "com.yecon.fmt.FmtMainActivity");
    }

    /**
     * GPS工具
     */
    public void gps() {
        startApp("com.android.yecon.gpstest",
                "com.android.yecon.gpstest.GPSTest");
    }

    /**
     * 调低亮度
     * @return 调节后的亮度数值，已是最小值或出错时返回0
     */
    public int minusBright() {
        // A step of one: 1 becomes 0. At 0 nothing is written. An exception also returns 0, so
        // callers cannot tell it apart from a real minimum.
        try {
            int brightness = SystemTools.getBrightness(context);
            if (brightness == 0) {
                return 0;
            }
            SystemTools.setBrightness(context, --brightness);
            return brightness;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 音乐页面
     */
    public void music() {
        startApp("com.android.music", "com.android.music.MusicBrowserActivity");
    }

    /**
     * 设置亮度
     *
     * @param brightness 0 - 255
     */
    public void setBrightness(int brightness) {
        // Values outside 0 to 255 are dropped silently, with no error.
        if (brightness < 0 || brightness > 255) {
            return;
        }

        try {
            SystemTools.setBrightness(context, brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置音量
     *
     * @param volume 0 - 15
     */
    public void setVolume(int volume) {
        // Volume outside 0 to 15 is dropped silently. The same bounds are used by volumeUp and
        // volumeDown.
        if (volume < 0 || volume > 15) {
            return;
        }

        SystemTools.setVolume(context, volume);
    }

    /**
     * 系统设置页面
     */
    public void systemSetting() {
        startSetting(android.provider.Settings.ACTION_SETTINGS);
    }

    /**
     * 工具页面
     */
    @SuppressLint("StaticFieldLeak")
    public void tools() {
        // Closes each camera that exists before the external tool starts. Any exception is
        // swallowed, so startApp still runs.
        try {
            AndroidCamera front = AndroidCamera.getFront();
            if (front != null) {
                AndroidCamera.getFront().exit(null);
            }
            AndroidCamera behind = AndroidCamera.getBehind();
            if (behind != null) {
                AndroidCamera.getBehind().exit(null);
            }
        } catch (Exception ignored) {}

        startApp("com.evlerex.jspxdebug", "com.evlerex.jspxdebug.ToolActivity");
    }

    /**
     * 训练考试页面
     */
    public void traingingTest() {
        start(TrainingActivity.class);
    }

    /**
     * 调低音量
     * @return 调节后的音量数值，已是最小值时返回0
     */
    public int volumeDown() {
        // A step of one: 5 becomes 4. At 0 the value is returned without writing.
        int volume = SystemTools.getVolume(context);
        if (volume == 0) {
            return 0;
        }

        SystemTools.setVolume(context,--volume);
        return volume;
    }

    /**
     * 调高音量
     * @return 调节后的音量数值，已是最大值时返回15
     */
    public int volumeUp() {
        // A step of one: 14 becomes 15. At 15 the value is returned without writing.
        int volume = SystemTools.getVolume(context);
        if (volume == 15) {
            return 15;
        }

        SystemTools.setVolume(context,++volume);
        return volume;
    }

    /**
     * wifi页面
     */
    public void wifi() {
        startSetting(android.provider.Settings.ACTION_WIFI_SETTINGS);
    }
}
