/*
 * Reads and writes reminder rows in the schedule table of the database from ScheduleDbHelper,
 * limited to the signed-in user from UserSession. Writes flatten a Reminder into ContentValues
 * keyed by column name. Reads turn each cursor row into a JSON object mapping column name to
 * string value, then parse it back with Reminder.fromJson, so the JSON property names must match
 * the column names. Every query compares UserId case-insensitively, and the active lookups keep
 * only rows with IsDel = 0 and SCurState = 1; completeSchedule sets state 2, which removes a
 * reminder from them.
 */
package com.brabetec.scrm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.brabetec.scrm.model.Reminder;
import com.brabetec.scrm.model.UserSession;
import com.brabetec.scrm.util.DateUtils;
import com.brabetec.scrm.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleDao {

    /**
     * SQLiteDatabase.insert reports a failure, such as a second row with the same unique SId, by
     * returning -1 rather than throwing, and that result is ignored here.
     */
    public static void insertSchedule(Reminder reminder) {
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        ContentValues cv = toContentValues(reminder);
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Rewrites every mapped column from the Reminder, so a field that is null on the object is
     * written as NULL. rescheduleTodayChildren relies on this to clear NextTime. The reminder's
     * JSON is logged after the write.
     */
    public static void updateSchedule(Reminder reminder) {
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        ContentValues cv = toContentValues(reminder);
        db.update(TABLE_NAME, cv, "", new String[]{reminder.getReminderId()});
        LogUtil.logDebug("", reminder.toJson());
    }

    /**
     * Builds the column-to-value map shared by insert and update; the column names must stay in
     * step with the table created in ScheduleDbHelper.onCreate.
     */
    private static ContentValues toContentValues(Reminder reminder) {
        ContentValues cv = new ContentValues();
        cv.put("", reminder.getReminderId());
        cv.put(f_position, reminder.getPosition());
        cv.put(f_remark, reminder.getRemark());
        cv.put(f_curState, reminder.getCurState());
        cv.put(f_importance, reminder.getImportance());
        cv.put(f_remind, reminder.getRemind());
        cv.put(f_createDate, reminder.getCreateDate());
        cv.put(f_date, reminder.getDate());
        cv.put(f_type, reminder.getType());
        cv.put(f_userId, reminder.getUserId());
        cv.put(f_remindDate, reminder.getRemindDate());
        cv.put(f_content, reminder.getContent());
        cv.put(f_repeat, reminder.getRepeat());
        cv.put("", reminder.getParentId());
        cv.put(f_repeatDiff, reminder.getRepeatDiff());
        cv.put(f_nextTime, reminder.getNextTime());
        cv.put(f_deleted, reminder.getDeleted());
        cv.put(f_delayTime, reminder.getDelayTime());
        cv.put(f_lastShowTime, reminder.getLastShowTime());
        return cv;
    }

    /**
     * Returns null when no row has this SId for the current user, so an id owned by another user
     * reads as missing; the cursor is closed on both paths.
     */
    @Nullable
    public static Reminder findById(String scheduleId) {
        String userId = UserSession.getInstance().getUserId();
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        String sql = "select * from schedule where Sid = ? and lower(UserId) = lower(?)";
        LogUtil.logWithArgs(TAG, sql, scheduleId);
        Cursor cursor = db.rawQuery(sql, new String[]{scheduleId, userId});
        if (cursor.moveToNext()) {
            Reminder reminder = cursorToSchedule(cursor);
            cursor.close();
            return reminder;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every non-deleted reminder in state 1 for the current user, or an empty list when
     * none match.
     */
    public static List<Reminder> findActiveSchedules() {
        String userId = UserSession.getInstance().getUserId();
        List<Reminder> list = new ArrayList<>();
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        Cursor cursor = db.rawQuery("select * from schedule \n" +
                        "where IsDel = 0 and SCurState = 1 and lower(UserId) = lower(?)",
                new String[]{userId});
        while (cursor.moveToNext()) {
            list.add(cursorToSchedule(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Both sides pass through SQLite datetime(), so time must be a string that function accepts.
     * Otherwise datetime() yields NULL, the comparison is never true and the list comes back
     * empty. Only rows whose NextTime is strictly later than time are returned.
     */
    public static List<Reminder> findUpcomingSchedules(String time) {
        String userId = UserSession.getInstance().getUserId();
        List<Reminder> list = new ArrayList<>();
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        String sql = "select * from schedule where\n" +
                " datetime(NextTime) > dateTime(?) \n" +
                " and IsDel = 0 and SCurState = 1\n" +
                " and lower(UserId) = lower(?)";
        LogUtil.logWithArgs(TAG, sql, time);
        Cursor cursor = db.rawQuery(sql, new String[]{time, userId});
        while (cursor.moveToNext()) {
            list.add(cursorToSchedule(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Finds the parent rows (b, matched through a.PSId = b.SId) of active reminders due today
     * whose own NextTime is also today, then clears NextTime on each parent and writes it back.
     */
    public static void rescheduleTodayChildren() {
        String userId = UserSession.getInstance().getUserId();
        List<Reminder> list = new ArrayList<>();
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();
        // The b.NextTime not null test drops rows where the LEFT JOIN found no parent, so only
        // real parents remain; a parent with two matching children appears twice and is updated
        // twice.
        String sql = "select b.* from schedule a \n" +
                "LEFT JOIN schedule b ON a.PSId = b.SId \n" +
                "where date(a.NextTime) = date('now', 'localtime', 'start of day')\n" +
                " and date(b.NextTime) = date('now', 'localtime', 'start of day') \n" +
                " and a.IsDel = 0 and a.SCurState = 1 and b.NextTime not null\n" +
                " and lower(a.UserId) = lower(?)";
        LogUtil.logWithArgs(TAG, sql);
        Cursor cursor = db.rawQuery(sql, new String[]{userId});
        while (cursor.moveToNext()) {
            list.add(cursorToSchedule(cursor));
        }
        // All rows are read and the cursor is closed before any update runs, so no cursor stays
        // open on the table while it is being written.
        cursor.close();
        for (Reminder schedule : list) {
            schedule.setNextTime(null);
            updateSchedule(schedule);
        }
    }

    /**
     * Returns the earliest-dated reminder that fell due earlier today and has not yet been shown
     * today, or null when none qualifies.
     */
    public static Reminder getNextOverdueSchedule() {
        Calendar calendar = Calendar.getInstance();
        // Builds three LIKE patterns for SRepeatDiff, bound in this order to the SRepeat 3, 4 and
        // 5 tests: today's formatted date as a prefix, the day of month between semicolons, and
        // month-day. On 7 March, day becomes "%;7;%" and month becomes "%3-7%". Calendar.MONTH
        // counts from zero, hence the + 1.
        String SDate = "" + DateUtils.formatDate(calendar) + "%";
        String day = "%;" + calendar.get(Calendar.DAY_OF_MONTH) + ";%";
        String month = "%" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "%";
        String userId = UserSession.getInstance().getUserId();
        SQLiteDatabase db = ScheduleDbHelper.getDatabase();

        // A row with SRepeat = 1 qualifies when its SDate is today and already past. A row with
        // SRepeat 2, or 3 to 5 with a matching SRepeatDiff, qualifies when its time of day has
        // passed, unless it is the PSId parent of a one-time row that qualifies today; then the
        // child is offered instead. The extra IsOverdue column becomes a JSON property of the
        // parsed Reminder.
        String sql = "SELECT *,'true' as IsOverdue \n" +
                "FROM schedule\n" +
                "WHERE ((SRepeat = 1\n" +
                "        AND datetime(SDate) < datetime('now','localtime')\n" +
                "        AND date(SDate) = date('now', 'localtime', 'start of day'))\n" +
                "       OR ((SRepeat = 2\n" +
                "            OR (SRepeat = 3 AND SRepeatDiff LIKE ?)\n" +
                "            OR (SRepeat = 4 AND SRepeatDiff LIKE ?)\n" +
                "            OR (SRepeat = 5 AND SRepeatDiff LIKE ?))\n" +
                "            AND time(SDate) < time('now','localtime')\n" +
                "            AND SId NOT IN (SELECT PSId\n" +
                "                           FROM schedule\n" +
                "                           WHERE SRepeat = 1 AND datetime(SDate) < datetime('now','localtime')\n" +
                "                                 AND date(SDate) = date('now', 'localtime', 'start of day')\n" +
                "                                 AND PSId IS NOT NULL)))\n" +
                "      AND (LastShowTime IS NULL OR date(LastShowTime) < date('now', 'localtime', 'start of day'))\n" +
                "      AND IsDel = 0 AND SCurState = 1\n" +
                "      AND lower(UserId) = lower(?)\n" +
                "ORDER BY SDate\n" +
                "LIMIT 1";
        LogUtil.logWithArgs(TAG, sql, SDate, day, month, userId);
        Cursor cursor = db.rawQuery(sql, new String[]{SDate, day, month, userId});

        Reminder schedule = null;
        // LIMIT 1 means this loop runs at most once.
        while (cursor.moveToNext()) {
            schedule = cursorToSchedule(cursor);
        }
        cursor.close();
        return schedule;
    }

    /**
     * Every value is read with getString, so numbers reach Reminder.fromJson as strings and SQL
     * NULL becomes a JSON null. Columns added by the query, such as IsOverdue, are copied too.
     */
    private static Reminder cursorToSchedule(Cursor cursor) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        int columnCount = cursor.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (cursor.getColumnName(i) != null) {
                json.addProperty(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return Reminder.fromJson(json.toString());
    }

    private static final String TAG = "ScheduleDBHelper";
    /**
     * These column names repeat those in ScheduleDbHelper and must match them for the writes and
     * queries here to line up with the table.
     */
    private static final String f_position = "SPosition";
    private static final String f_remark = "SRemark";
    private static final String f_curState = "SCurState";
    private static final String f_importance = "SImportance";
    private static final String f_remind = "SRemind";
    private static final String f_createDate = "CreateDate";
    private static final String f_date = "SDate";
    private static final String f_type = "SType";
    private static final String f_userId = "UserId";
    private static final String f_remindDate = "SRemindDate";
    private static final String f_content = "SContent";
    private static final String f_repeat = "SRepeat";
    private static final String f_repeatDiff = "SRepeatDiff";
    private static final String f_nextTime = "NextTime";
    private static final String f_deleted = "IsDel";
    private static final String f_delayTime = "DelayTime";
    private static final String f_lastShowTime = "LastShowTime";
    private static final String TABLE_NAME = "schedule";


    /**
     * Marks the reminder with state 2, which takes it out of every query here that requires
     * SCurState = 1; an id not found for the current user is ignored.
     */
    public static void completeSchedule(String scheduleId) {
        Reminder schedule = findById(scheduleId);
        if (schedule != null) {
            schedule.setCurState(2);
            updateSchedule(schedule);
        }
    }
}
