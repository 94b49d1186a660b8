/*
 * Drives coach sign-in and sign-out through LauncherActivity against the object that
 * JobSupport.start returns, which records the HTTP requests and TCP messages the app sends. The
 * camera shadows in @Config deliver whatever picture JobSupport.inFront last set. A MediaPlayer
 * provider records every sound source so that voice prompts can be checked. Each test enters an ID
 * by keypad, history list or QR code, lets the face screen the launcher opens run until it
 * finishes, and hands its result back. Then it checks the coach name on the main page, the counts
 * of login and logout messages, and the photo uploads.
 */
package com.evlerex.jslauncher.jobs;

import static com.evlerex.jslauncher.jobs.JobSupport.click;
import static com.evlerex.jslauncher.jobs.JobSupport.open;
import static com.evlerex.jslauncher.jobs.JobSupport.returnResult;
import static com.evlerex.jslauncher.jobs.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.activity.ArcFaceAndYoutuRecognitionActivity;
import com.evlerex.jslauncher.activity.FaceVerifyActivity;
import com.evlerex.jslauncher.activity.LauncherActivity;
import com.evlerex.jslauncher.activity.YoutuFaceRecognitionActivity;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import stub.platform.PlatformStandIn;

/** Jobs 5 and 6: coach sign-in (keypad, history, QR code; verify-and-collect, ArcFace, Youtu) and sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PictureShadows.OneShot.class, PictureShadows.Jpeg.class, PictureShadows.Scaled.class})
public class CoachJobsTest {
    private static final String COACH = "410105198001010017";          // face collected elsewhere
    private static final String YOUTU_COACH = "410105198505052018";    // recognition mode 2
    // Message IDs counted with p.tcp.received to tell sign-ins from sign-outs.
    private static final int LOGIN = 0x09000101, LOGOUT = 0x09000102;
    private PlatformStandIn p;
    private LauncherActivity launcher;
    private TextView coachName;
    // Every source MediaPlayer was given, in order. lastVoiceWas reads only the last one.
    private final List<DataSource> voices = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        p = JobSupport.start("860000000000011");
        // Each source is reported as 10 ms long with no preparation delay, so every prompt plays
        // and is recorded here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            voices.add(source);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
        launcher = JobSupport.launch();
        coachName = launcher.findViewById(R.id.coach_name_text);
        // Tests begin only after the authentication toast, waiting up to 10 s for it.
        assertTrue("authenticated", waitFor(() -> "终端鉴权成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    @After
    public void tearDown() {
        JobSupport.stop();
    }

    /** Coach tile → the ID entry screen. */
    private Activity idEntry() throws Exception {
        click(launcher.findViewById(R.id.coach_login));
        return open(launcher);
    }

    private void typeId(String idcard) throws Exception {
        Activity entry = idEntry();
        GridView keys = entry.findViewById(R.id.keyboard_view);
        for (char c : idcard.toCharArray()) {
            // Maps a character to a keypad cell: '1' to '9' go to cells 0 to 8, 'X' to cell 9 and
            // '0' to cell 10. For example '4' becomes 4 - '1' = 3.
            keys.performItemClick(null, c == 'X' ? 9 : c == '0' ? 10 : c - '1', 0);
        }
        entry.findViewById(R.id.ok).performClick();
        // Delivers the entry screen's result to the launcher, which then starts the face screen.
        returnResult(launcher, entry);
    }

    /** Runs the camera screen the launcher started, with this picture before the camera, until it finishes; hands back its result. */
    private Activity cameraScreen(byte[] inFront) throws Exception {
        // Waits until the launcher has started the next activity before opening it.
        assertTrue("face screen started", waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000));
        Activity screen = open(launcher);
        JobSupport.inFront(inFront);
        // The face screen gets up to 20 s to finish with the picture set above.
        assertTrue(screen.getClass().getSimpleName() + " finishes", waitFor(screen::isFinishing, 20000));
        returnResult(launcher, screen);
        return screen;
    }

    /** The name on the main page after this many coach logins on the platform, and the coach's photo (reason 20 sign-in, 21 sign-out) as upload number `photos`. */
    private void assertSignedIn(String name, int logins, int photos) throws InterruptedException {
        assertTrue("coach name", waitFor(() -> name.contentEquals(coachName.getText()), 10000));
        // Counts every LOGIN message received so far, not just the latest.
        assertEquals(logins, p.tcp.received(LOGIN).size());
        // The coach number is chosen by name: the keypad coach's name expects "4101050000000101",
        // and any other name expects "4101050000000102".
        assertPhoto(photos, 20, name.equals("张建国") ? "4101050000000101" : "4101050000000102");
    }

    private void assertPhoto(int photos, int reason, String coachnum) throws InterruptedException {
        // Waits until the upload count reaches photos, then checks the newest upload at index
        // photos - 1. Its stunum field carries the coach number.
        assertTrue("photo", waitFor(() -> p.http.requests("/trainphoto/upload").size() == photos, 10000));
        JSONObject photo = p.http.requests("/trainphoto/upload").get(photos - 1);
        assertEquals(reason, photo.getIntValue("reason"));
        assertEquals(coachnum, photo.getString("stunum"));
    }

    private boolean lastVoiceWas(int res) {
        // Compares the last source with the android.resource URI built from the package name and
        // the resource id.
        return voices.get(voices.size() - 1).equals(DataSource.toDataSource("android.resource://" + launcher.getPackageName() + "/" + res));
    }

    @Test
    public void keypadVerifyAndCollectThenSignOutThenHistoryAndRecognition() throws Exception {
        typeId(COACH);
        assertTrue(cameraScreen(p.photo(COACH)) instanceof FaceVerifyActivity);
        // The keypad route verifies the face and saves it once, and that later lets the history
        // route use recognition.
        assertEquals(1, p.http.requests("/faceRecognition/saveCoachFaceByIdCard").size());
        assertSignedIn("张建国", 1, 1);

        // job 6: coach tile → info dialog → 教练签退 → photo → TCP logout
        click(launcher.findViewById(R.id.coach_login));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button signs the coach out.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The name tile falls back to the default sign-in text.
        assertTrue("signed out", waitFor(() -> "教练签到".contentEquals(coachName.getText()), 10000));
        // The second upload is the sign-out photo, with reason 21.
        assertPhoto(2, 21, "4101050000000101");
        assertEquals(1, p.tcp.received(LOGOUT).size());

        // again from the history list: the face collected above is now recognised by ArcFace
        Activity entry = idEntry();
        ListView history = entry.findViewById(R.id.history_list);
        // Entry 0 is the coach just signed out.
        history.performItemClick(null, 0, 0);
        returnResult(launcher, entry);
        assertTrue(cameraScreen(p.photo(COACH)) instanceof ArcFaceAndYoutuRecognitionActivity);
        // Two logins and three photos so far: sign-in, sign-out and sign-in.
        assertSignedIn("张建国", 2, 3);
        assertEquals(0, p.http.requests("/youtu/api/facecompare").size());            // no Youtu fallback
    }

    @Test
    public void aPlatformPhotoWhoseFaceGivesNoFeatureEndsInTheFailureMessage() throws Exception {
        byte[] face = p.photo(COACH);
        // the platform's photo, at the camera's 1920x1080: a face is found, but a flat one that gives no feature
        BufferedImage flat = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 1080; y++) {
            for (int x = 0; x < 1920; x++) {
                // A grey 400 by 600 block spanning x 760 to 1159 and y 240 to 839 on white.
                flat.setRGB(x, y, x >= 760 && x < 1160 && y >= 240 && y < 840 ? 0x808080 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(flat, "png", png);
        // The coach's photo in p.data is replaced before the ID is typed, so the coach lookup
        // returns the flat picture.
        for (Object coach : p.data.getJSONArray("coaches")) {
            if (COACH.equals(((JSONObject) coach).getString("idcard"))) {
                ((JSONObject) coach).put("photo", Base64.getEncoder().encodeToString(png.toByteArray()));
            }
        }

        typeId(COACH);
        assertTrue(cameraScreen(face) instanceof FaceVerifyActivity);
        // Advances time 100 ms so that the failure prompt gets played.
        JobSupport.pass(100);
        assertTrue(lastVoiceWas(R.raw.face_recognize_failure));
        assertEquals(0, p.http.requests("/faceRecognition/saveCoachFaceByIdCard").size());
        assertEquals(0, p.tcp.received(LOGIN).size());
        assertEquals("教练签到", coachName.getText().toString());
    }

    @Test
    @Config(shadows = CoachJobsTest.InvalidSurfaceCamera.class)
    public void aPreviewSurfaceTheCameraCannotTakeStillSignsTheCoachIn() throws Exception {
        typeId(COACH);
        assertTrue("face screen started", waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000));
        Activity screen = open(launcher);
        // The face screen's preview SurfaceView has id 1.
        SurfaceView surface = screen.findViewById(1);
        // The callbacks are called by hand, so the camera's setPreviewDisplay sees a surface that
        // Robolectric never made valid.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());                        // as Android does once the screen shows
        }
        JobSupport.inFront(p.photo(COACH));
        assertTrue("face screen finishes", waitFor(screen::isFinishing, 20000));
        returnResult(launcher, screen);
        // Sign-in still completes despite the preview error.
        assertSignedIn("张建国", 1, 1);
    }

    /** A camera that takes no display whose surface is not valid (here every SurfaceView's), as on a device. */
    @Implements(Camera.class)
    public static class InvalidSurfaceCamera extends PictureShadows.OneShot {
        @Implementation
        @Override
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // A null holder passes through; any other holder needs a valid surface.
            if (holder != null && (holder.getSurface() == null || !holder.getSurface().isValid())) {
                InvalidSurfaceCamera.<RuntimeException>raise(new IOException("setPreviewTexture failed"));
            }
            super.setPreviewDisplay(holder);
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            throw (E) e;
        }
    }

    @Test
    public void qrCodeIdAndYoutuRecognitionSignTheCoachIn() throws Exception {
        // A 90 by 90 QR code holding the Youtu coach's ID.
        BitMatrix code = new QRCodeWriter().encode(YOUTU_COACH, BarcodeFormat.QR_CODE, 90, 90);
        BufferedImage card = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);    // the camera's 16:9
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 160; x++) {
                // The code is centred in the 160 by 90 card: (160 - 90) / 2 = 35, so it covers x
                // 35 to 124.
                card.setRGB(x, y, x >= 35 && x < 125 && code.get(x - 35, y) ? 0 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(card, "png", png);

        Activity entry = idEntry();
        // The picture must be in front of the camera before scanning starts.
        JobSupport.inFront(png.toByteArray());
        entry.findViewById(R.id.scan_qrcode_bt).performClick();
        // The entry screen finishes once it has read the code.
        assertTrue("code read", waitFor(entry::isFinishing, 10000));
        returnResult(launcher, entry);

        // mode 2: the Youtu screen compares the camera's face with the platform's photo
        assertTrue(cameraScreen(p.photo(YOUTU_COACH)) instanceof YoutuFaceRecognitionActivity);
        // Exactly one face comparison request is made.
        assertEquals(1, p.http.requests("/youtu/api/facecompare").size());
        assertSignedIn("李卫东", 1, 1);
    }

    @Test
    public void unknownIdCardAndAFaceThatDoesNotMatchEndInTheirMessages() throws Exception {
        // This ID has no coach on the platform.
        typeId("410105198001019999");
        assertTrue(waitFor(() -> "平台没有该教练获取教练信息失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(lastVoiceWas(R.raw.get_coach_info_failure));
        assertNull(open(launcher));                                                 // no face screen

        typeId(COACH);
        // The Youtu coach's face is put in front for the keypad coach, so the comparison fails.
        assertTrue(cameraScreen(p.photo(YOUTU_COACH)) instanceof FaceVerifyActivity);     // another person
        JobSupport.pass(100);
        assertTrue(lastVoiceWas(R.raw.face_recognize_failure));
        assertEquals(0, p.http.requests("/faceRecognition/saveCoachFaceByIdCard").size());
        assertEquals(0, p.tcp.received(LOGIN).size());
        assertEquals("教练签到", coachName.getText().toString());
    }
}
