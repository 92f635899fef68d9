package com.brabetec.scrm.push;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;

import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.model.UserSession;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** needUpdateSchedule's sync fetches the session user's schedules and keeps them through ScheduleDao. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSyncHelperTest {

    /**
     * The job ends at ScheduleDbHelper's hidden ("") database name: the store cannot open, and that
     * failure surfaces on ApiClient's background thread as an uncaught exception.
     */
    @Test
    public void userSchedulesGetTheirNextTimeThenTheStoreEndsAtTheHiddenDatabaseName() {
        StandInServers.apiPort();
        UserSession.restore("{\"UserId\":\"U100\"}");
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            AlarmSyncHelper.syncSchedules(RuntimeEnvironment.getApplication());
            waitFor(() -> uncaught.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // s1 (user u100, 2036-12-20 15:00, reminded an hour before) got its next time
        assertEquals("2036-12-20 14:00:00", ShadowLog.getLogsForTag("计算的nextTime为").get(0).msg);
        // ScheduleDao.findById → ScheduleDbHelper.getDatabase → getDatabasePath("") reads the name's first char
        assertTrue(uncaught.get() instanceof StringIndexOutOfBoundsException);
        assertTrue(Arrays.toString(uncaught.get().getStackTrace()).contains("ScheduleDao.findById"));
    }
}
