/*
 * Checks under Robolectric that packed string resources resolve through R and that
 * SharedPreferencesUtils can write and read back a value.
 */
package com.evlerex.jslauncher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evlerex.jslauncher.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fails when the build's Android setup breaks: packed resources, R's numbers, the framework. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSetupTest {

    @Test
    public void packedResourcesAndPreferencesWork() {
        Context context = RuntimeEnvironment.getApplication();
        // Matches the packed app name, so a stale or unpacked resource table or shifted R ids fail
        // here.
        assertEquals("驾培终端", context.getString(R.string.app_name));
        // Writes to the "sp" file and then reads back from it, using the same file and key.
        SharedPreferencesUtils.putStringValue(context, "sp", "key", "value");
        assertEquals("value", SharedPreferencesUtils.getStringValue(context, "sp", "key"));
    }
}
