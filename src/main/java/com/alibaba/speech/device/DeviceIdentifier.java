package com.alibaba.speech.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdentifier {

	private static String cachedId = null;

	public static String getDeviceId(Context context) {
		if (context == null) {
			return null;
		}

		// An empty or null result is not cached, so a failed lookup is retried on the next call.
		if (TextUtils.isEmpty(cachedId)) {
			cachedId = resolveId(context);
		}
		return cachedId;
	}

	private static String resolveId(Context context) {

		String uid = null;
		// uid is always null here, so this always falls through to loadDeviceId.
		return TextUtils.isEmpty(uid) ? loadDeviceId(context) : null;
	}

	private static boolean isInvalidId(String id) {
		// Ids shorter than 10 characters count as invalid, as do null and empty ones and the MAC
		// address that Android 6 and later hand every app in place of the real one.
		return TextUtils.isEmpty(id) || id.length() < 10 || id.equals("02:00:00:00:00:00");
	}

	/**
	 * Tries the telephony id, then the Wi-Fi MAC, then the fallback, keeping the first that passes
	 * isInvalidId.
	 */
	private static String loadDeviceId(Context context) {
		String uid = getImei(context);
		if (isInvalidId(uid)) {
			uid = getMacAddress(context);
		}
		if (isInvalidId(uid)) {
			uid = fallbackId(context);
		}
		return uid;
	}

	/**
	 * Fallback: use android_id, or a random 64-bit hex string when android_id
	 * is empty, 9774d56d682e549c or shorter than 15 chars
	 */
	private static String fallbackId(Context context) {

		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Any of these three conditions replaces the value with a random id.
		if (TextUtils.isEmpty(id) || id.equals("9774d56d682e549c")
				|| id.length() < 15) {

			SecureRandom srand = new SecureRandom();
			// A random id of up to 16 hex digits; leading zeros are dropped, so it can be shorter,
			// and it changes on every call that reaches this branch.
			id = new BigInteger(64, srand).toString(16);
		}
		return id;
	}

	/**
	 * Get the mac address
	 */
	public static String getMacAddress(Context context) {

		String mac = null;
		// Any exception is printed and the method returns whatever mac held, which is null at that
		// point.
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				return null;
			}
			WifiInfo info = wifi.getConnectionInfo();
			if (info == null) {
				return null;
			}
			mac = info.getMacAddress();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * Wi-Fi连接的IPv4地址（点分十进制）；没有WifiManager时为null
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		int ip = wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}

	/**
	 * Get the device id
	 */
	public static String getImei(Context context) {

		if (context == null) {
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return null;
		}
		String imei = null;
		// getDeviceId can throw; the exception is printed and null is returned.
		try {

			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;

	}
}
