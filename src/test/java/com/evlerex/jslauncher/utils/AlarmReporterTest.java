package com.evlerex.jslauncher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The alarm bits that the training screen reports; bit 0 is the hourly coach check. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReporterTest {

    /** Lets an hour of training pass: the coach check is due again. */
    private static void anHourPasses(AlarmReporter reporter) {
        long started = ReflectionHelpers.getField(reporter, "coachReportTime");
        ReflectionHelpers.setField(reporter, "coachReportTime", started - 60 * 60 * 1000);
    }

    private static char coachBit(AlarmReporter reporter) {
        String report = reporter.getReport();
        return report.charAt(report.length() - 1);
    }

    @Test
    public void theCoachAlarmFiresInEveryHourWithoutTheCoachAfterOneWithHim() {
        AlarmReporter reporter = new AlarmReporter();
        reporter.setLight(true);
        reporter.setCoachFaceRecognize(true); // the coach is recognised in the first hour
        anHourPasses(reporter);
        reporter.isAlarm();
        assertEquals('0', coachBit(reporter));

        anHourPasses(reporter); // the second hour passes without him
        assertTrue(reporter.isAlarm());
        assertEquals('1', coachBit(reporter));
        assertFalse("once per hour", reporter.isAlarm());

        anHourPasses(reporter); // nor in the third
        assertTrue(reporter.isAlarm());
        assertEquals('1', coachBit(reporter));
    }
}
