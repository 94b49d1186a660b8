package com.tencent.bugly.crashreport;

import android.util.Log;

import com.tencent.bugly.b;
import com.tencent.bugly.proguard.ga;

/**
 * 工具类，<p> 用于打印sdk调试日志。
 * 日志在调试开关打开时输出到 Logcat，并始终交给 SDK 缓存。
 */
public class BuglyLog
{
    /**
     * DEBUG。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     */
    public static void d(String tag, String log)
    {
        // Null inputs are replaced before use, so neither Log nor ga.c ever receives a null tag or
        // message; a null message becomes the literal text "null".
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.d(tag, log);
        }
        // This call sits outside the b.c check, so the entry is handed to ga.c whether or not it
        // was printed to Logcat.
        ga.c("D", tag, log);
    }

    /**
     * WARNING。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     */
    public static void w(String tag, String log)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.w(tag, log);
        }
        ga.c("W", tag, log);
    }

    /**
     * INFORMATION。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     */
    public static void i(String tag, String log)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.i(tag, log);
        }
        ga.c("I", tag, log);
    }

    /**
     * ERROR。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     */
    public static void e(String tag, String log)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.e(tag, log);
        }
        ga.c("E", tag, log);
    }

    /**
     * ERROR，缓存中只记录异常。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     * @param throwable An exception to log
     */
    public static void e(String tag, String log, Throwable throwable)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.e(tag, log, throwable);
        }
        // This overload hands ga.a the throwable rather than the message, so the log text reaches
        // only Logcat; the throwable is passed on unchecked, even when null.
        ga.a("E", tag, throwable);
    }

    /**
     * VERBOSE。
     *
     * @param tag The tag of the log
     * @param log The value of the log
     */
    public static void v(String tag, String log)
    {
        if (tag == null)
        {
            tag = "";
        }
        if (log == null)
        {
            log = "null";
        }
        if (b.c)
        {
            Log.v(tag, log);
        }
        ga.c("V", tag, log);
    }

    /**
     * 设置sdk缓存日志大小。
     *
     * @param size 缓存大小
     */
    public static void setCache(int size)
    {
        // The size is passed through unchecked, including zero or negative values.
        ga.a(size);
    }
}
