/*
 * Follows an expiry alarm through the app. NotificationHelper.scheduleAlarm sets the alarm, and
 * fire() sends its PendingIntent at once and drains the main looper so NotificationReceiver runs.
 * The posted notification's content intent then starts PushActivity. Ids 2 to 4 each give their
 * own title, and PushActivity publishes a sticky PushPayload of that type, starts the launcher
 * activity and finishes. An alarm sent a minute after its time, or one with id 5, posts nothing.
 */
package com.brabetec.scrm.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brabetec.scrm.push.PushActivity;
import com.brabetec.scrm.push.PushPayload;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Expiry alarms 2, 3, 4 → NotificationReceiver → notification → PushActivity → PushPayload. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * Application and system services shared by the tests; their shadows hold the alarms and
     * notifications the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** sets the alarm as the app does and lets it go off now */
    private void fire(int id, long time) throws Exception {
        NotificationHelper.scheduleAlarm(app, id, time);
        // The alarm is taken from the shadow and its PendingIntent is sent directly, without
        // waiting for the trigger time.
        shadowOf(am).getNextScheduledAlarm().operation.send();
        // Idling the main looper runs the broadcast delivery before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmOnTimePostsItsNoticeWhichOpensPushActivity() throws Exception {
        // Titles for ids 2, 3 and 4, indexed by id - 2.
        String[] titles = {"试用期即将到期", "软件即将到期", "软件已到期"};
        for (int id = 2; id <= 4; id++) {
            // Clearing first makes get(0) the notification from this pass.
            nm.cancelAll();
            // The time is now, so the alarm counts as on time.
            fire(id, System.currentTimeMillis());
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals(titles[id - 2], n.extras.getString(Notification.EXTRA_TITLE));

            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
            // create() is enough for PushActivity to post the payload and start the launcher.
            PushActivity push = Robolectric.buildActivity(PushActivity.class, open).create().get();
            // Reading the payload as a sticky event works even though no subscriber was registered
            // when it was posted.
            PushPayload payload = EventBus.getDefault().getStickyEvent(PushPayload.class);
            assertEquals(id, payload.getType());
            // Ids 2 to 4 all count as payment types, and payloads built from alarms have an empty
            // url and info.
            assertTrue(payload.isPaymentType());
            assertEquals("", payload.getUrl());
            assertEquals("", payload.getInfo());
            // the app's start (the launcher) comes forward, and PushActivity closes
            Intent start = shadowOf(app).getNextStartedActivity();
            assertEquals("com.brabetec.scrm.business.SplashActivity", start.getComponent().getClassName());
            assertTrue(push.isFinishing());
        }
    }

    @Test
    public void alarmAMinuteLateOrWithAnotherIdPostsNothing() throws Exception {
        // Both alarms take the same path as in the on-time test, yet the one 60000 ms late and the
        // one with id 5 leave the manager empty.
        fire(4, System.currentTimeMillis() - 60000);
        fire(5, System.currentTimeMillis());
        assertEquals(0, shadowOf(nm).size());
    }
}
