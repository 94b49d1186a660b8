/*
 * Schedules runnables on an Android Handler bound to the main looper or to a daemon HandlerThread,
 * and also holds shared executors. Each factory sets time and mCurrentRunnable, then posts at
 * once: getAlarm at an absolute time, getCountTimer once after a delay, and getClock through a
 * wrapper that reposts itself after each run until stop removes it. Bad arguments make
 * checkArgument throw, but the post methods catch that, so nothing is scheduled and no error
 * surfaces.
 */
package com.evlerex.jslauncher.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 计时器：定点闹钟、循环定时器和一次性延时任务
 * 参数异常时静默处理
 */
public class MyTimer {

    /**
     * Single-thread pool created in the static block. Tasks submitted to it run one at a time in
     * submission order.
     */
    private static ExecutorService singleUploadPhotoThread;//上传图片用的单线程池
    public static final Executor executor = Executors.newCachedThreadPool();

    public static Handler mainExecutor = new Handler(Looper.getMainLooper());
    private Runnable mCurrentRunnable;
    /**
     * -1 marks an unset time, which checkArgument rejects.
     */
    private long time = -1;
    private Handler mHandler;
    private HandlerThread thread;

    static {
        singleUploadPhotoThread = Executors.newSingleThreadExecutor();
    }

    /**
     * Uses the main looper, so tasks run on the UI thread.
     */
    private MyTimer() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private MyTimer(String threadName) {
        thread = new HandlerThread(threadName);
        // Daemon thread, so it does not keep the process's JVM alive.
        thread.setDaemon(true);
        thread.start();
        mHandler = new Handler(thread.getLooper());//在新建的线程中执行
    }

    /**
     * Only changes time. The change takes effect at the next post, for example a clock's next
     * repeat.
     */
    public static MyTimer adjustClockFrequency(MyTimer timer, int clockFrequency) {
        timer.time = clockFrequency;
        return timer;
    }//频率调整:clockFrequency

    /**
     * The checks run in order: null task, then unset (-1), then below 1. A zero or negative time
     * is rejected.
     */
    private void checkArgument(Runnable runnable, long time) {
        if (runnable == null) throw new IllegalArgumentException("任务不能为空");
        if (time == -1) throw new IllegalArgumentException("未设置定时器时间:>>time:" + time);
        if (time < 1) throw new IllegalArgumentException("定时器时间不能小于1:>>time:" + time);
    }

    /**
     * description:得到一个闹钟
     */
    public static MyTimer getAlarm(Runnable execute, long atTime) {
        MyTimer alarm = new MyTimer();
        // atTime is read by postAtTime against the SystemClock.uptimeMillis base, not wall-clock
        // time.
        alarm.time = atTime;
        alarm.mCurrentRunnable = execute;
        alarm.executeAtTime();
        return alarm;
    }//定点闹钟(闹钟:执行一次,就结束掉)

    public static MyTimer getClock(Runnable execute, long reapeatTime) {
        return getClock(null, execute, reapeatTime);
    }//延时定时器(不断循环,直到stop()调用)

    public static MyTimer getClock(String threadName, final Runnable execute, final long alarmTime) {
        MyTimer clock = null;
        // A null or empty name gives a main-thread timer; any other name starts a new
        // HandlerThread.
        if (TextUtils.isEmpty(threadName)) clock = new MyTimer();
        else clock = onThreadExecute(threadName);
        clock.time = alarmTime;
        final MyTimer finalClock = clock;
        // The wrapper reposts itself only after execute returns. Each period is therefore the
        // task's run time plus the delay, and an exception in execute ends the repeat.
        clock.mCurrentRunnable = new Runnable() {
            @Override
            public void run() {
                execute.run();
                finalClock.executeDelay();//再次延时执行
            }
        };
        clock.executeDelay();
        return clock;
    }


    public static MyTimer getCountTimer(Runnable task, long timePoll) {
        MyTimer countTimer = new MyTimer();
        countTimer.time = timePoll;
        countTimer.mCurrentRunnable = task;
        countTimer.executeDelay();
        return countTimer;
    }    //延时执行一次

    public static MyTimer onThreadExecute(String threadName) {
        return new MyTimer(threadName);
    }


    public static ExecutorService uploadPhotoThread() {
        return singleUploadPhotoThread;
    }


    /**
     * Failures from checkArgument are swallowed, so an invalid timer simply never runs.
     */
    public void executeAtTime() {// 程序在指定的时间来执行
        try {
            checkArgument(mCurrentRunnable, time);
            mHandler.postAtTime(mCurrentRunnable, time);
        } catch (Exception ignored) {
        }
    }

    public void executeDelay() {//延时执行
        try {
            checkArgument(mCurrentRunnable, time);
            mHandler.postDelayed(mCurrentRunnable, time);
        } catch (Exception ignored) {
        }
    }

    /**
     * A new runnable does not cancel one already posted. stop removes only the runnable held at
     * the time it is called.
     */
    public void setRunnable(Runnable runnable) {
        this.mCurrentRunnable = runnable;
    }


    public void setTime(long time) {
        this.time = time;
    }


    /**
     * Removing the clock's wrapper stops the repeat, because that same object is what gets
     * reposted. Clearing it makes later execute calls fail the check silently. quitSafely lets
     * messages that are already due finish but drops delayed ones.
     */
    public void stop() {
        if (mCurrentRunnable != null) mHandler.removeCallbacks(mCurrentRunnable);
        mCurrentRunnable = null;
        if (thread != null && thread.isAlive()) thread.quitSafely();
    }
}
