/*
 * Holds one purchased product line of an order, filled by Gson from an orderDetailList element.
 * All values are strings that BuyRecordDetailAdapter shows as they are.
 */
package com.brabetec.scrm.business.paylist;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

class PurchasedProduct {

	@SerializedName("endDate")
	private String endDate;
	@SerializedName("name")
	private String name;
	@SerializedName("price")
	private String price;
	/**
	 * Gson fills startDate from the key "startData" exactly as spelled, so a reply using any other
	 * key leaves it null.
	 */
	@SerializedName("startData")
	private String startDate;
	@SerializedName("type")
	private String type;


	public static PurchasedProduct fromJson(String json) {
		return new Gson().fromJson(json, PurchasedProduct.class);
	}

	public String getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getType() {
		return type;
	}
}
