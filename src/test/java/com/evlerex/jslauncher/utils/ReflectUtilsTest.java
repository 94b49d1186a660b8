package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.evlerex.jslauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Views injected into a screen's annotated fields, as the settings screen has them. */
@RunWith(RobolectricTestRunner.class)
public class ReflectUtilsTest {

    /** The settings layout with one bar held by its base type. */
    public static class Screen extends Activity {
        @ViewInject(R.id.volume_bar)
        ProgressBar volumeBar;
        @ViewInject(R.id.bright_bar)
        SeekBar brightBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_config);
            ReflectUtils.autoInjectAllField(this);
        }
    }

    @Test
    public void aFieldOfABaseTypeGetsItsViewAndSoDoTheFieldsAfterIt() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.volumeBar);
        assertNotNull(screen.brightBar);
    }
}
