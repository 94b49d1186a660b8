/*
 * Launches LauncherActivity with different IMEIs and checks device lookup, TCP authentication, the
 * timed 0x0200 messages, the unregistered-vehicle prompt, the four binding steps in BindActivity,
 * unbinding and the weather tile. launch starts JobSupport and keeps MainFragment's view for
 * reading text. dialogMessage and reportWaits give conditions that waitFor polls. reportWaits
 * reads private fields of the fragment's model by reflection, so renaming those fields breaks
 * these tests. Time moves forward only through pass, which is why each 0x0200 count follows a
 * pass.
 */
package com.evlerex.jslauncher.jobs;

import static com.evlerex.jslauncher.jobs.JobSupport.click;
import static com.evlerex.jslauncher.jobs.JobSupport.p;
import static com.evlerex.jslauncher.jobs.JobSupport.pass;
import static com.evlerex.jslauncher.jobs.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.BindActivity;
import com.evlerex.jslauncher.activity.LauncherActivity;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.fragment.MainFragment;
import com.evlerex.jslauncher.utils.MyTimer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1–4 and 12: start, device lookup and connection, binding, unbinding, weather. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private LauncherActivity launcher;
    private View main;

    /**
     * The order matters: the IMEI is set by start before the activity launches, and the fragment's
     * view exists only after launch.
     */
    private void launch(String imei) throws Exception {
        JobSupport.start(imei);
        launcher = JobSupport.launch();
        main = JobSupport.fragment(launcher, MainFragment.class).getView();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog exists or it is hidden, so waitFor keeps polling.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** True once the position clock's next report is queued; it is set, and set again after each report, off the main thread. */
    private boolean reportWaits() {
        // Reflects through mModel and locationReportClock, then mHandler and mCurrentRunnable. Any
        // rename of these fields makes this throw.
        MyTimer clock = ReflectionHelpers.getField(ReflectionHelpers.getField(
                JobSupport.fragment(launcher, MainFragment.class), "mModel"), "locationReportClock");
        // A clock that is still null counts as not waiting.
        return clock != null && ReflectionHelpers.<Handler>getField(clock, "mHandler")
                .hasCallbacks(ReflectionHelpers.getField(clock, "mCurrentRunnable"));
    }

    @After
    public void stop() {
        JobSupport.stop();
    }

    @Test
    public void startLooksUpTheDeviceAuthenticatesAndReportsPosition() throws Exception {
        launch("860000000000011");
        assertTrue(waitFor(() -> "豫A12345学".equals(text(R.id.car_num_text)), 10000));
        assertEquals(launcher.getString(R.string.coach_login_default_text), text(R.id.coach_name_text));
        assertEquals("13800000011", PhoneApplication.getDeviceInfo().getPhoneNum());
        // The lookup stores exactly one CarInfo row for the IMEI.
        assertEquals(1, DBDao.getInstance().query(InfoDBBean.CarInfo.class, "imei=?",
                new String[]{"860000000000011"}).size());

        // Exactly one 0x0102 message arrives within 10 s.
        assertEquals(1, p.tcp.await(0x0102, 1, 10000).size());
        assertTrue(waitFor(() -> "终端鉴权成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No 0x0200 message is sent before the clock advances.
        assertTrue(p.tcp.received(0x0200).isEmpty());
        // Each wait comes before its pass: the next run is queued off the main thread, and
        // advancing time before it is queued would not fire it.
        assertTrue(waitFor(this::reportWaits, 5000));
        pass(10000);
        assertEquals(1, p.tcp.await(0x0200, 1, 5000).size());
        assertTrue(waitFor(this::reportWaits, 5000));
        pass(10000);
        // A second pass of 10 s brings the count to 2.
        assertEquals(2, p.tcp.await(0x0200, 2, 5000).size());
    }

    @Test
    public void unknownDeviceLeadsToTheRegistrationPrompt() throws Exception {
        launch("860000000000099");
        // The lookup is made once for an unknown IMEI.
        assertTrue(waitFor(() -> p.http.requests("/device/deviceRegInfo").size() == 1, 10000));
        click(main.findViewById(R.id.car_login));
        assertTrue(waitFor(() -> "该车辆未注册".equals(dialogMessage()), 10000));
        assertEquals(launcher.getString(R.string.car_logout), text(R.id.car_num_text));
        // An unregistered device never opens the TCP connection.
        assertFalse(p.tcp.connected());
    }

    @Test
    public void bindingInFourStepsThenTheLookupRunsAgain() throws Exception {
        launch("860000000000022");
        assertTrue(waitFor(() -> "该车辆未注册".equals(dialogMessage()), 10000));
        // The positive button starts BindActivity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        BindActivity bind = JobSupport.open(launcher);
        assertNotNull(bind);

        ListView types = bind.findViewById(R.id.list_view);                // 1: box type from the platform
        // More than one entry means the platform's types have loaded.
        assertTrue(waitFor(() -> types.getAdapter().getCount() > 1, 10000));
        // Position 1 becomes bluetoothType 2 in the binding request, as checked below.
        types.performItemClick(null, 1, 1);                                // 2 OBD-II
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();  // 2: scan finds the box
        // Waits until the activity has registered its LE scan callback.
        assertTrue(waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 5000));
        shadowOf(adapter).getLeScanCallbacks().iterator().next()
                .onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -60, new byte[0]);
        ListView found = bind.findViewById(R.id.list_view);
        // The same list view now shows the found devices, and position 1 picks the box.
        found.performItemClick(null, 1, 1);
        pass(100);
        ((EditText) bind.findViewById(R.id.car_num_et)).setText("豫A23456学");  // 3: phone and plate
        ((EditText) bind.findViewById(R.id.phonenum_et)).setText("13800000022");
        bind.findViewById(R.id.submit).performClick();
        // The phone number label appears only on the confirmation step.
        assertTrue(waitFor(() -> bind.findViewById(R.id.phonenum_tv) != null, 10000));
        bind.findViewById(R.id.submit).performClick();                     // 4: submit
        assertTrue(waitFor(bind::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13800000022", p.http.requests("/device/bindingVerify").get(0).getString("sim"));
        assertEquals("00:11:22:33:44:66", p.http.requests("/device/binding").get(0).getString("blueMac"));
        // The type picked at step 2 reaches the binding request.
        assertEquals(2, p.http.requests("/device/binding").get(0).getIntValue("bluetoothType"));

        JobSupport.returnResult(launcher, bind);
        assertTrue(waitFor(() -> "豫A23456学".equals(text(R.id.car_num_text)), 10000));
        // The returned result triggers a second lookup, which now finds the bound vehicle.
        assertEquals(2, p.http.requests("/device/deviceRegInfo").size());
        assertEquals("00:11:22:33:44:66", PhoneApplication.getDeviceInfo().getBlueMac());
    }

    @Test
    public void theBoxTypeListIsNotRepeatedWhenBindingResumes() throws Exception {
        launch("860000000000022");
        assertTrue(waitFor(() -> "该车辆未注册".equals(dialogMessage()), 10000));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The controller is kept so that the test can drive the activity's lifecycle by hand.
        ActivityController<BindActivity> controller = Robolectric.buildActivity(BindActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        ListView types = controller.get().findViewById(R.id.list_view);
        assertTrue(waitFor(() -> types.getAdapter().getCount() > 1, 10000));
        int shown = types.getAdapter().getCount();

        controller.pause().stop().restart().start().resume();             // back from another app
        // The types are requested again on resume.
        assertTrue(waitFor(() -> p.http.requests("/bluetoothType/queryBluettoothType").size() == 2, 10000));
        // waitFor returning false means the count stayed at its first value for all 3 s.
        assertFalse(waitFor(() -> types.getAdapter().getCount() != shown, 3000));
    }

    @Test
    public void carTileUnbindsTheVehicle() throws Exception {
        launch("860000000000011");
        assertTrue(waitFor(() -> "终端鉴权成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Waits until a run is queued, so the test shows that unbinding stops a timer that was
        // already pending.
        assertTrue(waitFor(this::reportWaits, 5000));
        click(main.findViewById(R.id.car_login));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("车辆详细信息", String.valueOf(shadowOf(info).getTitle()));
        click(info.getButton(DialogInterface.BUTTON_POSITIVE));           // 解绑车辆
        assertEquals(launcher.getString(R.string.car_logout), text(R.id.car_num_text));
        // The stored phone number is cleared.
        assertEquals(null, PhoneApplication.getDeviceInfo().getPhoneNum());
        pass(20000);
        // After 20 s of clock time, no 0x0200 message arrives within a further 1 s.
        assertTrue(p.tcp.await(0x0200, 1, 1000).isEmpty());               // no more position reports
    }

    @Test
    public void tappingTheWeatherShowsTheDailyForecastWithItsIcon() throws Exception {
        launch("860000000000011");
        TextView weather = main.findViewById(R.id.weather_tv);
        // The text is the high and low temperatures, a newline, then the city and the condition
        // separated by a tab.
        assertTrue(waitFor(() -> "26°C~15°C\n郑州\t晴".equals(weather.getText().toString()), 10000));
        // Dropping the first daily entry makes the next query return the following day's forecast.
        p.data.getJSONArray("weather").getJSONObject(0).getJSONArray("daily").remove(0);  // the next day's
        click(weather);
        assertTrue(waitFor(() -> "21°C~14°C\n郑州\t小雨".equals(weather.getText().toString()), 10000));
        // The icon must come from drawable tq_13 for that forecast.
        assertEquals(R.drawable.tq_13, shadowOf(weather.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
