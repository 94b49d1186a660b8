/*
 * Starts LauncherActivity under Robolectric and checks that its pager holds two pages, a main page
 * and a tile page with a settings view. It then checks that the main page's time, weekday and date
 * texts match the current clock. The expected texts are formatted both just before and just after
 * setup, so a minute or day that rolls over during setup still passes.
 */
package com.evlerex.jslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.fragment.MainFragment;
import com.evlerex.jslauncher.fragment.SecondFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Job 1: the launcher opens on the main page (time, weekday, date) and the tile page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static String now(String pattern) {
        // Locale.CHINA makes "EEE" give the Chinese weekday name, as the page is expected to show
        // it.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    @Test
    public void opensBothPagesAndTheMainPageShowsTimeWeekdayAndDate() {
        List<String> before = Arrays.asList(now("HH:mm"), now("EEE"), now("MM/dd"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The second reading brackets setup; each shown text must equal one of the two readings.
        List<String> after = Arrays.asList(now("HH:mm"), now("EEE"), now("MM/dd"));

        ViewPager pager = launcher.findViewById(R.id.launcher_pager);
        assertEquals(2, pager.getAdapter().getCount());
        MainFragment main = null;
        SecondFragment second = null;
        // Fragments are found by type, not by position, so a change in the pager's order does not
        // matter.
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) main = (MainFragment) f;
            if (f instanceof SecondFragment) second = (SecondFragment) f;
        }
        assertNotNull("main page", main);
        assertNotNull("tile page", second);
        // The tile page must have been created with its view, not just attached.
        assertNotNull(second.getView().findViewById(R.id.settings));

        int[] ids = {R.id.time_txt, R.id.week_txt, R.id.date_txt};
        for (int i = 0; i < ids.length; i++) {
            String shown = ((TextView) main.getView().findViewById(ids[i])).getText().toString();
            assertTrue(shown, shown.equals(before.get(i)) || shown.equals(after.get(i)));
        }
    }
}
