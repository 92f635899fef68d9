/*
 * Carries share data that Gson parses from a JSON body under the keys title, content, imgUrl, url
 * and callback, all as strings. Values come only from fromJson because there are no setters, and
 * keys absent from the body leave their fields null.
 */
package com.brabetec.scrm.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ShareInfo {

	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;
	@SerializedName("imgUrl")
	private String imgUrl;
	@SerializedName("url")
	private String url;
	@SerializedName("callback")
	private String callback;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getCallback() {
		return callback;
	}

	public static ShareInfo fromJson(String body) {
		return new Gson().fromJson(body, ShareInfo.class);
	}
}
