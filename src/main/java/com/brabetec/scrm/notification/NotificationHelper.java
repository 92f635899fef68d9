/*
 * Posts local notifications and schedules exact alarms that trigger them later. scheduleAlarm
 * registers a broadcast PendingIntent carrying an id and the trigger time, and
 * NotificationReceiver in this package reads both back. showNotification builds a notification
 * whose tap opens PushActivity with the given url, type and info. On Android 8 and above it
 * creates a notification channel first.
 */
package com.brabetec.scrm.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brabetec.scrm.R;
import com.brabetec.scrm.YYApplication;
import com.brabetec.scrm.util.SystemUtils;
import com.brabetec.scrm.push.PushActivity;

import java.util.Date;
import java.util.Random;

/**
 * 本地通知
 */

public class NotificationHelper {


    /**
     * 安排提醒
     */
    public static void scheduleAlarm(Context context, int id, long triggerTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // "id" and "time" are the extra keys NotificationReceiver reads; time is the wall-clock
        // trigger in milliseconds, matching RTC_WAKEUP.
        Intent intent = new Intent("com.brabetec.scrm.push");
        intent.putExtra("id", id);
        intent.putExtra("time", triggerTime);
        // The id also serves as the request code. FLAG_CANCEL_CURRENT cancels any pending intent
        // already made for that id, so an earlier alarm for the same id can no longer deliver its
        // old extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // From API 19, set() may delay and batch alarms, so setExact is used there to fire at the
        // requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
        }
    }

    /**
     * 显示通知栏消息
     */
    public static void showNotification(Context context, String title, String content, String info, String url, int type) {
        try {
            // The device id from SystemUtils serves as the channel id, and the result of
            // getChannel serves as the channel's visible name.
            String channelId = SystemUtils.getDeviceId(context);
            String channelName = SystemUtils.getChannel(context);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            Intent clickIntent = new Intent(Intent.ACTION_MAIN);
            clickIntent.putExtra("url", url);
            clickIntent.putExtra("type", type);
            //自定义的额外数据信息
            clickIntent.putExtra("info", info);

            clickIntent.setClass(context, PushActivity.class);
            // The notification's own id is the request code, so each notification keeps its own
            // PendingIntent with its url, type and info.
            int notificationId = new Random(new Date().getTime()).nextInt();
            // The PendingIntent is created from the application instance rather than the context
            // passed in.
            PendingIntent contentIntent = PendingIntent.getActivity(YYApplication.getInstance(), notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists keeps the single existing channel, so
                // repeating this on each notification does not add channels. On these versions the
                // channel's low importance, not the builder's priority, decides how the
                // notification is presented. The vibration pattern is a 0 ms wait, then 1 s on, 1
                // s off and 1 s on.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(notificationChannel);
                notification = new Notification.Builder(context, channelId)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setVibrate(new long[]{0, 1000, 1000, 1000})
                        .build();
            } else {
                notification = new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setVibrate(new long[]{0, 1000, 1000, 1000})
                        .build();
            }
            manager.notify(notificationId, notification);
        } catch (Exception e) {
            // Any failure while building or posting is printed and swallowed, so callers never
            // receive an exception.
            e.printStackTrace();
        }
    }

}
