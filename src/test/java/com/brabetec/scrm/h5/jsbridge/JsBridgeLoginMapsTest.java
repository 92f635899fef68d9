/*
 * Calls the JsBridge methods for login, the location picker, map screens, external map apps, the
 * current location and schedules, and checks their effects: alarms, started intents, toasts and
 * javascript: answers loaded into the web view. Started screens are read from the activity's
 * shadow, and picker results go back through receiveResult, which needs the request code the
 * bridge used. Two tests expect the schedule store to throw StringIndexOutOfBoundsException and
 * check through the stack trace which store method was reached; one catches it on another thread
 * with a default uncaught-exception handler.
 */
package com.brabetec.scrm.h5.jsbridge;

import static com.brabetec.scrm.StandInServers.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.brabetec.scrm.StandInServers;
import com.brabetec.scrm.business.SignMapActivity;
import com.brabetec.scrm.business.clientmap.ClientLocationActivity;
import com.brabetec.scrm.business.clientmap.ClientMapActivity;
import com.brabetec.scrm.h5.H5Page;
import com.brabetec.scrm.location.LocationActivity;
import com.brabetec.scrm.location.RouteNaviActivity;
import com.brabetec.scrm.model.UserSession;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Bridge side of login, places and maps, and schedules: the page's calls reach the screens and helpers, answers reach the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeLoginMapsTest extends H5Page {

    /** Session and expiry alarms, then ScheduleDao.getNextOverdueSchedule ends at ScheduleDbHelper's hidden ("") database name. */
    @Test
    public void loginSetsSessionAndExpiryAlarmsThenEndsAtTheHiddenDatabaseName() {
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Each login, paid or not, sets the user id and schedules alarms before the
        // overdue-schedule lookup throws out of loginSuccess.
        for (String pay : new String[]{"1", "0"}) {
            StringIndexOutOfBoundsException end = assertThrows(StringIndexOutOfBoundsException.class, () -> bridge.loginSuccess(
                    "{\"UserId\":\"u" + pay + "\",\"IsPay\":\"" + pay + "\",\"DeadLineDateStr\":\"2030-03-10 15:30:00\"}"));
            assertTrue(Arrays.toString(end.getStackTrace()).contains("ScheduleDao.getNextOverdueSchedule"));
            assertEquals("u" + pay, UserSession.getInstance().getUserId());
            TreeSet<Integer> ids = new TreeSet<>();
            // Drains every scheduled alarm and keeps each PendingIntent's "id" extra in a sorted
            // set, so the second round sees only its own alarms: paid gives ids 3 and 4, unpaid 2
            // and 4.
            for (ScheduledAlarm a; (a = shadowOf(am).getNextScheduledAlarm()) != null; )
                ids.add(shadowOf(a.operation).getSavedIntent().getIntExtra("id", 0));
            assertEquals(pay.equals("1") ? "[3, 4]" : "[2, 4]", ids.toString());
        }
        assertNull(shadowOf(activity).getNextStartedActivity()); // AlarmActivity is not reached
    }

    /** The picker is started for result 4 and its result 1 answers the page's callback, escaped. */
    @Test
    public void locationPickerResultAnswersTheCallback() {
        // currentLoc goes to the picker as JSON text in the "loc" extra; a JSON null becomes the
        // text "null".
        bridge.scrmSetLocation("{\"callbackFunction\":\"onLoc\",\"currentLoc\":{\"latitude\":30.28}}");
        assertEquals("4 {\"latitude\":30.28}", picker());
        bridge.scrmSetLocation("{\"callbackFunction\":\"onLoc2\",\"currentLoc\":null}");
        assertEquals("4 null", picker());
        // receiveResult finds the request code recorded for an equal intent, so naming the
        // picker's component is enough.
        Intent started = new Intent(activity, LocationActivity.class);

        shadowOf(activity).receiveResult(started, 0, new Intent().putExtra("result", "{}"));
        assertEquals("https://app.example/h5/client/list", lastJs()); // cancelled: no answer
        // Only result code 1 answers, and to onLoc2, since the second scrmSetLocation replaced
        // onLoc; the single quote arrives escaped as \'.
        shadowOf(activity).receiveResult(started, 1, new Intent().putExtra("result", "{\"title\":\"O'Hare\"}"));
        assertEquals("javascript:onLoc2('{\"title\":\"O\\'Hare\"}')", lastJs());
    }

    /**
     * Pops the next started-for-result intent, asserts it targets LocationActivity, and returns
     * "requestCode loc-extra".
     */
    private String picker() {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), r.intent.getComponent().getClassName());
        return r.requestCode + " " + r.intent.getStringExtra("loc");
    }

    /** The page opens the map screens with their data (the check-in's ResultCode answer: H5EventsTest). */
    @Test
    public void mapScreensOpenWithTheirData() {
        bridge.startNavigate("{\"latitude\":30.2}");
        assertEquals("{\"latitude\":30.2}", assertStarted(RouteNaviActivity.class).getStringExtra("data"));
        bridge.toClientMap("{}");
        assertStarted(ClientMapActivity.class);
        // MapPosition holds JSON inside a string; it is parsed and written back compactly, so its
        // spaces vanish.
        bridge.showClientLocation("{\"MapPosition\":\"{ \\\"lat\\\": 30.2 }\"}");
        assertEquals("{\"lat\":30.2}", assertStarted(ClientLocationActivity.class).getStringExtra("data"));

        // ClientId and PlanId reach SignMapActivity as the clientId and planId extras.
        bridge.toPunchCard("{\"ClientId\":\"c1\",\"PlanId\":\"p1\",\"CallBackFun\":\"signed\"}");
        Intent sign = assertStarted(SignMapActivity.class);
        assertEquals("c1 p1", sign.getStringExtra("clientId") + " " + sign.getStringExtra("planId"));
    }

    /**
     * Pops the next started intent, asserts its component class and returns it for extra checks.
     */
    private Intent assertStarted(Class<?> screen) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Missing app toasts; the installed one opens at the point. */
    @Test
    public void mapAppCallsReachMapAppUtils() {
        String point = "{\"title\":\"A\",\"latitude\":\"30.2\",\"longitude\":\"120.1\"}";
        // With no matching package installed the call toasts and starts nothing; once the expected
        // package is installed, the second call starts an intent limited to that package.
        bridge.openTXMapApp(point);
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.baidu.BaiduMap";
        shadowOf(activity.getPackageManager()).installPackage(p);
        bridge.openBDMapApp(point);
        assertEquals("com.baidu.BaiduMap", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    /** With the location permission the fix goes to userlocation; refused: ('',''). */
    @Test
    public void getLocationAnswersUserlocation() {
        // Without the fine-location permission the answer is two empty strings.
        bridge.getLocation("{}");
        assertEquals("javascript:userlocation('','')", lastJs());

        // A last known GPS fix and the granted permission make the answer its latitude and
        // longitude as strings.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.13);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.getLocation("{}");
        assertEquals("javascript:userlocation('30.28','120.13')", lastJs());
    }

    /** Both calls reach the store, which ends at ScheduleDbHelper's hidden ("") database name. */
    @Test
    public void scheduleCallsEndAtTheHiddenDatabaseName() {
        // completeSchedule throws straight out of the bridge call on the test thread.
        StringIndexOutOfBoundsException end = assertThrows(StringIndexOutOfBoundsException.class, () -> bridge.completeSchedule("s1"));
        assertTrue(Arrays.toString(end.getStackTrace()).contains("ScheduleDao.completeSchedule"));

        // With the API port set up and a restored session holding a user id, needUpdateSchedule
        // sends its request; the reply's schedules are saved on the client's own thread, so the
        // exception surfaces there as uncaught.
        StandInServers.apiPort();
        UserSession.restore("{\"UserId\":\"U100\"}");
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaced only for this call and restored in finally, so later tests keep the usual
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.set(e));
        try {
            bridge.needUpdateSchedule();
            waitFor(() -> uncaught.get() != null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // the stand-in's answer came back: its schedules reach ScheduleDao on ApiClient's thread
        assertTrue(Arrays.toString(uncaught.get().getStackTrace()).contains("AlarmSyncHelper.saveSchedules"));
        assertTrue(uncaught.get() instanceof StringIndexOutOfBoundsException);
    }
}
