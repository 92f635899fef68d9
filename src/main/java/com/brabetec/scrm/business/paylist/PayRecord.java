/*
 * Holds one payment record that Gson parses from a server order entry. Every field is a display
 * string, and the class also round-trips through Gson between the order list and the detail
 * screen.
 */
package com.brabetec.scrm.business.paylist;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PayRecord {

	// payMoneyDesc
	@SerializedName("payMoneyDesc")
	private String money;
	// pay_Datetime
	@SerializedName("pay_Datetime")
	private String payTime;
	// payOrderno
	@SerializedName("payOrderno")
	private String orderNo;
	// payStatusDes
	@SerializedName("payStatusDes")
	private String status;

	/**
	 * Creates a new Gson per call, and fields absent from the JSON stay null.
	 */
	public static PayRecord fromJson(String json) {
		return new Gson().fromJson(json, PayRecord.class);
	}

	public String getMoney() {
		return money;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getStatus() {
		return status;
	}
}
