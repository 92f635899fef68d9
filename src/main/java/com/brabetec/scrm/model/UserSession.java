/*
 * Holds the logged-in user's session as one shared instance, which Gson maps from JSON keys such
 * as Token, ContactId and IsPay. getInstance returns whatever instance is current, and restore
 * replaces it with a newly parsed object, so references fetched earlier keep the old values. The
 * shown screens read the contact id and name, the payment flag and the deadline from here.
 */
package com.brabetec.scrm.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brabetec.scrm.util.StringUtils;

public class UserSession {

	@SerializedName("Token")
	private String token;
	@SerializedName("ContactId")
	private String contactId;
	@SerializedName("ContactName")
	private String contactName;
	@SerializedName("UserId")
	private String userId;
	@SerializedName("IsPay")
	private String isPay;
	@SerializedName("DeadLineDateStr")
	private String deadLineDate;
	@SerializedName("IsAlertRemindSchedule")
	private String alertRemindSchedule;
	@SerializedName("TradeCode")
	private String tradeCode;

	/**
	 * Starts as an empty session with all fields null until restore runs.
	 */
	private static UserSession instance = new UserSession();

	private UserSession() {}

	public static UserSession getInstance() {
		return instance;
	}

	public static void restore(String session) {
		// A new object is assigned, and the previous instance is not updated in place.
		instance = fromJson(session);
	}

	private static UserSession fromJson(String session) {
		return new Gson().fromJson(session, UserSession.class);
	}

	/**
	 * Returns an empty string instead of null when no token is set.
	 */
	public String getToken() {
		if (StringUtils.isEmpty(token)) return "";
		return token;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getDeadLineDate() {
		return deadLineDate;
	}

	public String getContactName() {
		return contactName;
	}

	// 是否提醒排程日程
	public boolean isAlertRemindSchedule() {
		// Only the exact string "1" counts as true; null, empty or any other value gives false.
		if (StringUtils.isEmpty(alertRemindSchedule)) return false;
		return alertRemindSchedule.equals("1");
	}

	public void setAlertRemindSchedule(String alertRemindSchedule) {
		this.alertRemindSchedule = alertRemindSchedule;
	}

	public String getTradeCode() {
		return tradeCode;
	}
}
