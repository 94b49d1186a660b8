/*
 * Shows the app's dialogs on a plain Robolectric activity and reads them back through
 * ShadowAlertDialog, which holds the latest AlertDialog shown. The second test sizes a shown
 * dialog to 60% of the display each way and compares its decor view after layout on the main
 * looper.
 */
package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's dialogs as a screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    /**
     * setup() creates and resumes an activity for each test, giving the dialogs a window to attach
     * to.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static AlertDialog shown() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void errorAndWarningDialogsShowTheirTitleAndTheirMessage() {
        ViewUtils.showErrorDialog(screen, "摄像头", "摄像头打开失败");
        // shown() returns only the latest dialog, so each check must follow the show call it
        // belongs to.
        assertEquals("摄像头", String.valueOf(shadowOf(shown()).getTitle()));
        assertEquals("摄像头打开失败", String.valueOf(shadowOf(shown()).getMessage()));

        ViewUtils.showWarningDialog(screen, "学员签退", "结束此订单", (d, which) -> { });
        assertEquals("学员签退", String.valueOf(shadowOf(shown()).getTitle()));
        assertEquals("结束此订单", String.valueOf(shadowOf(shown()).getMessage()));
    }

    @Test
    public void aShownDialogTakesTheSizeItIsSetTo() {
        AlertDialog dialog = new AlertDialog.Builder(screen).setTitle("请选择蓝牙地址").show();
        ViewUtils.setDialogSize(screen, dialog, 0.6, 0.6);
        shadowOf(Looper.getMainLooper()).idle();
        Display d = screen.getWindowManager().getDefaultDisplay();
        View window = dialog.getWindow().getDecorView();
        // The cast truncates; a 321 px wide display, for example, gives 192 (192.6 cut down).
        assertEquals((int) (d.getWidth() * 0.6), window.getWidth());
        assertEquals((int) (d.getHeight() * 0.6), window.getHeight());
    }
}
