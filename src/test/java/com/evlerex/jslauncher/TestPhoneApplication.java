package com.evlerex.jslauncher;

/**
 * Robolectric starts this in place of PhoneApplication: Bugly's crash handler ends the process on
 * an uncaught exception in a background thread, which would take the whole test run with it.
 */
public class TestPhoneApplication extends PhoneApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
