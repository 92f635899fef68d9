/*
 * Schedules two alarms from the session's deadline date, both at 09:00:00 local time. Alarm 4 is
 * set on the deadline day, and a second alarm is set seven days earlier: alarm 3 when the
 * session's isPay is "1", alarm 2 otherwise.
 */
package com.brabetec.scrm.model;

import android.content.Context;

import com.brabetec.scrm.notification.NotificationHelper;
import com.brabetec.scrm.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class ReminderScheduler {

	public static void scheduleDailyReminders(Context context) {
		Calendar ca = Calendar.getInstance();
		// Only the day of the parsed deadline matters, because hour, minute and second are
		// overwritten below.
		Date date = DateUtils.parseDateTime(UserSession.getInstance().getDeadLineDate());
		ca.setTime(date);
		ca.set(Calendar.HOUR_OF_DAY, 9);
		ca.set(Calendar.MINUTE, 0);
		ca.set(Calendar.SECOND, 0);

		if (UserSession.getInstance().getIsPay().equals("1")) {// 已付费，设置到期日提醒
			NotificationHelper.scheduleAlarm(context, 4, ca.getTimeInMillis());
			// ca is moved in place, so this call must follow the deadline-day alarm that used the
			// unshifted time. Example: deadline day D at 09:00:00 becomes D minus 7 days at
			// 09:00:00.
			ca.add(Calendar.DATE, -7);// 提前7天
			NotificationHelper.scheduleAlarm(context, 3, ca.getTimeInMillis());
		} else {
			// 未付费，设置到期日提醒
			NotificationHelper.scheduleAlarm(context, 4, ca.getTimeInMillis());
			ca.add(Calendar.DATE, -7);// 提前7天
			NotificationHelper.scheduleAlarm(context, 2, ca.getTimeInMillis());
		}
	}
}
