package com.tencent.bugly.proguard;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the Bugly SDK's internal log cache, which no served Bugly version holds: it keeps
 * the newest log lines, up to the size that BuglyLog.setCache gives.
 */
public class av {

    private static final Deque<String> LINES = new ArrayDeque<>();

    private static int size = 100;

    public static synchronized void a(String level, String tag, String log) {
        LINES.addLast(level + "/" + tag + ": " + log);
        while (LINES.size() > Math.max(size, 0)) {
            LINES.removeFirst();
        }
    }

    public static void a(String level, String tag, Throwable throwable) {
        a(level, tag, String.valueOf(throwable));
    }

    public static synchronized void a(int cacheSize) {
        size = cacheSize;
    }
}
