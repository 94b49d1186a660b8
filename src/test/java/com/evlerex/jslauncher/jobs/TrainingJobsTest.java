package com.evlerex.jslauncher.jobs;

import static com.evlerex.jslauncher.jobs.JobSupport.click;
import static com.evlerex.jslauncher.jobs.JobSupport.open;
import static com.evlerex.jslauncher.jobs.JobSupport.pass;
import static com.evlerex.jslauncher.jobs.JobSupport.returnResult;
import static com.evlerex.jslauncher.jobs.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.anychat.AnychatAnswer;
import com.evlerex.communal.device.packet.basis.anychat.AnychatSend;
import com.evlerex.communal.device.packet.basis.signal.AlarmSignal;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginInRequest;
import com.evlerex.communal.device.packet.extend.student.StudentLoginOutRequest;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.LauncherActivity;
import com.evlerex.jslauncher.activity.StudentLogoutRestoreActivity;
import com.evlerex.jslauncher.activity.TrainingActivity;
import com.evlerex.jslauncher.activity.model.TrainingModel;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.CoachInfo;
import com.evlerex.jslauncher.entity.InfoDBBean;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.entity.PhotoUpload;
import com.evlerex.jslauncher.entity.StudentInfoVO;
import com.evlerex.jslauncher.fragment.MainFragment;
import com.evlerex.jslauncher.server.OfflineService;
import com.evlerex.jslauncher.server.TcpService;
import com.evlerex.jslauncher.server.response.OfflineResponse;
import com.evlerex.jslauncher.socket.HoursNumber;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackFile;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlayAnswer;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackPlaySend;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQueryAnswer;
import com.evlerex.jslauncher.socket.playback.AnyChatPlaybackQuerySend;
import com.evlerex.jslauncher.utils.DateUtils;
import com.evlerex.jslauncher.utils.GpsPlusTIY;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.platform.PlatformStandIn;

/** Jobs 7–11 and 13: student sign-in and training, finishing, restore, today's orders, offline replay, video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PictureShadows.OneShot.class, PictureShadows.Jpeg.class, PictureShadows.Scaled.class})
public class TrainingJobsTest {
    private static final String COACH = "410105198001010017";
    private static final String STUDENT = "410102199901011029";
    private PlatformStandIn p;
    private LauncherActivity launcher;
    // Latitude of the simulated car, raised by drive on every fix so that successive fixes move
    // north.
    private double north = 34.75;
    // Request code of the training screen, saved by training() so that a test can later deliver
    // that screen's result to the launcher by hand.
    private int trainingRequest;

    private void launch(String imei) throws Exception {
        start(imei);
        launch();
    }

    // Must run before launch(), so that a test can seed the database between the two steps, as the
    // restore test does.
    private void start(String imei) throws Exception {
        PhoneApplication.mRecorder = null; // the recorder of an earlier test
        p = JobSupport.start(imei);
    }

    private void launch() throws Exception {
        launcher = JobSupport.launch();
        // Fails after 10 s if the latest toast never becomes the authentication-success text, so
        // every test starts from an authenticated terminal.
        assertTrue("authenticated", waitFor(() -> "终端鉴权成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @After
    public void tearDown() {
        JobSupport.stop();
    }

    // Keypad items are 1 to 9 at positions 0 to 8, X at 9 and 0 at 10; for example '4' clicks
    // position 3 and '0' clicks position 10. OK is pressed after the last digit.
    private static void type(Activity entry, String idcard) {
        GridView keys = entry.findViewById(R.id.keyboard_view);
        for (char c : idcard.toCharArray()) {
            // c - '1' maps digit characters '1' to '9' onto 0 to 8; only 'X' and '0' need special
            // cases.
            keys.performItemClick(null, c == 'X' ? 9 : c == '0' ? 10 : c - '1', 0);
        }
        entry.findViewById(R.id.ok).performClick();
    }

    /** The next screen `from` starts (waiting for it), built and shown. */
    private static <A extends Activity> A opened(Activity from) throws Exception {
        // Polling peekNextStartedActivity leaves the started intent queued, so open can still take
        // it.
        assertTrue("a screen starts", waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        return open(from);
    }

    /** Runs the camera screen `from` started, with this face before the camera, until it finishes; hands back its result. */
    private static Activity cameraScreen(Activity from, byte[] face) throws Exception {
        Activity screen = opened(from);
        // The face is placed before the camera only after the screen has been built, so the screen
        // sees it from its first frames.
        JobSupport.inFront(face);
        assertTrue(screen.getClass().getSimpleName() + " finishes", waitFor(screen::isFinishing, 20000));
        // Robolectric does not deliver results to the caller on its own, so the camera's result is
        // forwarded to from before the test goes on.
        returnResult(from, screen);
        return screen;
    }

    /** The tile → ID keypad → face verification and collection. */
    private void signIn(int tile, String idcard) throws Exception {
        // Three screens chain from the tile: the keypad, then the camera. Each result goes back to
        // launcher before the next screen is taken.
        click(launcher.findViewById(tile));
        Activity entry = opened(launcher);
        type(entry, idcard);
        returnResult(launcher, entry);
        cameraScreen(launcher, p.photo(idcard));
    }

    /** The coach signed in as MainModel keeps it after a sign-in (that path is job 5's). */
    private void coachSignedIn() {
        Object model = ReflectionHelpers.getField(JobSupport.fragment(launcher, MainFragment.class), "mModel");
        ReflectionHelpers.setField(model, "mCoachInfo", p.data.getJSONArray("coaches").getJSONObject(0).toJavaObject(CoachInfo.class));
        ReflectionHelpers.setField(model, "isCoachLogin", true);
        // The time is set to now, so any check against the sign-in time sees a coach who has just
        // signed in.
        ReflectionHelpers.setField(model, "coachLoginTimeStamp", System.currentTimeMillis());
    }

    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none. Otherwise the last dialog shown would keep satisfying
        // waits after it has closed.
        return d != null && d.isShowing() ? d : null;
    }

    private static boolean dialogHas(int id) {
        // dialog() is evaluated twice, so a dialog that closes between the calls makes this false
        // rather than throwing.
        return dialog() != null && dialog().findViewById(id) != null;
    }

    /** One second of training while the car drives 8 m north at 8 m/s. */
    private void drive() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // One degree of latitude is about 111195 m, so each call moves the car 8 m; 60 calls cover
        // 480 m.
        fix.setLatitude(north += 8 / 111195.0);
        fix.setLongitude(113.7);
        fix.setSpeed(8);
        // The fix time follows the app clock from a fixed base, so fixes one simulated second
        // apart are stamped one second apart.
        fix.setTime(1_700_000_000_000L + SystemClock.elapsedRealtime());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        // Advancing the app by one second after each fix is what makes the speed of 8 m/s match
        // the 8 m moved.
        pass(1000);
    }

    /** Student by order choice (train mode 0, coach signed in) up to the running training screen. */
    private TrainingActivity trainByOrder() throws Exception {
        studentByOrder();
        TrainingActivity training = training();
        // Exactly one photo with reason 17 is required, which also catches a login photo that was
        // uploaded twice.
        assertTrue("login photo", waitFor(() -> uploads(17) == 1, 10000));
        return training;
    }

    /** Student by order choice (train mode 0, coach signed in) through the recognition camera. */
    private void studentByOrder() throws Exception {
        // IMEI ending 11 is the train-mode-0 terminal, so pressing the training tile offers
        // today's orders instead of the keypad.
        launch("860000000000011");
        coachSignedIn();
        click(launcher.findViewById(R.id.training));
        assertTrue("order choice", waitFor(() -> dialogHas(R.id.list_view), 10000));
        ((ListView) dialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Choosing the first order goes straight to face recognition; the student's ID is never
        // typed.
        cameraScreen(launcher, p.photo(STUDENT));
    }

    /** Coach and student both through the keypad and their faces (train mode 1, OBD box) up to the running training screen. */
    private TrainingActivity trainById() throws Exception {
        // IMEI ending 33 is the train-mode-1 terminal, where the coach must sign in through the
        // keypad first.
        launch("860000000000033");
        signIn(R.id.coach_login, COACH);
        TextView coachName = launcher.findViewById(R.id.coach_name_text);
        assertTrue("coach signed in", waitFor(() -> "张建国".contentEquals(coachName.getText()), 10000));
        // A photo with reason 20 (coach sign-in) must arrive before the student starts, so the
        // later reason counts stay separate.
        assertTrue("sign-in photo", waitFor(() -> uploads(20) == 1, 10000));
        signIn(R.id.training, STUDENT);
        assertTrue("subject choice", waitFor(() -> dialogHas(R.id.bt1), 10000));
        dialog().findViewById(R.id.bt1).performClick(); // 科目二
        return training();
    }

    private TrainingActivity training() throws Exception {
        TrainingActivity training = opened(launcher);
        // Read only after opened has taken the training screen, so the next started-for-result
        // entry is that screen's.
        trainingRequest = shadowOf(launcher).getNextStartedActivityForResult().requestCode; // newest first
        assertEquals(1, received(0x09000201, 1).size());
        return training;
    }

    /** Waits (running the app) until the stand-in holds count messages with this id; returns them. */
    private List<JspxMessage> received(int id, int count) throws InterruptedException {
        // Waits for at least count messages but returns them all, so a caller asserting the exact
        // size also catches duplicates.
        assertTrue(Integer.toHexString(id), waitFor(() -> p.tcp.received(id).size() >= count, 10000));
        return p.tcp.received(id);
    }

    /** Photos uploaded for this reason (17 login, 18 finish, 19 training, 20 coach sign-in). */
    private int uploads(int reason) {
        int n = 0;
        // Counts the photo upload requests whose JSON body carries this reason; a missing reason
        // field counts as 0 and matches none of the listed reasons.
        for (JSONObject photo : p.http.requests("/trainphoto/upload")) n += photo.getIntValue("reason") == reason ? 1 : 0;
        return n;
    }

    @Test
    public void studentSignsInAndTheTrainingClockRuns() throws Exception {
        TrainingActivity training = trainById();
        assertEquals("4101020000000201", ((StudentLoginInRequest) p.tcp.received(0x09000201).get(0)).getStunum());
        assertTrue("login photo", waitFor(() -> uploads(17) == 1, 10000));

        Intent ble = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        // The payload is engine speed, vehicle speed, then status flags, as the speed and
        // engine-speed texts checked below show.
        ble.putExtra("com.example.bluetooth.le.EXTRA_DATA", "1500,35.5,00001000"); // door open
        LocalBroadcastManager.getInstance(training).sendBroadcast(ble);
        // The broadcast is handled on the main looper, so 100 ms of app time is passed before the
        // labels are read.
        pass(100);
        assertEquals("车速：35.50 km/h", text(training, R.id.car_speed));
        assertEquals("转速：1500.0", text(training, R.id.car_engine_speed));

        // Sixty one-second drives bring the training clock to one minute and send one 0x09000203
        // message. The 480 m driven show as 5 on the mileage label.
        for (int i = 0; i < 60; i++) drive();
        assertEquals(1, received(0x09000203, 1).size());
        assertTrue(text(training, R.id.current_time).startsWith("00时01分"));
        assertEquals("里程：5 百米", text(training, R.id.current_millage));
        // The door flag from the BLE payload shows up as the first character of the alarm signal.
        assertEquals('1', ((AlarmSignal) received(0x0901, 1).get(0)).getAlarmSignal().charAt(0)); // the door
    }

    @Test
    public void aTrainingPhotoAnsweredAfterANewerUploadIsStillRemoved() throws Exception {
        TrainingActivity training = trainByOrder();
        Object model = ReflectionHelpers.getField(training, "mModel");
        Bitmap face = BitmapFactory.decodeByteArray(p.photo(STUDENT), 0, p.photo(STUDENT).length);
        // Both uploads are called directly on the training screen's model with fixed coach and
        // student numbers. The reason is passed as a byte, matching uploadPhoto's parameter type.
        upload(model, face, 19);                          // a training photo, kept until answered,
        upload(model, face, 17);                          // then another before its answer arrives
        assertTrue(waitFor(() -> uploads(19) == 1 && uploads(17) == 2, 10000));
        assertTrue("training photo removed", waitFor(() -> OfflineMessage.queryAll(PhotoUpload.class).isEmpty(), 10000));
    }

    private static void upload(Object model, Bitmap photo, int reason) {
        ReflectionHelpers.callInstanceMethod(model, "uploadPhoto", ClassParameter.from(Bitmap.class, photo),
                ClassParameter.from(byte.class, (byte) reason), ClassParameter.from(String.class, "4101050000000101"),
                ClassParameter.from(String.class, "4101020000000201"));
    }

    @Test
    public void aStudentLoginThatFailsOnTheNetworkLeavesNoWorkerWaiting() throws Exception {
        studentByOrder();
        p.stop();                                         // the platform cannot be reached
        opened(launcher);
        assertTrue("network error", waitFor(() -> dialog() != null
                && "网络异常".equals(String.valueOf(shadowOf(dialog()).getTitle())), 15000));
        // Gives 3 s for every thread to leave the training model's message loop; a thread still
        // inside it would make this fail.
        assertTrue("worker free again", waitFor(() -> !aLoginWorkerLoops(), 3000));
    }

    /** Whether a thread is held in a message loop from within the training model. */
    private static boolean aLoginWorkerLoops() {
        // A thread counts only if its own stack has both a Looper loop frame and a frame from
        // TrainingModel. The prefix match also covers TrainingModel's nested and anonymous
        // classes.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean loop = false, model = false;
            for (StackTraceElement frame : stack) {
                loop |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().contains("loop");
                model |= frame.getClassName().startsWith(TrainingModel.class.getName());
            }
            if (loop && model) return true;
        }
        return false;
    }

    @Test
    public void finishingTrainingSignsTheStudentOutAndReturnsToTheMainPage() throws Exception {
        TrainingActivity training = trainByOrder();
        // The finish button has no id used here, so it is found as the last child of the panel
        // that holds alert_et.
        ViewGroup panel = (ViewGroup) training.findViewById(R.id.alert_et).getParent();
        click(panel.getChildAt(panel.getChildCount() - 1)); // 结束培训
        dialog().findViewById(R.id.bt1).performClick(); // 确定
        cameraScreen(training, p.photo(STUDENT));
        // Exactly one logout request and one reason-18 photo are required after the finishing face
        // check.
        assertEquals(1, received(0x09000202, 1).size());
        assertEquals(1, uploads(18));
        String shown = text(training, R.id.current_time);                 // e.g. 00时00分42秒
        // Minutes trained are read from the clock label: hours are characters 0 to 1 and minutes 3
        // to 4. For example, 01时05分10秒 gives 1*60+5 = 65, and 00时00分42秒 gives 0.
        assertEquals(Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3, 5)),
                ((StudentLoginOutRequest) p.tcp.received(0x09000202).get(0)).getCurrentTrainingHours()); // minutes trained
        assertTrue("end of training", waitFor(() -> dialogHas(R.id.bt1), 10000));
        dialog().findViewById(R.id.bt1).performClick(); // 结束培训
        assertTrue(training.isFinishing());
        // Forwards the training screen's result with the saved request code; the launcher only
        // reacts once that result is delivered.
        shadowOf(launcher).callOnActivityResult(trainingRequest, shadowOf(training).getResultCode(), shadowOf(training).getResultIntent());
        // No student may remain in state 1 once the result has been handled.
        assertEquals(0, DBDao.getInstance().query(InfoDBBean.StudentInfo.class, "state=?", new String[]{"1"}).size());
        click(launcher.findViewById(R.id.training)); // the main page takes the next student
        assertTrue("order choice", waitFor(() -> dialogHas(R.id.list_view), 10000));
    }

    @Test
    public void aStudentLeftSignedInIsSignedOutOnRestore() throws Exception {
        // Only the platform is started here, so the left-over row is in the database before the
        // launcher reads it.
        start("860000000000011");
        // what TrainingModel.updateStudentState(1) stored before the training screen ended abnormally
        StudentInfoVO student = p.data.getJSONArray("students").getJSONObject(0).toJavaObject(StudentInfoVO.class);
        InfoDBBean.StudentInfo left = new InfoDBBean.StudentInfo();
        left.setNum(student.getStunum());
        left.setCoachNum("4101050000000101");
        left.setJson(student.toJson());
        left.setPhotoPath(p.httpUrl() + "/photo/" + STUDENT);
        left.setState(1);
        left.setUpdateTime(System.currentTimeMillis());
        DBDao.getInstance().replace(left);
        launch();
        assertTrue("restore prompt", waitFor(() -> dialogHas(R.id.bt1), 10000));
        Button restore = dialog().findViewById(R.id.bt1);
        // The prompt's confirm button must carry the re-logout text, which tells it apart from
        // other dialogs that use bt1.
        assertEquals(launcher.getString(R.string.student_relogout), restore.getText().toString());
        restore.performClick();
        Activity recognition = opened(launcher);
        assertTrue(recognition instanceof StudentLogoutRestoreActivity);
        JobSupport.inFront(p.photo(STUDENT));
        // The logout request uses the platform student number from the stored row.
        assertEquals("4101020000000201", ((StudentLoginOutRequest) received(0x09000202, 1).get(0)).getStunum());
        assertEquals(1, uploads(18));
        // The same row must turn to state 0, so that a restore is not offered again.
        assertTrue("signed out here too", waitFor(() -> DBDao.getInstance().query(InfoDBBean.StudentInfo.class,
                "state=?", new String[]{"0"}).size() == 1, 10000));
    }

    @Test
    public void recordsAndPhotosKeptOfflineAreSentAgainAfterAuthentication() throws Exception {
        TrainingActivity training = trainById();
        // Each iteration passes one second, with a drive every 100 s, until the training screen
        // starts another screen. The loop gives up after 900 iterations, and opened then fails.
        for (int i = 0; shadowOf(training).peekNextStartedActivity() == null && i < 900; i++) {
            if (i % 100 == 0) drive(); else pass(1000);
        }
        Activity faces = opened(training); // the training photo: coach and student before the camera
        boolean[] coach = {false};
        assertTrue(waitFor(() -> {
            // The face before the camera swaps between coach and student on every poll, so a check
            // for either face sees it within a few polls.
            JobSupport.inFront(p.photo((coach[0] = !coach[0]) ? COACH : STUDENT));
            return faces.isFinishing();
        }, 20000));
        returnResult(training, faces);
        while ((int) ReflectionHelpers.getField(ReflectionHelpers.getField(training, "mModel"), "mTrainingTimeCount") < 899) pass(1000);

        int httpPort = p.http.port(), tcpPort = p.tcp.port();
        p.stop(); // the platform cannot be reached
        assertTrue("kept", waitFor(() -> {
            pass(1000);
            // Exactly one photo and one class-hour record must be queued while the platform cannot
            // be reached.
            return OfflineMessage.queryAll(PhotoUpload.class).size() == 1 && OfflineMessage.queryAll(ClassHourRecordRequest.class).size() == 1;
        }, 10000));

        p = JobSupport.p = new PlatformStandIn(httpPort, tcpPort).start();
        // A query with null covers every kind of offline message, so every queued item must have
        // been sent and removed.
        assertTrue("sent again and removed", waitFor(() -> OfflineMessage.queryAll(null).isEmpty(), 20000));
        assertEquals(1, p.tcp.received(0x09000203).size());
        assertEquals(1, uploads(19));

        p.stop(); // away again in the same training: two more records kept, then sent too
        assertTrue("kept again", waitFor(() -> {
            pass(1000);
            return OfflineMessage.queryAll(ClassHourRecordRequest.class).size() == 2;
        }, 60000)); // two records are 120 s of app time, passed a second at a time
        p = JobSupport.p = new PlatformStandIn(httpPort, tcpPort).start();
        assertTrue("sent again the second time", waitFor(() -> OfflineMessage.queryAll(null).isEmpty(), 20000));
        assertEquals(2, p.tcp.received(0x09000203).size());
    }

    @Test
    public void aLongReplayOnTheMainPageShowsNoTimeoutAndEndsAfterThePageLetsGo() throws Exception {
        launch("860000000000011");
        int httpPort = p.http.port(), tcpPort = p.tcp.port();
        p.stop();
        // two class-hour records while the platform cannot be reached, as the training clock sends them
        TcpService tcp = JobSupport.service(TcpService.class);
        for (int i = 0; i < 2; i++) {
            tcp.deviceHoursRecord(HoursNumber.getHoursNumberSerialNum(launcher), (byte) 1, "4101020000000201", "4101050000000101",
                    1, DateUtils.getCurrentTime(), 2, "C1", (byte) 0, (short) 0, (short) 0,
                    GpsPlusTIY.getManager(launcher).getGnss(), new ArrayList<>(), new OfflineResponse());
        }
        // Both records must be queued before the platform returns, or the replay below would have
        // nothing to send.
        assertEquals(2, OfflineMessage.queryAll(ClassHourRecordRequest.class).size());

        p = JobSupport.p = new PlatformStandIn(httpPort, tcpPort).start();
        while (p.tcp.received(0x0102).isEmpty()) Thread.sleep(10); // authenticating again
        ProgressDialog[] progress = new ProgressDialog[1];
        // The stand-in records each frame under its own lock before it answers, so holding that
        // lock keeps a record unanswered while app time passes.
        synchronized (p.tcp) {
            // The launcher's loading dialog showing means the replay has begun. The dialog is kept
            // in progress[0] for the checks that follow.
            assertTrue("replay starts", waitFor(() -> (progress[0] = ReflectionHelpers.getField(launcher, "mLoadingDialog")) != null
                    && progress[0].isShowing(), 10000));
            pass(8000); // the first record is 8 s on its way
        }
        while (p.tcp.received(0x09000203).isEmpty()) Thread.sleep(10);
        synchronized (p.tcp) {
            // With the lock held again, the second record cannot be answered, so the queue must
            // drop to exactly one.
            assertTrue("first answered", waitFor(() -> OfflineMessage.queryAll(null).size() == 1, 1500));
            pass(3000); // 10 s after the first record was sent, the second is still on its way
            // the main page goes away before the replay ends: Android lets go of what it bound
            Object model = ReflectionHelpers.getField(JobSupport.fragment(launcher, MainFragment.class), "mModel");
            // Unbinds the offline service through the fragment model's own connection while the
            // second record is still unanswered.
            OfflineService.stop(launcher, ReflectionHelpers.getField(model, "offlineConnection"));
            pass(100);
        }
        // The second record must still be answered and removed after the page has let go of the
        // service.
        assertTrue("second answered", waitFor(() -> OfflineMessage.queryAll(null).isEmpty(), 10000));
        pass(100);
        // Every alert shown during the test is checked, so a timeout that was shown and dismissed
        // would still fail the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) assertFalse("no timeout for an answered record",
                    String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("补传错误"));
        }
    }

    @Test
    public void todaysOrdersShowOnALongPress() throws Exception {
        launch("860000000000011");
        coachSignedIn();
        // 1.1 s of app time passes before the press, after coachSignedIn has set the sign-in time.
        pass(1100);
        View tile = launcher.findViewById(R.id.training);                 // pressed, held, released
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time and position, so the view treats them as a single press
        // held for longer than the long-press timeout.
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pass(ViewConfiguration.getLongPressTimeout() + 200);
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue("order list", waitFor(() -> dialogHas(R.id.list_view), 10000));
        assertEquals(2, ((ListView) dialog().findViewById(R.id.list_view)).getAdapter().getCount());
        // A second order query within 3 s would mean the release also ran the normal tile click;
        // waitFor must time out for this to pass.
        assertFalse("no student login on release", waitFor(() -> p.http.requests("/orderItem/queryOrderItem").size() > 1, 3000));
    }

    @Test
    public void platformVideoCommandsAreAnsweredAndReachTheTrainingScreen() throws Exception {
        trainByOrder();
        AnychatSend live = new AnychatSend();
        live.setUrl("127.0.0.1");
        live.setPort(8906);
        live.setRoom(7);
        // Only this first send's return value is asserted; the later sends rely on the answers
        // that are checked.
        assertTrue(p.tcp.send(live));
        // The global switch flips only when the training screen handles the command, so it proves
        // that the command reached that screen.
        assertTrue("video on", waitFor(() -> AppBuildConfig.ANYCHAT_ON_OFF == 1, 10000)); // what the training screen does
        assertEquals(7, ((AnychatAnswer) received(0x0904, 1).get(0)).getRoom());
        // The same packet with command type 1 turns the video off.
        live.setCommandtype((byte) 1);
        p.tcp.send(live);
        assertTrue("video off", waitFor(() -> AppBuildConfig.ANYCHAT_ON_OFF == 0, 10000));

        AnyChatPlaybackQuerySend query = new AnyChatPlaybackQuerySend();
        // Today's date in yyyy-MM-dd, with hours 0 to 23, asks for the whole day's recordings.
        query.setQueryDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        query.setStartHour((byte) 0);
        query.setEndHour((byte) 23);
        p.tcp.send(query);
        assertEquals(1, received(0x0906, 1).size());

        AnyChatPlaybackPlaySend play = new AnyChatPlaybackPlaySend();
        play.setUrl("127.0.0.1");
        play.setPort(8907);
        play.setRoom(9);
        play.setFilePath("/video.3gp");
        p.tcp.send(play);
        // The play answer must echo the requested room, 9, just as the live answer echoed 7.
        assertEquals(9, ((AnyChatPlaybackPlayAnswer) received(0x0907, 1).get(0)).getRoom());
    }

    @Test
    public void aRecordedVideoIsListedWhenThePlatformAsks() throws Exception {
        // three folders deep like /storage/emulated/0: the list takes coach and student from the path
        Path sdcard = Files.createTempDirectory(Paths.get("/tmp"), "sdcard").resolve("0");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The video sits under today's date, then the coach and student folders. The _8s suffix is
        // what the answer reports as 8 for the video length.
        File video = new File(PhoneApplication.getVideoDir(), today + "/coach/student/1700000000000_8s.3gp"); // ViodeActivity's names
        video.getParentFile().mkdirs();
        video.createNewFile();
        long noon = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(today + " 12:00").getTime();
        // The answer's start time must equal this modification time, noon today, not the number at
        // the front of the file name.
        video.setLastModified(noon);
        // Launched only after the file exists, so the terminal that answers the query already has
        // the video on disk.
        launch("860000000000011");

        AnyChatPlaybackQuerySend query = new AnyChatPlaybackQuerySend();
        query.setQueryDate(today);
        query.setStartHour((byte) 0);
        query.setEndHour((byte) 23);
        p.tcp.send(query);
        List<AnyChatPlaybackFile> files = ((AnyChatPlaybackQueryAnswer) received(0x0906, 1).get(0)).getAnyChatPlaybackFiles();
        assertEquals(1, files.size());
        assertEquals("coach", files.get(0).getCoach());
        assertEquals("student", files.get(0).getStudent());
        assertEquals(8, files.get(0).getVideoHours());
        assertEquals(noon, files.get(0).getVideoStartTime());
        // The reported path is relative to the video directory and starts with a slash.
        assertEquals("/" + today + "/coach/student/1700000000000_8s.3gp", files.get(0).getFilePath());
    }

    // Assumes the view exists and is a TextView; if it is missing this throws instead of failing
    // an assertion.
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
