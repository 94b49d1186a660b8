/*
 * Android application object that owns process-wide state: the static app context, a lazily loaded
 * DeviceConfig, storage directories and the recorder slot. onCreate sets these up, then starts
 * Bugly, DBDao and ArcFace. getDeviceInfo and updateDeviceInfo share the cached config under the
 * class lock and persist it as fastjson text in the "device" SharedPreferences. Every static
 * accessor relies on onCreate having already assigned app.
 */
package com.evlerex.jslauncher;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.evlerex.jslauncher.camera.AndroidCamera;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.camera.MovieRecorder;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.utils.SharedPreferencesUtils;
import com.gardanex.faceRec.ArcFace;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * 应用：启动时初始化 Bugly、数据库和人脸引擎，保存终端配置
 */
public class PhoneApplication extends Application {
    private static final String TAG = "PhoneApplication";
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    private static final String SP_NAME = "device";
    private static final String KEY_DEVICE_CONFIG = "device_config";
    /**
     * 按字段存取，DeviceConfig 的 isDownOrder 没有成对的 getter/setter
     */
    private static final SerializeConfig SERIALIZE_CONFIG = new SerializeConfig(true);
    /**
     * Both configs are field based, so what updateDeviceInfo writes is read back by getDeviceInfo
     * through the same fields.
     */
    private static final ParserConfig PARSER_CONFIG = new ParserConfig(true);

    private static PhoneApplication app;
    /**
     * Cache shared by getDeviceInfo and updateDeviceInfo; null means "read from preferences on
     * next access".
     */
    private static DeviceConfig deviceConfig;

    /**
     * 离线消息文件目录
     */
    public static File offlineDir;
    /**
     * 应用外部存储目录（人脸照片等）
     */
    public static File appExternalDir;
    public static MovieRecorder mRecorder;

    public static Context getApp() {
        return app;
    }

    /**
     * 终端配置，未保存过时为空配置，不为 null
     */
    public static synchronized DeviceConfig getDeviceInfo() {
        // The first call reads the stored JSON. A missing value, an empty value or a parse failure
        // all end in a fresh DeviceConfig, so callers never get null.
        if (deviceConfig == null) {
            String json = SharedPreferencesUtils.getStringValue(app, SP_NAME, KEY_DEVICE_CONFIG);
            if (!TextUtils.isEmpty(json)) {
                try {
                    deviceConfig = JSON.parseObject(json, DeviceConfig.class, PARSER_CONFIG);
                } catch (Exception e) {
                    MyLog.e(TAG, "终端配置读取失败", e);
                }
            }
            if (deviceConfig == null) {
                deviceConfig = new DeviceConfig();
            }
        }
        return deviceConfig;
    }

    /**
     * 保存终端配置，null 为清除
     */
    public static synchronized void updateDeviceInfo(DeviceConfig config) {
        // Clearing both the stored key and the cache makes the next getDeviceInfo return an empty
        // config.
        if (config == null) {
            SharedPreferencesUtils.removeKey(app, SP_NAME, KEY_DEVICE_CONFIG);
            deviceConfig = null;
        } else {
            SharedPreferencesUtils.putStringValue(app, SP_NAME, KEY_DEVICE_CONFIG,
                    JSON.toJSONString(config, SERIALIZE_CONFIG));
            // The cache holds the caller's own instance, so later changes to it are visible
            // through getDeviceInfo but are stored only when updateDeviceInfo is called again.
            deviceConfig = config;
        }
    }

    /**
     * 前置摄像头，已释放时重新打开
     */
    public static ICamera getFrontCamera() {
        return AndroidCamera.front();
    }

    /**
     * 录像目录：外部存储下的 video，其下为 日期/教练/学员/文件
     */
    public static File getVideoDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // app is set first because getDeviceInfo and updateDeviceInfo pass it to
        // SharedPreferencesUtils. Resetting deviceConfig forces a fresh read in a new process
        // state.
        app = this;
        deviceConfig = null;
        appExternalDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (appExternalDir == null) {
            appExternalDir = getFilesDir();
        }
        offlineDir = new File(getFilesDir(), "offline");
        if (!offlineDir.exists()) {
            offlineDir.mkdirs();
        }
        initBugly();
        DBDao.init(this);
        ArcFace.init();
    }

    private void initBugly() {
        // The Beta upgrade texts come from app resources and are assigned before Bugly.init so the
        // initialised module uses them.
        Beta.strToastYourAreTheLatestVersion = getString(R.string.strToastYourAreTheLatestVersion);
        Beta.strToastCheckUpgradeError = getString(R.string.strToastCheckUpgradeError);
        Beta.strToastCheckingUpgrade = getString(R.string.strToastCheckingUpgrade);
        Beta.strNotificationDownloading = getString(R.string.strNotificationDownloading);
        Beta.strNotificationClickToView = getString(R.string.strNotificationClickToView);
        Beta.strNotificationClickToInstall = getString(R.string.strNotificationClickToInstall);
        Beta.strNotificationClickToRetry = getString(R.string.strNotificationClickToRetry);
        Beta.strNotificationClickToContinue = getString(R.string.strNotificationClickToContinue);
        Beta.strNotificationDownloadSucc = getString(R.string.strNotificationDownloadSucc);
        Beta.strNotificationDownloadError = getString(R.string.strNotificationDownloadError);
        Beta.strNotificationHaveNewVersion = getString(R.string.strNotificationHaveNewVersion);
        Beta.strNetworkTipsMessage = getString(R.string.strNetworkTipsMessage);
        Beta.strNetworkTipsTitle = getString(R.string.strNetworkTipsTitle);
        Beta.strNetworkTipsConfirmBtn = getString(R.string.strNetworkTipsConfirmBtn);
        Beta.strNetworkTipsCancelBtn = getString(R.string.strNetworkTipsCancelBtn);
        Beta.strUpgradeDialogVersionLabel = getString(R.string.strUpgradeDialogVersionLabel);
        Beta.strUpgradeDialogFileSizeLabel = getString(R.string.strUpgradeDialogFileSizeLabel);
        Beta.strUpgradeDialogUpdateTimeLabel = getString(R.string.strUpgradeDialogUpdateTimeLabel);
        Beta.strUpgradeDialogFeatureLabel = getString(R.string.strUpgradeDialogFeatureLabel);
        Beta.strUpgradeDialogUpgradeBtn = getString(R.string.strUpgradeDialogUpgradeBtn);
        Beta.strUpgradeDialogInstallBtn = getString(R.string.strUpgradeDialogInstallBtn);
        Beta.strUpgradeDialogRetryBtn = getString(R.string.strUpgradeDialogRetryBtn);
        Beta.strUpgradeDialogContinueBtn = getString(R.string.strUpgradeDialogContinueBtn);
        Beta.strUpgradeDialogCancelBtn = getString(R.string.strUpgradeDialogCancelBtn);
        // Bugly.init 同时初始化崩溃上报和升级（Beta）
        CrashReport.setServerUrl(AppBuildConfig.BUGLY_SERVER_URL);
        // The server URL is set just before init so reports and upgrade checks go to
        // AppBuildConfig.BUGLY_SERVER_URL.
        Bugly.init(this, BUGLY_APP_ID, false);
    }
}
