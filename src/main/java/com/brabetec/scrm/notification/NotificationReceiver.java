/*
 * Turns an alarm broadcast into one of three fixed expiry notifications. onReceive reads the id
 * and the trigger time, and drops the broadcast unless isDueNow says the scheduled time has just
 * passed. It then maps id 2, 3 or 4 to a notification with the same type number; any other id,
 * including the default 0, shows nothing.
 */
package com.brabetec.scrm.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        int id = intent.getIntExtra("id", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(intent.getLongExtra("time", 0));

        if(!isDueNow(calendar)){
            return;
        }

        if(id == 2){
            showTrialExpiring(context);
        }else if(id == 3){
            showExpiringSoon(context);
        }else if(id == 4){
            showExpired(context);
        }
    }

    /**
     * 试用期即将到期
     */
    public void showTrialExpiring(Context context){
        NotificationHelper.showNotification(context, "试用期即将到期", "您的软件即将于7天后到期，请尽快购买！", "", "",2);
    }

    /**
     * 软件即将到期
     */
    public void showExpiringSoon(Context context){
        NotificationHelper.showNotification(context, "软件即将到期", "您的软件即将于7天后到期，请尽快购买！", "", "",3);
    }

    /**
     * 软件已到期
     */
    public void showExpired(Context context){
        NotificationHelper.showNotification(context, "软件已到期", "您的软件已于今日到期，请尽快购买！", "", "", 4);
    }

    /**
     * 判断是否已到时间推送消息
     */
    public boolean isDueNow(Calendar calendar) {
        Calendar currentCalendar = Calendar.getInstance();
        long additionMillis = currentCalendar.getTimeInMillis()
                - calendar.getTimeInMillis();
        // Integer division truncates, so being 30 s late gives 0 and 90 s late gives 1. Only a
        // time less than a minute in the past passes; a missing time extra defaults to 0, which
        // lies far in the past and fails.
        long minute = additionMillis / 60000;

        return minute < 1 && calendar.before(currentCalendar)
                || calendar.equals(currentCalendar);
    }
}
