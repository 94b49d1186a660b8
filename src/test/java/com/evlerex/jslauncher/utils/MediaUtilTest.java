/*
 * Drives MediaUtil's static player, kept in mMplayer, with Robolectric's ShadowMediaPlayer. Every
 * call that replaces that player must leave the old one released, in state END. setUp clears the
 * field and gives every source a 10 ms duration with no preparation delay, so a sound ends as soon
 * as the looper is advanced.
 */
package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import com.evlerex.jslauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The voice prompts: each new sound lets the player of the one before go. */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(MediaUtil.class, "mMplayer", null); // a player of an earlier test
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    private static MediaPlayer player() {
        return ReflectionHelpers.getStaticField(MediaUtil.class, "mMplayer");
    }

    @Test
    public void theReplacedPlayerIsReleased() {
        MediaUtil.startPlayAudio(app, R.raw.coach_login_success);
        MediaPlayer first = player();
        MediaUtil.startPlayAudio(app, R.raw.coach_logout_success);
        assertNotSame(first, player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MediaPlayer second = player();
        // playAudios plays the two sounds one after the other; the player existing before the call
        // must be released at once.
        MediaUtil.playAudios(app, R.raw.coach_login_success, R.raw.coach_logout_success);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        MediaPlayer chained = player();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first sound ends, the next starts
        // One second, far more than the 10 ms sound, lets completion start a new player for the
        // next sound and release the chained one.
        assertNotSame(chained, player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(chained).getState());

        MediaPlayer last = player();
        // getPlayer also replaces, and so must release, the current player.
        MediaUtil.getPlayer(app, R.raw.coach_login_success);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }
}
