/*
 * Models one schedule reminder as Gson maps it from the server and decides when it should next
 * fire. computeNextDate picks a candidate time from the repeat mode, and computeTodayOccurrence
 * moves the reminder's clock time onto today for repeating modes. applyRemindRules shifts that
 * time earlier by the chosen lead times or replaces it with explicit remind dates, and a pending
 * delay time can then pull the result earlier. recalculateNextTime stores the formatted result in
 * nextTime, which ReminderUtils.isDue later compares against a fresh computation.
 */
package com.brabetec.scrm.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.brabetec.scrm.util.DateUtils;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Reminder {

	@SerializedName("SId")
	private String reminderId;
	/**
	 * Starts at -1, so a reminder whose JSON has no "Id" key keeps -1; Gson uses the implicit
	 * no-argument constructor, which runs this initializer.
	 */
	@SerializedName("Id")
	private int recordId = -1;
	@SerializedName("SPosition")
	private String position;
	@SerializedName("SType")
	private int type;
	@SerializedName("SCurState")
	private int curState;
	@SerializedName("SDate")
	private String date;
	@SerializedName("SImportance")
	private int importance;
	@SerializedName("SRepeat")
	private int repeat;
	@SerializedName("SRemind")
	private String remind;
	@SerializedName("SRemindDate")
	private String remindDate;
	@SerializedName("SRemark")
	private String remark;
	@SerializedName("CreateDate")
	private String createDate;
	@SerializedName("UserId")
	private String userId;
	@SerializedName("PSId")
	private String parentId;
	@SerializedName("SContent")
	private String content;
	@SerializedName("SRepeatDiff")
	private String repeatDiff;
	@SerializedName("NextTime")
	private String nextTime;
	@SerializedName("IsDel")
	private int deleted;
	@SerializedName("DelayTime")
	private String delayTime;// 稍后提醒
	@SerializedName("LastShowTime")
	private String lastShowTime;
	@SerializedName("IsOverdue")
	private boolean overdue;

	public static Reminder fromJson(String json) {
		return new Gson().fromJson(json, Reminder.class);
	}

	public static List<Reminder> listFromJson(String json) {
		return new Gson().fromJson(json, new TypeToken<List<Reminder>>() {}.getType());
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Any exception during the computation, such as a malformed repeatDiff entry, is printed and
	 * leaves nextTime at its previous value. A null result clears nextTime.
	 */
	public void recalculateNextTime() {
		try {
			Date nextDate = computeNextDate();
			if (nextDate == null) {
				nextTime = null;
			} else {
				nextTime = DateUtils.formatDate(nextDate);
				LogUtil.logDebug("计算的nextTime为", nextTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Date computeNextDate() {
		// Only a reminder that is both outside state 1 and marked deleted stops here; an inactive
		// reminder that is not deleted still gets a time.
		if (getCurState() != 1) {// 非活动提醒
			if (getDeleted() == 1) {// 已删除的设置无下一个提醒时间
				return null;
			}
		}

		Date d = null;
		// Repeat 1 keys a one-time reminder on the date field itself, and no time is returned once
		// that moment has passed.
		if (getRepeat() == 1) {// 未设置重复提醒
			// 如果提醒时间（日期）早于当前时间，则已过期，设置提醒时间为null
			Date now = Calendar.getInstance().getTime();
			Date remindDate = DateUtils.parseDate(getDate());
			if (now.after(remindDate)) {
				d = null;
			} else {// 否则提醒时间为当前设置的提醒时间
				d = applyRemindRules(remindDate, now);
			}
		} else {
			// For repeating reminders, an empty lastShowTime means it has not been shown yet, so
			// today's occurrence is used directly.
			if (StringUtils.isEmpty(lastShowTime)) {
				d = computeTodayOccurrence();
			} else {
				// 如果当前时间晚于lastShowTime且落在某个规格内且没有过期，则提醒时间设为当日、设置的提醒界别上（时、分）
				Date lastShowDate = DateUtils.parseDate(lastShowTime);
				int compare = DateUtils.compareDates(new Date(), lastShowDate);
				// The result is null only when the last showing falls on the same day
				// (compareDates returns 0) and lies in the past; otherwise today's occurrence is
				// recomputed.
				if (compare == 0 && lastShowDate.before(new Date())) {// 同一天，已经提醒过
					d = null;
				} else {
					d = computeTodayOccurrence();
				}
			}
		}

		// A delay counts only while it is still in the future, and it wins only when nothing was
		// found or it is earlier than the computed time. Example: a computed 10:00 and a delay of
		// 09:30 give 09:30, while a delay of 11:00 keeps 10:00.
		if (!StringUtils.isEmpty(delayTime)) {
			Date delay = DateUtils.parseDate(delayTime);
			if (delay.after(new Date())) {
				if (d == null) {
					return delay;
				} else if (delay.before(d)) {
					return delay;
				}
			}
		}
		return d;
	}

	/**
	 * Returns null when today does not match the repeat rule or when repeat is outside 2 to 5.
	 */
	private Date computeTodayOccurrence() {
		Date d = null;
		Calendar ca = Calendar.getInstance();
		Calendar remindDate = Calendar.getInstance();
		remindDate.setTime(DateUtils.parseDate(getDate()));
		// Keeps the hour, minute and second parsed from the date field but replaces year, month
		// and day with today's, so every rule is tested against today's occurrence.
		remindDate.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
		// 1 默认（不重复），2 每天，3 每周，4 每月，5 每年
		if (getRepeat() == 2) {
			d = applyRemindRules(remindDate.getTime(), ca.getTime());
		} else if (getRepeat() == 3) {
			// 每周重复提醒，判断重复规格中是否包含当日
			if (getRepeatDiff().contains(Integer.toString(DateUtils.getDayIndex(ca)))) {
				// Weekly mode matches when repeatDiff contains the digits of DateUtils.getDayIndex
				// for today as a plain substring.
				d = applyRemindRules(remindDate.getTime(), ca.getTime());
			}
		} else if (getRepeat() == 4) {
			// 每月重复提醒
			if (getRepeatDiff().contains(";" + Integer.toString(ca.get(Calendar.DAY_OF_MONTH)) + ";")) {
				// Monthly mode needs today's day of month wrapped in semicolons inside repeatDiff.
				// So ";5;12;" matches days 5 and 12, while day 1 does not match inside ";12;".
				d = applyRemindRules(remindDate.getTime(), ca.getTime());
			}
		} else if (getRepeat() == 5) {
			// 每年重复
			String[] dates = getRepeatDiff().split(",");
			for (String date : dates) {
				// Each comma-separated entry is split at its first hyphen into two integers, which
				// are compared with Calendar.MONTH and DAY_OF_MONTH of now. An entry without a
				// number on either side throws NumberFormatException.
				int month = Integer.parseInt(date.substring(0, date.indexOf("-")));
				int day = Integer.parseInt(date.substring(date.indexOf("-") + 1));
				if (ca.get(Calendar.MONTH) == month && ca.get(Calendar.DAY_OF_MONTH) == day) {
					d = applyRemindRules(remindDate.getTime(), ca.getTime());
				}
			}
		}
		return d;
	}

	/**
	 * Starts from remindDate and, for each lead-time code found in the remind string, moves the
	 * result to that earlier moment if it is still ahead of currentDate. Codes are checked from
	 * shortest to longest lead, so the longest lead still in the future wins. Example: with remind
	 * "3,5", remindDate 10:00 and now 08:30, code 3 gives 09:55 and code 5 gives 09:00, so the
	 * result is 09:00. At 09:30 only 09:55 qualifies.
	 */
	private Date applyRemindRules(Date remindDate, Date currentDate) {
		Date nd = remindDate;
		if (getRemind().contains("2")) {
			nd = DateUtils.addSeconds(nd, 0);
			if (!currentDate.before(nd)) {
				nd = remindDate;
			}
		}
		if (getRemind().contains("3")) {
			// 5分钟
			Date earlier = DateUtils.addSeconds(remindDate, -5 * 60);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("4")) {
			// 30分钟
			Date earlier = DateUtils.addSeconds(remindDate, -30 * 60);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("5")) {
			// 1小时
			Date earlier = DateUtils.addSeconds(remindDate, -1 * 60 * 60);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("6")) {
			// 2小时
			Date earlier = DateUtils.addSeconds(remindDate, -2 * 60 * 60);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("7")) {
			// 1天
			Date earlier = DateUtils.addDays(remindDate, -1);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("8")) {
			// 2天
			Date earlier = DateUtils.addDays(remindDate, -2);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		if (getRemind().contains("9")) {
			// 3天
			Date earlier = DateUtils.addDays(remindDate, -3);
			if (currentDate.before(earlier)) {
				nd = earlier;
			}
		}
		// A set remindDate overrides the lead-time result. For a one-time reminder each listed
		// date still ahead of currentDate replaces nd, so the last future entry in list order is
		// returned. For repeating reminders it holds a time of day placed on remindDate's day.
		if (!StringUtils.isEmpty(getRemindDate())) {// 重复提醒的重复时间（日期）
			if (getRepeat() == 1) {// 不重复提醒
				String[] remindDates = getRemindDate().split(",");
				// 取当前晚的提醒日期
				for (String d : remindDates) {
					Date dd = DateUtils.parseDate(d);
					if (currentDate.before(dd)) {
						if (currentDate.before(dd)) {
							nd = dd;
						}
					}
				}
			} else {// 重复提醒，取提醒时
				Date rt = DateUtils.parseTime(getRemindDate());
				// The deprecated Date setters copy year, month and day from remindDate with
				// matching offsets, so only the clock time comes from the parsed value.
				rt.setYear(remindDate.getYear());
				rt.setMonth(remindDate.getMonth());
				rt.setDate(remindDate.getDate());
				if (currentDate.before(rt)) {
					if (currentDate.before(rt)) {
						nd = rt;
					}
				}
			}
		}
		return nd;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getPosition() {
		return position;
	}

	public String getRemark() {
		return remark;
	}

	public int getCurState() {
		return curState;
	}

	public void setCurState(int curState) {
		this.curState = curState;
	}

	public int getImportance() {
		return importance;
	}

	public String getRemind() {
		return remind;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getReminderId() {
		return reminderId;
	}

	public String getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getRemindDate() {
		return remindDate;
	}

	public String getContent() {
		return content;
	}

	public int getRepeat() {
		return repeat;
	}

	public String getParentId() {
		return parentId;
	}

	public String getRepeatDiff() {
		return repeatDiff;
	}

	public String getNextTime() {
		return nextTime;
	}

	public void setNextTime(String nextTime) {
		this.nextTime = nextTime;
	}

	public int getDeleted() {
		return deleted;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(String lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public boolean isOverdue() {
		return overdue;
	}
}
