/*
 * Checks scheduleDailyReminders against the shadow AlarmManager for a paid and an unpaid session
 * with the same afternoon deadline. Each pass expects exactly two alarms, read earliest first. The
 * first is the week-before alarm, id 3 when IsPay is 1 and id 2 otherwise. The second is the
 * deadline-day alarm, id 4. Both are at 09:00 even though the deadline is at 15:30.
 */
package com.brabetec.scrm.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.brabetec.scrm.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Expiry alarms at 9:00 of the deadline day (id 4) and seven days before (3 paid, 2 unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    @Test
    public void afternoonDeadlineGivesAlarmsAtNineOnTheDayAndAWeekBefore() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (int weekBeforeId : new int[]{3, 2}) {
            // A deadline of 2030-03-10 15:30 gives alarms at 2030-03-03 09:00 and 2030-03-10
            // 09:00; restore replaces the session on each pass.
            UserSession.restore("{\"IsPay\":\"" + (weekBeforeId == 3 ? 1 : 0) + "\",\"DeadLineDateStr\":\"2030-03-10 15:30:00\"}");
            ReminderScheduler.scheduleDailyReminders(app);
            assertAlarm(am, weekBeforeId, "2030-03-03 09:00:00");
            assertAlarm(am, 4, "2030-03-10 09:00:00");
            // assertAlarm removes every alarm it reads, so null here means there is no third alarm
            // and the next pass starts empty.
            assertNull(shadowOf(am).peekNextScheduledAlarm());
        }
    }

    /** takes the earliest alarm */
    private static void assertAlarm(AlarmManager am, int id, String time) {
        // Removing the alarm here lets the next call see the following one.
        ScheduledAlarm a = shadowOf(am).getNextScheduledAlarm();
        // The id is read from the int extra id on the PendingIntent's saved intent; 0 means the
        // extra is missing.
        assertEquals(id, shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0));
        assertEquals(DateUtils.parseDate(time).getTime(), a.getTriggerAtMs());
    }
}
