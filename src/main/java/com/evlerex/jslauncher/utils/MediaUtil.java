/*
 * Plays raw audio resources through one static MediaPlayer. The start methods and getPlayer tear
 * down the current player and build a new one with MediaPlayer.create. playAudios chains a list of
 * sounds by starting the first and, on completion, calling itself with the rest. startPlayNow and
 * stopPlayNow act on whichever player is current, so a later call can affect a sound started
 * elsewhere.
 */
package com.evlerex.jslauncher.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Every method shares this one player, so starting any sound stops, resets and releases the one
 * before.
 */
public class MediaUtil {
    /**
     * The single current player. It is null before the first create, and again when a create
     * fails.
     */
    private static MediaPlayer mMplayer;

    public static void playAudios(final Context context, final int... resourceId) {
        // Null or empty input ends the chain. This is how the recursion stops once the last sound
        // completes and an empty array is passed.
        if (resourceId == null || resourceId.length <= 0) {
            return;
        }
        startPlayAudio(context, resourceId[0], new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mp) {
                // Drops the first id, so [a, b, c] becomes [b, c]. The recursive call then plays b
                // with a listener that carries [c].
                int[] ints = new int[resourceId.length - 1];
                System.arraycopy(resourceId, 1, ints, 0, ints.length);
                playAudios(context, ints);
            }
        });
    }

    public static void startPlayAudio(Context context, int resourceId) {
        if (mMplayer != null) {
            try {
                // stop and reset sit in separate try blocks so that a failure in one state still
                // lets release run.
                mMplayer.stop();
            } catch (Exception e) {
            }
            try {
                mMplayer.reset();
            } catch (Exception e) {
            }
            mMplayer.release();
        }

        try {
            // The player is stopped and prepared again before start, because a stopped player must
            // be prepared before it can play. If create returns null, the NullPointerException on
            // stop is caught and printed, and mMplayer stays null.
            mMplayer = MediaPlayer.create(context, resourceId);
            mMplayer.stop();
            mMplayer.prepare();
            mMplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听完成
    public static void startPlayAudio(Context context, int resourceId, MediaPlayer.OnCompletionListener listener) {
        if (mMplayer != null) {
            try {
                mMplayer.stop();
            } catch (Exception e) {
            }
            try {
                mMplayer.reset();
            } catch (Exception e) {
            }
            mMplayer.release();
        }

        try {
            mMplayer = MediaPlayer.create(context, resourceId);
            // The listener is attached before start so that it fires when this sound ends.
            if (listener != null) {
                mMplayer.setOnCompletionListener(listener);
            }
            mMplayer.stop();
            mMplayer.prepare();
            mMplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the current player from the beginning. With no player, the NullPointerException is
     * caught and printed.
     */
    public static void startPlayNow() {
        try {
            mMplayer.stop();
            mMplayer.prepare();
            mMplayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops the player and does not release it, so startPlayNow can replay it later.
     */
    public static void stopPlayNow() {
        try {
            if (mMplayer != null) {
                mMplayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取对应资源id音频的播放器
    public static MediaPlayer getPlayer(Context context, int resourceId) {

        if (mMplayer != null) {
            try {
                mMplayer.stop();
            } catch (Exception e) {
            }

            try {
                mMplayer.reset();
            } catch (Exception e) {
            }
            mMplayer.release();
        }
        try {
            mMplayer = MediaPlayer.create(context, resourceId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the shared player, so a later start or stop call here also affects the caller,
        // and the next sound or getPlayer call releases it.
        // It is null if create failed before any player existed.
        return mMplayer;
    }


}
