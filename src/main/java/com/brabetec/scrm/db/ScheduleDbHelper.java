/*
 * Opens the SQLite database used by ScheduleDao and defines its schedule table. A single helper is
 * created lazily from the application instance, and getDatabase caches the writable database it
 * opens, so all callers share one connection. Both accessors are static synchronized methods
 * locking the class, so concurrent first calls cannot create two helpers or two connections.
 * onCreate builds the table from the column-name constants at the bottom when the database is
 * first created.
 */
package com.brabetec.scrm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.util.LogUtil;

public class ScheduleDbHelper extends SQLiteOpenHelper {
    private static ScheduleDbHelper sScheduleDBHelper = null;
    private static SQLiteDatabase db = null;

    private ScheduleDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the application instance rather than a caller's context, so the helper holds no
     * Activity.
     */
    private synchronized static ScheduleDbHelper getInstance() {
        if (sScheduleDBHelper == null) {
            sScheduleDBHelper = new ScheduleDbHelper(YYApplication.getInstance(), "", null, 1);
        }
        return sScheduleDBHelper;
    }

    /**
     * The first call runs getWritableDatabase, which creates the database and calls onCreate if
     * needed; later calls return the cached instance without reopening.
     */
    public synchronized static SQLiteDatabase getDatabase() {
        if (db == null) {
            db = ScheduleDbHelper.getInstance().getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id is the row key. SId, the reminder id the DAO looks up, is declared unique, so a
        // second insert with the same SId is rejected. SDate and NextTime must hold text that
        // SQLite's date functions can parse for the DAO's time comparisons to match anything.
        String createScheduleTableSql = "create table " + TABLE_NAME + " \n"
                + "(Id integer primary key autoincrement not null,\n"
                + f_reminderId + " text unique,\n"
                + f_date + " datetime,\n"
                + f_position + " text,\n"
                + f_remark + " text,\n"
                + f_curState + " int,\n"
                + f_importance + " int,\n"
                + f_remind + " text,\n"
                + f_createDate + " datetime,\n"
                + f_type + " int,\n"
                + f_userId + " text,\n"
                + f_remindDate + " text,\n"
                + f_content + " text,\n"
                + f_repeat + " int,\n"
                + f_parentId + " text,\n"
                + f_repeatDiff + " text,\n"
                + f_deleted + " int,\n"
                + f_nextTime + " text,\n"
                + f_delayTime + " text,\n"
                + f_lastShowTime + " text\n"
                + ");";
        LogUtil.logLong("", "" + createScheduleTableSql);
        db.execSQL(createScheduleTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * These names must stay identical to the ones ScheduleDao uses when reading and writing.
     */
    private static final String f_reminderId = "SId";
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
    private static final String f_parentId = "PSId";
    private static final String f_repeatDiff = "SRepeatDiff";
    private static final String f_deleted = "IsDel";
    private static final String f_nextTime = "NextTime";
    private static final String f_delayTime = "DelayTime";
    private static final String f_lastShowTime = "LastShowTime";
    private static final String TABLE_NAME = "schedule";
}
