/*
 * Static helpers on Reminder. isDue checks whether a stored nextTime still matches a fresh
 * computation, and formatRemindTime shifts a time forward by a single lead-time code and formats
 * it.
 */
package com.brabetec.scrm.model;

import com.brabetec.scrm.util.DateUtils;

import java.util.Date;

public class ReminderUtils{

	/**
	 * Returns false when no nextTime is stored and true when nothing is computed any more.
	 * Otherwise it returns true only when the stored and computed Dates are equal to the
	 * millisecond.
	 */
	public static boolean isDue(Reminder reminder) {
		if (reminder.getNextTime() == null) {
			return false;
		}

		Date nextTime = DateUtils.parseDate(reminder.getNextTime());
		Date computeNextTime = reminder.computeNextDate();
		if (computeNextTime == null) {
			return true;
		}
		return nextTime.equals(computeNextTime);
	}

	/**
	 * nd is the caller's Date object, so clearing its seconds also changes the argument. The
	 * else-if chain applies only the first code found, checked from 2 to 9. Example: remind "3,5"
	 * with 09:00 gives 09:05.
	 */
	public static String formatRemindTime(Reminder reminder, Date date) {
		Date nd = date;
		nd.setSeconds(0);
		if (reminder.getRemind().contains("2")) {
			nd = DateUtils.addSeconds(nd, 0);
		} else if (reminder.getRemind().contains("3")) {
			// 5分钟
			nd = DateUtils.addSeconds(nd, 5 * 60);
		} else if (reminder.getRemind().contains("4")) {
			// 30分钟
			nd = DateUtils.addSeconds(nd, 30 * 60);
		} else if (reminder.getRemind().contains("5")) {
			// 1小时
			nd = DateUtils.addSeconds(nd, 1 * 60 * 60);
		} else if (reminder.getRemind().contains("6")) {
			// 2小时
			nd = DateUtils.addSeconds(nd, 2 * 60 * 60);
		} else if (reminder.getRemind().contains("7")) {
			// 1天
			nd = DateUtils.addDays(nd, 1);
		} else if (reminder.getRemind().contains("8")) {
			// 2天
			nd = DateUtils.addDays(nd, 2);
		} else if (reminder.getRemind().contains("9")) {
			// 3天
			nd = DateUtils.addDays(nd, 3);
		}
		return DateUtils.formatDate(nd);
	}
}
