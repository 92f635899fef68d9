/*
 * Groups the extra sections sent with each request: a signer built by
 * SpeechRequest.prepareRequest, tracing, SDK identity, device and app fields copied from a
 * DeviceProfile, and an empty extra block. Its public fields are turned into JSON together with
 * the enclosing SpeechRequest.
 */
package com.alibaba.speech.request;

/**
 * 封装请求附加数据，包括追踪、设备信息等
 */
public class RequestData {

    /**
     * Null until prepareRequest sets it. Each call to prepareRequest replaces it with a new
     * signer.
     */
    public RequestSigner signer = null;
    public Tracker tracker = new Tracker();
    public SdkInfo sdkInfo = new SdkInfo();
    public DeviceInfo deviceInfo = new DeviceInfo();
    public AppInfo appInfo = new AppInfo();
    public EmptyBlock extra = new EmptyBlock();
    
    /**
     * 追踪信息
     */
    public static class Tracker {
        public Span span = new Span();
        
        public static class Span {
        }
    }
    
    /**
     * SDK信息
     */
    public static class SdkInfo {
        public String version = "1.7.1-gds-android";
        public String platform = "android";
    }
    
    /**
     * 设备信息
     */
    public static class DeviceInfo {
        public String buildType = null;
        public String operator = null;
        public String networkType = null;
        public String ipAddress = null;
        public String brand = null;
        public String model = null;
        public String display = null;
        public String osVersion = null;
        public String appVersion = null;
        public String language = null;
        public String timeZone = null;
        public String deviceId = null;
    }
    
    /**
     * 应用信息
     */
    public static class AppInfo {
        public String imei;
        public String androidId;
        /**
         * Starts as "3.0" rather than null, but loadDeviceProfile overwrites it with whatever the
         * profile returns.
         */
        public String macAddress = "3.0";
        public String serialNumber;
        public String oaid;
    }
    
    /**
     * 空数据块
     */
    public static class EmptyBlock {
    }
}
