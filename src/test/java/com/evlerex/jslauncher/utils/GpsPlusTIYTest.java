/*
 * Feeds simulated fixes through Robolectric's LocationManager shadow to the GpsPlusTIY singleton
 * and reads back mileage and position. Each test builds a fresh manager through getManager after
 * the static one is cleared. drive() reports one fix per simulated second.
 */
package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Position and mileage as the training screen reads them from the GPS manager. */
@RunWith(RobolectricTestRunner.class)
public class GpsPlusTIYTest {
    private LocationManager lm;
    /**
     * Latitude of the next fix; drive() moves it north before each fix.
     */
    private double north = 34.75;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(GpsPlusTIY.class, "gps", null); // a manager of an earlier test
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The car drives this many metres north in one second. */
    private void drive(double metres) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 111195 m is one degree of latitude on a 6371 km sphere (2π × 6371 km / 360), so the step
        // converts metres to degrees.
        fix.setLatitude(north += metres / 111195.0);
        fix.setLongitude(113.7);
        // Speed in m/s equals the distance, because fixes are one second apart.
        fix.setSpeed((float) metres);
        fix.setTime(1_700_000_000_000L + SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Advances the looper clock by one second, so each fix is one second after the last and
        // pending work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mileageGoesOnCountingAfterAJump() {
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsPlusTIY gps = GpsPlusTIY.getManager(RuntimeEnvironment.getApplication());
        drive(0); // the first fix
        // 25 steps of 8 m make 200 m, for which the milestone must be 2.
        for (int i = 0; i < 25; i++) drive(8);
        assertEquals(2, gps.getMilestone()); // 200 m
        drive(50); // one fix far off (or a fast second)
        for (int i = 0; i < 25; i++) drive(8);
        assertEquals(4, gps.getMilestone()); // 200 m more after it
    }

    @Test
    public void withLocationOffThePositionReadsAsNoFix() {
        // Both providers are off, so there is no fix and every reading must be zero.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        GpsPlusTIY gps = GpsPlusTIY.getManager(RuntimeEnvironment.getApplication());
        assertEquals(0.0, gps.getLatitude(), 0);
        assertEquals(0.0, gps.getLongitude(), 0);
        assertEquals(0.0f, gps.getSpeed(), 0);
        assertEquals(0, gps.getGnss().getLatitudeValue());
    }
}
