package com.evlerex.jslauncher.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.activity.LauncherActivity;
import com.evlerex.jslauncher.activity.view.BaseView;
import com.evlerex.jslauncher.ble.BLEManager;
import com.evlerex.jslauncher.camera.AndroidCamera;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.server.TcpService;
import com.evlerex.jslauncher.utils.BitmapUtils;
import com.evlerex.jslauncher.utils.GpsPlusTIY;
import com.evlerex.jslauncher.utils.MediaUtil;
import com.evlerex.jslauncher.utils.ViewUtils;

import com.tencent.bugly.beta.global.e;
import com.tencent.bugly.beta.upgrade.BetaUploadStrategy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.platform.PlatformStandIn;

/**
 * Shared ground of the job tests: the platform stand-in with the app pointed at it, voice prompts
 * that end, a front camera, bound and started services that run, and bounded waits on the main
 * looper. Use: {@code p = JobSupport.start(IMEI)} in @Before, {@code JobSupport.stop()} in @After.
 */
public final class JobSupport {
    public static PlatformStandIn p;
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static byte[] inFront;

    private JobSupport() {
    }

    /** Starts the stand-in, points the app at it with this IMEI and resets what outlives a test. */
    public static PlatformStandIn start(String imei) throws Exception {
        p = new PlatformStandIn(0, 0).start();
        AppBuildConfig.HTTP_BASE_URL = AppBuildConfig.WEATHER_BASE_URL = AppBuildConfig.YOUTU_BASE_URL = p.httpUrl();
        AppBuildConfig.TCP_URL = "127.0.0.1";
        AppBuildConfig.TCP_PORT = p.tcp.port();
        AppBuildConfig.IMEI = imei;
        AppBuildConfig.NO_FACE = false;
        AppBuildConfig.IS_UPLOAD_PHOTO = true;
        AppBuildConfig.GPS_TEST = false;
        AppBuildConfig.ANYCHAT_ON_OFF = 0;
        AppBuildConfig.FACE_DATE = null;
        AppBuildConfig.FACE_PIC = null;
        BaseView.EXTRA_MAP.clear();
        // singletons that would keep the previous test's application, camera or player
        ReflectionHelpers.setStaticField(GpsPlusTIY.class, "gps", null);
        ReflectionHelpers.setStaticField(BLEManager.class, "manager", null);
        ReflectionHelpers.setStaticField(AndroidCamera.class, "frontCamera", null);
        ReflectionHelpers.setStaticField(AndroidCamera.class, "behindCamera", null);
        ReflectionHelpers.setStaticField(MediaUtil.class, "mMplayer", null);
        ReflectionHelpers.setStaticField(ViewUtils.class, "mToast", null);
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        inFront = null;
        bindable(TcpService.class);
        // OfflineService is bound for real, as on Android: made on a bind, gone with its last binding
        System.setProperty("robolectric.bindRealServices", "true");
        // no Bugly server here: Beta gets the empty upgrade strategy it sets itself when its
        // strategy request has ended (without one, Beta.checkUpgrade throws)
        if (e.b != null && e.b.H == null) e.b.H = ReflectionHelpers.callConstructor(BetaUploadStrategy.class);
        return p;
    }

    public static void stop() {
        for (ServiceController<? extends Service> s : services.values()) {
            try {
                s.destroy();
            } catch (RuntimeException ignored) {
            }
        }
        services.clear();
        System.clearProperty("robolectric.bindRealServices");
        if (p != null) p.stop();
        p = null;
    }

    /** Creates the service and hands its binder to every bindService for it, as Android would. */
    public static <S extends Service> S bindable(Class<S> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        ServiceController<S> s = Robolectric.buildService(cls, intent).create();
        services.put(cls, s);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                s.get().onBind(intent));
        return s.get();
    }

    /** The running instance of a started or bound service, or null. */
    @SuppressWarnings("unchecked")
    public static <S extends Service> S service(Class<S> cls) {
        ServiceController<? extends Service> s = services.get(cls);
        return s == null ? null : (S) s.get();
    }

    /** Runs what startService/stopService asked for since the last call. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class cls = Class.forName(i.getComponent().getClassName());
                ServiceController s = services.get(cls);
                if (s == null) services.put(cls, s = Robolectric.buildService(cls, i).create());
                s.withIntent(i).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            for (Class<?> cls : services.keySet().toArray(new Class<?>[0])) {
                if (cls.getName().equals(i.getComponent().getClassName())
                        && cls != TcpService.class) {
                    services.remove(cls).destroy();
                }
            }
        }
    }

    /** Puts this picture (e.g. p.photo(idcard)) in front of the camera; null takes it away. */
    public static void inFront(byte[] picture) {
        inFront = picture;
    }

    /** One frame of what is in front of the camera to its preview callback, if it has one. */
    public static void feedCamera() {
        AndroidCamera front = AndroidCamera.getFront();
        if (inFront == null || front == null || front.isRelease()) return;
        Camera camera = ReflectionHelpers.getField(front, "mCamera");
        ICamera.Size size = front.getPictureSize();
        Bitmap picture = BitmapFactory.decodeByteArray(inFront, 0, inFront.length);
        Bitmap frame = Bitmap.createScaledBitmap(picture, size.width, size.height, true);
        shadowOf(camera).invokePreviewCallback(BitmapUtils.getNV21(frame));
    }

    /** Idles the main looper (clock in step with real time), runs services and feeds the camera until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.nanoTime() > end) return false;
            feedCamera();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets this much app time pass at once (timers, delayed posts), then idles. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 1.1 s of app time pass, clears the app's double-tap guard (it reads wall time, not app time), then taps the view. */
    public static void click(View view) {
        pass(1100);
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** The fragment of this class in the activity (e.g. MainFragment of the launcher). */
    public static <F extends Fragment> F fragment(android.support.v4.app.FragmentActivity activity, Class<F> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Builds and shows the activity that `from` (or one of its fragments) started last, or null. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Activity from) throws ClassNotFoundException {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        Class<A> cls = (Class<A>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it for a result. */
    public static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
