package com.evlerex.jslauncher.jobs;

import static com.evlerex.jslauncher.jobs.JobSupport.click;
import static com.evlerex.jslauncher.jobs.JobSupport.p;
import static com.evlerex.jslauncher.jobs.JobSupport.pass;
import static com.evlerex.jslauncher.jobs.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.communal.device.packet.basis.register.DeviceReg;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.AboutActivity;
import com.evlerex.jslauncher.activity.ConfigActivity;
import com.evlerex.jslauncher.activity.LauncherActivity;
import com.evlerex.jslauncher.activity.RegisterActivity;
import com.evlerex.jslauncher.activity.UpdateBleActivity;
import com.evlerex.jslauncher.activity.ViodeActivity;
import com.evlerex.jslauncher.ble.BLEManager;
import com.evlerex.jslauncher.entity.DeviceConfig;
import com.evlerex.jslauncher.fragment.SecondFragment;
import com.evlerex.jslauncher.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

/** Jobs 15–18: the tile page, TCP terminal registration, changing the BLE box, the video recording test. */
@RunWith(RobolectricTestRunner.class)
public class TileAndSetupJobsTest {

    @After
    public void stop() {
        JobSupport.stop();
    }

    /**
     * Gives null when no dialog was shown or the latest one was dismissed, so waitFor can poll
     * this until a title appears.
     */
    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getTitle());
    }

    /** The component or action of the next activity the screen started. */
    private static String started(Activity from) {
        // Each call consumes one intent, so repeated calls walk through the started activities in
        // order.
        Intent i = shadowOf(from).getNextStartedActivity();
        // Explicit intents give the target class name, and implicit ones such as the settings
        // shortcuts give their action, so one assertion form covers both.
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /** The LE scan callbacks of the adapter the app's BLEManager scans with, once one is started. */
    private static BluetoothAdapter.LeScanCallback scanning(Context c) throws InterruptedException {
        // Uses the manager singleton that JobSupport.start cleared, so the adapter belongs to this
        // test's application.
        BluetoothAdapter adapter = ReflectionHelpers.getField(BLEManager.getManager(c), "mBluetoothAdapter");
        // The scan starts some time after the click or screen setup, so this polls for up to 5 s
        // before taking the first registered callback.
        assertTrue(waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty(), 5000));
        return shadowOf(adapter).getLeScanCallbacks().iterator().next();
    }

    @Test
    public void tilePageSettingsAboutAndOtherApps() throws Exception {
        JobSupport.start("860000000000011");
        AudioManager audio = (AudioManager) PhoneApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 and brightness 100 are set before launch, so the settings screen's bars have
        // known starting values.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Settings.System.putInt(PhoneApplication.getApp().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        LauncherActivity launcher = JobSupport.launch();
        View tiles = JobSupport.fragment(launcher, SecondFragment.class).getView();
        // Drops whatever the launch itself started, so open() and started() below see only
        // activities started by the taps.
        shadowOf(launcher).clearNextStartedActivities();

        click(tiles.findViewById(R.id.settings));
        ConfigActivity config = JobSupport.open(launcher);
        SeekBar volume = config.findViewById(R.id.volume_bar), bright = config.findViewById(R.id.bright_bar);
        assertEquals(7, volume.getProgress());
        assertEquals(100, bright.getProgress());
        // One up step moves volume from 7 to 8 in both the bar and the stream, and two down steps
        // bring it to 6.
        config.findViewById(R.id.volume_up_bt).performClick();
        assertEquals(8, volume.getProgress());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        config.findViewById(R.id.volume_down_bt).performClick();
        config.findViewById(R.id.volume_down_bt).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, volume.getProgress());
        // Brightness goes the same way: 100 plus one is 101, and two minus steps make 99 in the
        // bar and in Settings.
        config.findViewById(R.id.add_bt).performClick();
        assertEquals(101, bright.getProgress());
        assertEquals(101, Settings.System.getInt(config.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        config.findViewById(R.id.minus_bt).performClick();
        config.findViewById(R.id.minus_bt).performClick();
        assertEquals(99, Settings.System.getInt(config.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(99, bright.getProgress());
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);  // the bars moved by the user
        volume.onKeyDown(right.getKeyCode(), right);
        // The key moved only the bar, so a volume of 7 shows that the bar's change listener writes
        // the stream.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bright.onKeyDown(right.getKeyCode(), right);
        // The size of a key step depends on the bar's maximum, so the test checks only that
        // progress rose and that Settings follows it.
        assertEquals(bright.getProgress(), Settings.System.getInt(config.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(bright.getProgress() > 99);

        // shortcuts and targets are parallel arrays: the view at index i must start the target at
        // index i.
        int[] shortcuts = {R.id.wifi, R.id.ble, R.id.gps, R.id.data, R.id.fm};
        String[] targets = {Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS,
                "com.android.yecon.gpstest.GPSTest", "com.android.settings.Settings$DataUsageSummaryActivity",
                "com.yecon.fmt.FmtMainActivity"};
        for (int i = 0; i < shortcuts.length; i++) {
            config.findViewById(shortcuts[i]).performClick();
            assertEquals(targets[i], started(config));
        }
        // A long press on the title opens the general settings screen.
        config.findViewById(R.id.title).performLongClick();
        assertEquals(Settings.ACTION_SETTINGS, started(config));

        click(tiles.findViewById(R.id.about));
        AboutActivity about = JobSupport.open(launcher);
        assertEquals("V.0.0.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals("IMEI:860000000000011", ((TextView) about.findViewById(R.id.about_imei)).getText().toString());
        // Called directly with a null view, so the handler must not use its argument.
        about.onSystemUpgrade(null);
        assertEquals("com.mediatek.systemupdate.MainEntry", started(about));

        int[] apps = {R.id.music, R.id.file_manager, R.id.tools};
        String[] appTargets = {"com.android.music.MusicBrowserActivity",
                "com.mediatek.filemanager.FileManagerOperationActivity", "com.evlerex.jspxdebug.ToolActivity"};
        // These tiles start other apps from the launcher itself, so the intents are read from the
        // launcher and not from config.
        for (int i = 0; i < apps.length; i++) {
            click(tiles.findViewById(apps[i]));
            assertEquals(appTargets[i], started(launcher));
        }
    }

    /** The registration screen of an unknown terminal, once its TCP link is up. */
    private static RegisterActivity register() throws Exception {
        JobSupport.start("860000000000022");
        // Gives the registration screen a phone number to read.
        shadowOf((TelephonyManager) PhoneApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13800000022");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTrue(waitFor(p.tcp::connected, 10000));
        return register;
    }

    @Test
    public void registrationSendsTheTerminalAndShowsThePlatformsResult() throws Exception {
        RegisterActivity register = register();

        click(register.findViewById(R.id.bn_area));                       // 河南省-郑州市, county 金水区
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(R.id.id_area)).setCurrentItem(2);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("河南省-郑州市-金水区", ((TextView) register.findViewById(R.id.bn_area)).getText().toString());
        Spinner schools = register.findViewById(R.id.school_sp);
        // The school list comes from an HTTP lookup for the confirmed county, so the test waits
        // until the spinner holds both schools.
        assertTrue(waitFor(() -> schools.getAdapter().getCount() == 2, 10000));
        assertEquals("410105", p.http.requests("/school/getAllSchoolByTown").get(0).getString("areaCodeTown"));
        schools.setSelection(1);                                          // 金水区顺通驾校
        ((Spinner) register.findViewById(R.id.car_color_sp)).setSelection(1);  // 黄色
        // Lets the spinners' selection callbacks run before the taps that follow.
        pass(100);

        ViewGroup buttons = (ViewGroup) register.getWindow().getDecorView();
        // These two buttons are found by their text.
        View scan = find(buttons, "扫描蓝牙"), submit = find(buttons, "注册");
        click(scan);
        // RSSI -50 with an empty scan record; the app then lists the device in a dialog.
        scanning(register).onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77"), -50, new byte[0]);
        ListView found = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list);
        pass(100);
        // Picks the first listed device by passing the view its adapter builds for position 0.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        ((EditText) register.findViewById(R.id.phonenum_et)).setText("13800000022");
        ((EditText) register.findViewById(R.id.carnum_et)).setText("A12345");  // bound to another terminal
        click(submit);
        assertTrue(waitFor(() -> "车辆已被注册".equals(dialogTitle()), 10000));
        ((EditText) register.findViewById(R.id.carnum_et)).setText("A23456");
        click(submit);
        // The second plate is accepted, so the screen finishes with RESULT_OK.
        assertTrue(waitFor(register::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // Both submissions reach the platform as 0x0100 packets in send order, so index 1 is the
        // accepted one.
        List<?> regs = p.tcp.received(0x0100);
        assertEquals(2, regs.size());
        DeviceReg reg = (DeviceReg) regs.get(1);
        // The plate field joins the digits typed in carnum_et with parts taken from other
        // registration inputs, not from that field alone.
        assertEquals("豫A23456学", reg.getCarIdentification());
        // Colour spinner position 1 is sent as plate colour 2.
        assertEquals(2, reg.getPlatecolor());
        assertEquals(41, reg.getProvinceId());
        assertEquals(105, reg.getCityId());
        assertEquals("4101050000000002", reg.getSchoolCode());
        assertEquals("00:11:22:33:44:77", reg.getBlueMac());
        assertEquals("860000000000022", reg.getImei());
    }

    @Test
    public void registrationSendsTheSchoolOfTheCountyConfirmedLast() throws Exception {
        RegisterActivity register = register();
        Spinner schools = register.findViewById(R.id.school_sp);

        // The wheel's default county is confirmed first, which loads a one-school list.
        click(register.findViewById(R.id.bn_area));                       // 河南省-郑州市-中原区: one school
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(waitFor(() -> schools.getAdapter().getCount() == 1, 10000));
        pass(100);
        click(register.findViewById(R.id.bn_area));                       // then 金水区: two schools
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(R.id.id_area)).setCurrentItem(2);
        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirming the second county replaces the list, and the test waits for its two entries.
        assertTrue(waitFor(() -> schools.getAdapter().getCount() == 2, 10000));
        pass(100);
        // After the list is replaced, the first school of the new county is selected.
        assertEquals("金水区安达驾校", schools.getSelectedItem().toString());

        ((EditText) register.findViewById(R.id.phonenum_et)).setText("13800000022");
        ((EditText) register.findViewById(R.id.carnum_et)).setText("A23456");
        click(find((ViewGroup) register.getWindow().getDecorView(), "注册"));
        assertTrue(waitFor(register::isFinishing, 10000));
        DeviceReg reg = (DeviceReg) p.tcp.received(0x0100).get(0);
        assertEquals(105, reg.getCityId());
        // The school code must come from the list loaded after the second confirmation.
        assertEquals("4101050000000001", reg.getSchoolCode());            // the school shown, not 中原区's
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches, or
     * null. contentEquals also matches styled CharSequence text.
     */
    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof ViewGroup && (v = find((ViewGroup) v, text)) != null) return v;
        }
        return null;
    }

    @Test
    public void changingTheBleBoxSendsThePickedMac() throws Exception {
        JobSupport.start("860000000000033");
        // Bluetooth type 2 is saved before the screen is built, so the change request can carry
        // it.
        DeviceConfig saved = new DeviceConfig();                       // as the device lookup left it
        saved.setBluetoothType(2);
        PhoneApplication.updateDeviceInfo(saved);
        UpdateBleActivity update = Robolectric.buildActivity(UpdateBleActivity.class).setup().get();
        scanning(update).onLeScan(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88"), -60, new byte[0]);
        ListView found = update.findViewById(R.id.list_view);
        pass(100);
        // Clicks list position 1 with no view, and the device fed in above is the one expected in
        // the request.
        found.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> "更新成功".equals(dialogTitle()), 10000));
        JSONObject sent = p.http.requests("/device/changebluetooth").get(0);
        assertEquals("860000000000033", sent.getString("imei"));
        // The request body holds bluetoothType as a string, so it is compared as "2".
        assertEquals("2", sent.getString("bluetoothType"));
        assertEquals("00:11:22:33:44:88", sent.getString("blueMac"));
    }

    @Test
    public void theBleBoxScreenKeepsOnePickerWhenRecreated() throws Exception {
        JobSupport.start("860000000000033");
        ActivityController<UpdateBleActivity> controller = Robolectric.buildActivity(UpdateBleActivity.class).setup();
        pass(100);
        // Recreation restores the fragment manager's fragments, and setup runs again.
        UpdateBleActivity update = controller.recreate().get();           // e.g. the screen turned
        pass(100);
        // Exactly one fragment and one container child mean setup did not add a second picker
        // beside the restored one.
        assertEquals(1, update.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) update.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void videoTestRecordsIntoTheVideoDirUntilBack() throws Exception {
        JobSupport.start("860000000000011");
        ViodeActivity video = Robolectric.buildActivity(ViodeActivity.class).setup().get();
        // Recording starts only after about a second of app time, so the recorder is read after
        // this pass.
        pass(1000);
        Object recorder = ReflectionHelpers.getField(video, "mRecorder");
        MediaRecorder media = ReflectionHelpers.getField(recorder, "mediarecorder");
        ShadowMediaRecorder shadow = shadowOf(media);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        File out = new File(shadow.getOutputPath());
        // The output must sit in the current day's folder, under coach/student, inside the video
        // dir.
        assertEquals(new File(PhoneApplication.getVideoDir(), new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date()) + "/coach/student"), out.getParentFile());
        Files.write(out.toPath(), new byte[]{0});                       // what the encoder wrote
        // Real time must pass so that the length in the final file name is at least one second.
        Thread.sleep(1500);
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(100);
        assertTrue(video.isFinishing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(ReflectionHelpers.getField(recorder, "mediarecorder"));
        // The recording is renamed on stop, so one file remains: for example, x.3gp becomes
        // x_1s.3gp.
        String[] files = out.getParentFile().list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches(out.getName().replace(".3gp", "") + "_[1-9]\\d*s\\.3gp"));
    }

    @Test
    public void videoTestStopsWhenClosedBeforeItStartsOrDestroyed() throws Exception {
        JobSupport.start("860000000000011");
        ViodeActivity early = Robolectric.buildActivity(ViodeActivity.class).setup().get();
        // Back is pressed before any app time passes, before the delayed start.
        early.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(1500);                                                        // back within the first second
        assertTrue(early.isFinishing());
        Object recorder = ReflectionHelpers.getField(early, "mRecorder");
        assertNull(ReflectionHelpers.getField(recorder, "mediarecorder")); // recording never started

        ActivityController<ViodeActivity> controller = Robolectric.buildActivity(ViodeActivity.class).setup();
        pass(1000);
        recorder = ReflectionHelpers.getField(controller.get(), "mRecorder");
        ShadowMediaRecorder shadow = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediarecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // The screen is closed by its lifecycle alone, and the recorder must still be released.
        controller.pause().stop().destroy();                               // ended without the back key
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    @Test
    @Config(shadows = TileAndSetupJobsTest.DeviceRecorder.class)
    public void videoTestLetsTheRecorderGoWhenTheRecordingIsTooShortOrCannotStart() throws Exception {
        JobSupport.start("860000000000011");
        // back before the encoder wrote anything: stop() throws, as on a device
        ViodeActivity video = Robolectric.buildActivity(ViodeActivity.class).setup().get();
        // The shadow's prepare created an empty output file, and nothing is written to it here.
        pass(1000);
        Object recorder = ReflectionHelpers.getField(video, "mRecorder");
        ShadowMediaRecorder shadow = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediarecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // With an empty file, DeviceRecorder.stop throws, yet the screen must still finish and
        // release the recorder.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(100);
        assertTrue(video.isFinishing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(ReflectionHelpers.getField(recorder, "mediarecorder"));
        int ticks = ReflectionHelpers.getField(recorder, "timeSize");
        // A tick count unchanged after 1.1 s of real time shows that the recording timer was
        // cancelled along with the recorder.
        Thread.sleep(1100);
        assertEquals(ticks, (int) ReflectionHelpers.getField(recorder, "timeSize"));   // its timer stopped

        // no SD card: the file cannot be opened, so nothing records and no recorder or timer is kept
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The storage root sits inside a temp file rather than a directory, so no output file
        // beneath it can be created and prepare fails.
        ShadowEnvironment.setExternalStorageDirectory(new File(Files.createTempFile("sdcard", "").toFile(), "sdcard").toPath());
        video = Robolectric.buildActivity(ViodeActivity.class).setup().get();
        pass(1000);
        recorder = ReflectionHelpers.getField(video, "mRecorder");
        assertNull(ReflectionHelpers.getField(recorder, "mediarecorder"));
        assertNull(ReflectionHelpers.getField(recorder, "timer"));
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pass(100);
        assertTrue(video.isFinishing());
    }

    /** MediaRecorder as on a device: prepare() opens the output file, stop() throws unless recording with data written. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            try {
                // Opening the file in rw mode creates it, like a device encoder; a missing parent
                // directory makes this throw.
                new RandomAccessFile(getOutputPath(), "rw").close();
            } catch (IOException e) {
                // Rethrows the IOException unwrapped, as an unchecked exception, since this
                // override declares no checked exception.
                DeviceRecorder.<RuntimeException>raise(e);
            }
            // Runs only after the file opened, so a failed prepare leaves the shadow state
            // unchanged.
            super.prepare();
        }

        @Implementation
        @Override
        protected void stop() {
            // Stopping from any state but recording fails, as on a device.
            if (getState() != STATE_RECORDING) throw new IllegalStateException();
            super.stop();
            // The shadow state has already moved to stopped, so the throw comes after the recorder
            // has stopped, when nothing was written.
            if (new File(getOutputPath()).length() == 0) throw new RuntimeException("stop failed.");
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            // The unchecked cast is erased, so the checked exception passes through the caller
            // unchanged, and callers infer E as RuntimeException.
            throw (E) e;
        }
    }
}
