/*
 * Builds one speech request from protocol fields, a services section and a RequestData block with
 * device, app and signature details. Which services parts are non-null decides which service names
 * get signed. The usual flow is: construct the request, optionally from a DeviceProfile; fill
 * services through the setters; call prepareRequest or prepareRequestNow to build the signer; then
 * call buildBody to get the JSON. prepareRequest reads services, so it has to run after services
 * are set. refreshRequestId gives a new id and timestamp when a request is reused.
 */
package com.alibaba.speech.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.UUID;

/**
 * 封装语音请求的完整数据结构
 */
public class SpeechRequest {
    
    private String protocolVersion = "4.0";
    /**
     * 32 hex characters: a random UUID with its four hyphens removed.
     */
    private String requestId = UUID.randomUUID().toString().replaceAll("-", "");
    private Boolean debugEnabled = false;
    /**
     * Milliseconds since the epoch. It is set at construction and again by refreshRequestId.
     */
    private long timestamp = System.currentTimeMillis();

    private String token;

    public SpeechRequest() {
    }

    /**
     * The profile must be non-null. Its values are copied at once, so the request holds its own
     * snapshot.
     */
    public SpeechRequest(DeviceProfile profile) {
        loadDeviceProfile(profile);
    }

    /**
     * 服务配置区域
     */
    public ServiceConfig services = new ServiceConfig();


    /**
     * Does not sign again. The signer keeps its old date and authorization until prepareRequest
     * runs again.
     */
    public void refreshRequestId() {
        this.requestId = UUID.randomUUID().toString().replaceAll("-", "");
        this.timestamp = System.currentTimeMillis();
    }

    public void setDebugEnabled(Boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public static class ServiceConfig {
        public Extras extras = null;
        public Extras.ExtraItem extraItem = null;
        public RecognizeParams params = null;
        public Clock clock = null;

        /**
         * payload and apiKey are left out of the default serialization; buildBody adds the payload
         * back by hand under the apiKey name.
         */
        @JSONField(serialize = false)
        public Payload payload = null;
        @JSONField(serialize = false)
        public String apiKey = null;
        public GdsMarker marker = null;
    }

    /**
     * All field initializers, this one included, run before any constructor body. That is why data
     * already exists when the profile constructor calls loadDeviceProfile.
     */
    public RequestData data = new RequestData();


    /**
     * Builds a new signer on each call. Parameters always follow the order asr, ds, gds, tts, so
     * setting extras and params gives [asr, tts]. The date string is signed and stored as
     * headers.date exactly as passed.
     */
    public void prepareRequest(String accessKeyId, String accessKeySecret, String dateString) {
        data.signer = new RequestSigner();
        if (this.services.extras != null) {
            data.signer.addParam("asr");
        }
        if (this.services.clock != null) {
            data.signer.addParam("ds");
        }
        if (this.services.marker != null) {
            data.signer.addParam("gds");
        }
        if (this.services.params != null) {
            data.signer.addParam("tts");
        }
        data.signer.setCredentials(accessKeyId, accessKeySecret, dateString);
    }


    public void prepareRequestNow(String accessKeyId, String accessKeySecret) {
        // The current instant is formatted with formatHttpDate, so the signed date is in GMT.
        prepareRequest(accessKeyId, accessKeySecret, formatHttpDate(new Date()));
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void ensureParams() {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
    }


    public void setLanguage(String language) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        this.services.params.setLanguage(language);
    }

    /**
     * setLanguage also creates params when needed. Then the sample rate string is stored on the
     * same instance.
     */
    public void setLanguageAndRate(String language, String sampleRate) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        setLanguage(language);
        this.services.params.setSampleRate(sampleRate);
    }


    public void setAudioFormat(String format) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        this.services.params.setAudioFormat(format);
    }


    public void setNoiseLevel(int level) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        // Clamps to -500..500: 800 becomes 500, -900 becomes -500, and 120 is kept as is.
        if (level > 500) {
            level = 500;
        } else if (level < -500) {
            level = -500;
        }
        this.services.params.setNoiseLevel(level);
    }


    public void setChannelCount(int count) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        this.services.params.setChannelCount(count);
    }


    public void setTaskId(String taskId) {
        if (this.services.params == null) {
            this.services.params = new RecognizeParams();
        }
        this.services.params.setTaskId(taskId);
    }

    /**
     * Overwrites every app and device field, including the "3.0" default of macAddress, with the
     * profile's values, which may be null.
     */
    public void loadDeviceProfile(DeviceProfile profile) {
        data.appInfo.imei = profile.getImei();
        data.appInfo.androidId = profile.getAndroidId();
        data.appInfo.macAddress = profile.getMacAddress();
        data.appInfo.serialNumber = profile.getSerialNumber();
        data.appInfo.oaid = profile.getOaid();

        data.deviceInfo.buildType = profile.getBuildType();
        data.deviceInfo.deviceId = profile.getDeviceId();
        data.deviceInfo.brand = profile.getBrand();
        data.deviceInfo.operator = profile.getOperator();
        data.deviceInfo.model = profile.getModel();
        data.deviceInfo.networkType = profile.getNetworkType();
        data.deviceInfo.ipAddress = profile.getIpAddress();
        data.deviceInfo.language = profile.getLanguage();
        data.deviceInfo.timeZone = profile.getTimeZone();
        data.deviceInfo.display = profile.getDisplay();
        data.deviceInfo.osVersion = profile.getOsVersion();
        data.deviceInfo.appVersion = profile.getAppVersion();
    }

    /**
     * Serializes the request. When apiKey is non-empty, it also puts the payload content under
     * "services", keyed by apiKey. The payload must be set whenever apiKey is.
     */
    public JSONObject buildBody(SpeechRequest request) {
        // Works on the request passed in, not on this instance. A bean becomes a JSONObject with
        // services as a nested object, so the cast and the lookup below succeed.
        JSONObject requestObj = (JSONObject) JSON.toJSON(request);

        if (request.services.apiKey != null && !request.services.apiKey.equals("")) {
            JSONObject servicesObj = requestObj.getJSONObject("services");

            // The content must be JSON object text. For example, apiKey "k" with content {"q":1}
            // gives services.k = {"q":1}. A null payload fails here whenever apiKey is set.
            servicesObj.put(request.services.apiKey, JSON.parseObject(request.services.payload.content));
            requestObj.put("services", servicesObj);
        }

        return requestObj;
    }

    /**
     * Uses English day and month names (Locale.UK), a four-digit year, 24-hour time and the GMT
     * zone. A new SimpleDateFormat is built on each call, so no formatter is shared between
     * threads.
     */
    public static String formatHttpDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.UK);
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat.format(date);
    }
}
