/*
 * Takes one snapshot of an Android Context: build type, language, time zone, device id, network
 * type, IP address, brand, model, display, OS release and app version, all kept as strings.
 * SpeechRequest.loadDeviceProfile then copies them into the request's device and app sections.
 * Only the Context constructor fills anything; the no-argument constructor leaves every string
 * field null. The getters just return the stored values, so later changes to locale or network are
 * not picked up.
 */
package com.alibaba.speech.request;

import com.alibaba.speech.device.DeviceIdentifier;
import com.alibaba.speech.device.NetworkType;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息采集类
 */
public class DeviceProfile {
    /**
     * TYPE, BRAND, MODEL and DISPLAY are static fields of Build, so this instance only serves as a
     * way to read them.
     */
    Build buildInfo = new Build();
    Context context;
    Locale locale;

    public DeviceProfile() {
    }

    /**
     * The Context must be non-null. It is stored and then read at once by collectDeviceInfo, so
     * every field is set before the constructor returns.
     */
    public DeviceProfile(Context context) {
        this.context = context;
        collectDeviceInfo(this.context);
    }

    /**
     * 采集设备信息
     * @param context Android上下文
     */
    private void collectDeviceInfo(Context context) {
        // Language comes from the context's resource configuration, while the time zone two lines
        // below comes from the JVM default, so the two sources can disagree.
        this.locale = context.getResources().getConfiguration().locale;

        this.buildType = buildInfo.TYPE;
        this.language = this.locale.getLanguage();
        this.timeZone = TimeZone.getDefault().getID();

        this.operator = DeviceIdentifier.getDeviceId(context);
        this.deviceId = DeviceIdentifier.getDeviceId(context);
        this.networkType = NetworkType.getNetworkType(context);
        this.ipAddress = DeviceIdentifier.getIpAddress(context);
        this.brand = buildInfo.BRAND;
        this.model = buildInfo.MODEL;
        this.display = buildInfo.DISPLAY;
        this.osVersion = Build.VERSION.RELEASE;

        this.appVersion = NetworkType.getAppVersion(context);
    }

    private String imei = null;
    private String serial;
    private String androidId = null;
    private String oaid;

    private String macAddress = null;
    private String buildType = null;
    private String operator = null;
    private String networkType = null;
    private String ipAddress = null;
    private String brand = null;
    private String model = null;
    private String display = null;
    private String osVersion = null;
    private String appVersion = null;
    private String language = null;
    private String timeZone = null;
    private String deviceId = null;


    public String getAndroidId() {
        return androidId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getImei() {
        return imei;
    }

    public String getSerialNumber() {
        return serial;
    }

    public String getOaid() {
        return oaid;
    }

    public String getBuildType() {
        return buildType;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getOperator() {
        return operator;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getDisplay() {
        return display;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
