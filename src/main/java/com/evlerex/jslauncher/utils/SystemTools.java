/*
 * Reads and writes the media stream volume through AudioManager and the screen brightness through
 * Settings.System. Every call looks up its service or content resolver again, and no state is kept
 * between calls.
 */
package com.evlerex.jslauncher.utils;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * 系统音量（媒体音量 0 - 15）和屏幕亮度（0 - 255）
 */
public class SystemTools {

    private SystemTools() {
    }

    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_PLAY_SOUND makes the system play a short tone at the new level. The value is passed
        // on without clamping here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    public static int getBrightness(Context context) throws Settings.SettingNotFoundException {
        // Throws SettingNotFoundException when the brightness key is absent, instead of returning
        // a default.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
    }

    /**
     * 自动亮度时先切到手动，设置的亮度才生效
     */
    public static void setBrightness(Context context, int brightness) throws Settings.SettingNotFoundException {
        // An unset mode defaults to manual, so a device without the key is never switched.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // The value is written as given, with no clamping to 0 - 255 in this method.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
