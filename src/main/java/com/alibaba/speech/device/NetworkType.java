/*
 * Static helpers that classify the current connection as WIFI, MOBILE or NONETWORK and read the
 * app's versionName, each working from the Context passed in.
 */
package com.alibaba.speech.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.speech.util.SpeechLog;

/**
 * 网络类型获取
 *
 */
public class NetworkType {

	private boolean initialized = false;

	private static NetworkType instance = null;

	public static NetworkType getInstance() {
		if (instance == null) {
			instance = new NetworkType();
		}
		return instance;
	}

	/***
	 * Network type
	 */
	public static String getNetworkType(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first, so a device connected on both reports WIFI; only the CONNECTED
		// state counts, so a connecting or absent network falls through.
		if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			SpeechLog.logInfo("ContentValues", "Current net type:  WIFI.");
			return "WIFI";
		}
		else {
			if (mobNetworkInfo != null && mobNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
				SpeechLog.logInfo("ContentValues", "Current net type:  MOBILE.");
				return "MOBILE";
			}
		}
		// Reached when neither network is connected, and logged as an error rather than info.
		SpeechLog.logError("ContentValues", "Current net type:  NONE.");
		return "NONETWORK";
	}

	/**
	 * 应用版本名（versionName）；取不到时为null
	 */
	public static String getAppVersion(Context context) {
		try {
			// Flags 0 asks for no extra package details; a NameNotFoundException for the app's own
			// package yields null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
