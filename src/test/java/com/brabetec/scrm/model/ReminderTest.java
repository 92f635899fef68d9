/*
 * Tests reminder timing rules with dates relative to the current clock, so the results hold on any
 * day the tests run. reminder() builds a Reminder from JSON with a fixed id, state 1, and the
 * given repeat kind, date, remind codes and extra fields. computeNextDate is checked for one-off
 * dates, lead-time codes, repeat kinds 2 to 5, delay times and a deleted reminder. The last tests
 * cover ReminderUtils and UserSession.restore.
 */
package com.brabetec.scrm.model;

import static org.junit.Assert.*;

import com.brabetec.scrm.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reminder rules: Reminder.computeNextDate / recalculateNextTime and ReminderUtils. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static Reminder reminder(int repeat, String date, String remind, String extra) {
        // extra is inserted after SRemind unchanged, so it has to begin with a comma to keep the
        // JSON valid.
        return Reminder.fromJson("{\"SId\":\"s1\",\"SCurState\":1,\"SRepeat\":" + repeat + ",\"SDate\":\"" + date
                + "\",\"SRemind\":\"" + remind + "\"" + extra + "}");
    }

    /** today at 12:00:00, the time of day that the repeating reminders below carry */
    private static Date todayNoon() {
        // Milliseconds are cleared so this Date compares equal to one parsed from text, which has
        // second precision.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY, 12);
        ca.set(Calendar.MINUTE, 0);
        ca.set(Calendar.SECOND, 0);
        ca.set(Calendar.MILLISECOND, 0);
        return ca.getTime();
    }

    /**
     * A date well in the past; as the SDate of a repeating reminder it only supplies the time
     * 12:00.
     */
    private static final String PAST_NOON = "2020-03-04 12:00:00";

    @Test
    public void oneOffReminderFiresAtItsDateAndExpiresOnceThePast() {
        // Formatting and then parsing drops the milliseconds, so the expected date matches what
        // Reminder parses from SDate.
        Date future = DateUtils.parseDate(DateUtils.formatDate(DateUtils.addDays(new Date(), 3)));
        assertEquals(future, reminder(1, DateUtils.formatDate(future), "", "").computeNextDate());
        // A one-off date in the past gives null.
        assertNull(reminder(1, PAST_NOON, "", "").computeNextDate());
    }

    @Test
    public void leadTimeCodesTakeTheLongestLeadStillAhead() {
        Date event = DateUtils.parseDate(DateUtils.formatDate(DateUtils.addDays(new Date(), 3)));
        String date = DateUtils.formatDate(event);
        // Code 5 gives a lead of 3600 seconds, so the reminder fires one hour before the event.
        assertEquals(DateUtils.addSeconds(event, -3600), reminder(1, date, "5", "").computeNextDate());
        // When one string holds several codes, the longest lead that is still in the future
        // decides.
        assertEquals(DateUtils.addDays(event, -2), reminder(1, date, "358", "").computeNextDate());
        // three days before lies (a little) in the past: the two-day lead wins
        assertEquals(DateUtils.addDays(event, -2), reminder(1, date, "89", "").computeNextDate());
    }

    @Test
    public void repeatKindsMatchTodayOrGiveNothing() {
        Calendar today = Calendar.getInstance();
        // getDayIndex gives today's weekday as one digit from 1 to 7, and removing that digit
        // leaves the other six.
        String weekday = Integer.toString(DateUtils.getDayIndex(today));
        String otherWeekdays = "1234567".replace(weekday, "");
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, and the yearly SRepeatDiff below uses it unchanged before
        // the day.
        int month = today.get(Calendar.MONTH);

        // Kind 2 repeats daily. Kinds 3, 4 and 5 give today at noon only when SRepeatDiff lists
        // today's weekday, today's day of month between semicolons, or today's month-day.
        assertEquals(todayNoon(), reminder(2, PAST_NOON, "", "").computeNextDate());
        assertEquals(todayNoon(), reminder(3, PAST_NOON, "", ",\"SRepeatDiff\":\"" + weekday + "\"").computeNextDate());
        assertNull(reminder(3, PAST_NOON, "", ",\"SRepeatDiff\":\"" + otherWeekdays + "\"").computeNextDate());
        assertEquals(todayNoon(), reminder(4, PAST_NOON, "", ",\"SRepeatDiff\":\";" + day + ";\"").computeNextDate());
        // Day 32 never matches, so the monthly kind gives null.
        assertNull(reminder(4, PAST_NOON, "", ",\"SRepeatDiff\":\";32;\"").computeNextDate());
        assertEquals(todayNoon(), reminder(5, PAST_NOON, "", ",\"SRepeatDiff\":\"" + month + "-" + day + "\"").computeNextDate());
        // already shown today (at 00:00): nothing more today
        assertNull(reminder(2, PAST_NOON, "", ",\"LastShowTime\":\""
                + DateUtils.formatDate(DateUtils.addSeconds(todayNoon(), -12 * 3600)) + "\"").computeNextDate());
    }

    @Test
    public void futureDelayWinsAndDeletedInactiveReminderHasNoTime() {
        // A DelayTime ten minutes ahead overrides a one-off date that has already passed.
        String delay = DateUtils.formatDate(DateUtils.addSeconds(new Date(), 600));
        Reminder expired = reminder(1, PAST_NOON, "", ",\"DelayTime\":\"" + delay + "\"");
        assertEquals(DateUtils.parseDate(delay), expired.computeNextDate());
        // recalculateNextTime stores computeNextDate's result as text in the same date format.
        expired.recalculateNextTime();
        assertEquals(delay, expired.getNextTime());

        // With state 2 and IsDel 1, recalculation clears an earlier next time to null instead of
        // keeping it.
        Reminder deleted = Reminder.fromJson("{\"SCurState\":2,\"IsDel\":1,\"SRepeat\":2,\"SDate\":\"" + PAST_NOON + "\"}");
        deleted.setNextTime("x");
        deleted.recalculateNextTime();
        assertNull(deleted.getNextTime());
    }

    @Test
    public void reminderUtilsAddsTheFirstLeadBackAndChecksDueness() {
        // formatRemindTime adds the first code's lead back onto the given time, and the result has
        // 00 seconds: 09:00:30 gives 09:05:00.
        Reminder r = reminder(2, PAST_NOON, "37", "");
        assertEquals("2020-03-04 09:05:00", ReminderUtils.formatRemindTime(r, DateUtils.parseDate("2020-03-04 09:00:30")));

        Reminder daily = reminder(2, PAST_NOON, "", "");
        // isDue is false before any next time is set, true once recalculation sets one, and false
        // for a next time far in the past.
        assertFalse(ReminderUtils.isDue(daily));
        daily.recalculateNextTime();
        assertTrue(ReminderUtils.isDue(daily));
        daily.setNextTime("2020-01-01 00:00:00");
        assertFalse(ReminderUtils.isDue(daily));
    }

    @Test
    public void restoreReplacesTheWholeSession() {
        // restore replaces the session rather than merging into it. Fields missing from the second
        // JSON fall back to defaults: a null user id, an empty token and a false flag.
        UserSession.restore("{\"Token\":\"t1\",\"UserId\":\"u1\",\"IsPay\":\"1\",\"IsAlertRemindSchedule\":\"1\"}");
        assertEquals("u1", UserSession.getInstance().getUserId());
        assertTrue(UserSession.getInstance().isAlertRemindSchedule());

        UserSession.restore("{\"ContactName\":\"Li\"}");
        assertEquals("Li", UserSession.getInstance().getContactName());
        assertNull(UserSession.getInstance().getUserId());
        assertEquals("", UserSession.getInstance().getToken());
        assertFalse(UserSession.getInstance().isAlertRemindSchedule());
    }
}
