/*
 * Formats and inspects times for display. It keeps a set of shared SimpleDateFormat patterns built
 * with the Chinese locale, plus helpers that render either the current time or a given
 * epoch-millisecond value through one of those patterns. It also offers calendar checks on the
 * local time of day. Most public getters go through the private format overloads, which default
 * the instant to System.currentTimeMillis().
 */
package com.evlerex.jslauncher.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Each pattern is built once and shared by every caller; the number variants give compact
     * forms such as a two-digit year followed by month, day, hour, minute and second with no
     * separators.
     */
    public static final DateFormat dateTimeFormat = getDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateFormat = getDateFormat("yyyy-MM-dd");
    public static final DateFormat dateTimeNumberFormat = getDateFormat("yyMMddHHmmss");
    public static final DateFormat dateNumberFormat = getDateFormat("yyMMdd");
    public static final DateFormat timeNumberFormat = getDateFormat("HHmmss");
    public static final DateFormat timeHMFormat = getDateFormat("HH:mm");
    public static final DateFormat weekFormat = getDateFormat("EEEE");

    /**
     * Locale.CHINA fixes locale-dependent output, such as the weekday names from the EEEE pattern,
     * whatever the device locale is.
     */
    private static DateFormat getDateFormat(String sample) {
        return new SimpleDateFormat(sample, Locale.CHINA);
    }

    private static String format(DateFormat format) {
        return format(format, System.currentTimeMillis());
    }

    private static String format(DateFormat format, long timeStamp) {
        return format.format(new Date(timeStamp));
    }

    /**
     * The string must hold decimal epoch milliseconds, because Long.parseLong throws
     * NumberFormatException for anything else.
     */
    public static String format(DateFormat dateFormat, String timeStamp) {
        return format(dateFormat, Long.parseLong(timeStamp));
    }

    public static String getCurrentDateTime() {
        return format(dateTimeFormat);
    }

    /**
     * Gives the same output as format(dateTimeFormat, long) but calls the shared formatter
     * directly.
     */
    public static String getDateTime(long pmTimestamp) {
        return dateTimeFormat.format(new Date(pmTimestamp));
    }

    public static String getCurrentDate() {
        return format(dateFormat);
    }

    /**
     * Despite its name this returns now in the compact yyMMddHHmmss form, not the dashed one.
     */
    public static String getDateTime() {
        return format(dateTimeNumberFormat);
    }

    public static String getDate() {
        return format(dateNumberFormat);
    }

    public static String getCurrentTime() {
        return format(timeNumberFormat);
    }

    public static String getTimeStr(long startTime) {
        return format(timeHMFormat, startTime);
    }

    /**
     * Calendar.add rolls the month and year as needed, and a negative count moves back, so -1
     * gives this time yesterday.
     */
    public static long getRelativeTimeStamp(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Hours are not wrapped at 24. For example, 3723000 ms gives 1 h, 2 min and 3 s, which is
     * formatted with space padding and then zero-filled to 01时02分03秒.
     */
    public static Spanned millsToHMS(long mills) {
        long hours = mills / 3600000;
        long minute = mills / 60000 % 60;
        long second = (mills / 1000) % 60;
        String strTime = String.format(Locale.CHINA,"%2d时%2d分%2d秒", hours, minute, second).replace(' ', '0');
        Spannable spanTime = new SpannableStringBuilder(strTime);
        // The three spans enlarge the two-digit hour, minute and second fields to 30 px; these
        // fields sit at offsets 0-2, 3-5 and 6-8 only while hours stay under 100.
        spanTime.setSpan(new AbsoluteSizeSpan(30), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTime.setSpan(new AbsoluteSizeSpan(30), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTime.setSpan(new AbsoluteSizeSpan(30), 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTime;
    }

    /**
     * Only the AM/PM field is compared, so 9:00 today and 10:00 a week later count as the same
     * period.
     */
    public static boolean isSamePeriod(long timeMill1, long timeMill2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeMill1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeMill2);
        if (calendar1.get(Calendar.AM_PM) == calendar2.get(Calendar.AM_PM)) {
            return true;
        }
        return false;
    }

    static boolean isNight(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Night runs from 20:00 through 06:59 local time, since any minute within hour 6 still
        // matches.
        if (hour >= 20 || hour <= 6) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Expects a yyyy-MM-dd string and returns that date's full weekday name in the Chinese locale;
     * an unparseable string logs the stack trace and falls back to a fixed weekday name.
     */
    public static String getWeek(String date){

        try {
            Date day = dateFormat.parse(date);
            long time = day.getTime();

            return format(weekFormat,time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "星期一";
        }


    }
}
