/*
 * Robolectric tests for SpeechRequest. They cover signing a fixed-date request into an
 * authorization value, clamping of the noise level, and how buildBody lays out services and data.
 * They also cover the HTTP date format under a Chinese locale and Shanghai zone, and the fields
 * DeviceProfile fills in from the application context. A fixed date makes the signature
 * reproducible, and reflection reads the stored noise level.
 */
package com.alibaba.speech.request;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SpeechRequest's signing, setters, body and date; DeviceProfile through loadDeviceProfile. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRequestTest {

    /**
     * This is epoch 0 in RFC 1123 form, and fixing it makes the signature deterministic.
     */
    private static final String DATE = "Thu, 01 Jan 1970 00:00:00 GMT";

    @Test
    public void signsTagsInServiceOrderWithHmacOverTheTagDigest() {
        SpeechRequest request = new SpeechRequest();
        // The expected signature depends on exactly these settings; adding or removing any of them
        // changes the digested tag list and so the value.
        request.setNoiseLevel(0);
        request.services.marker = new GdsMarker();
        request.services.clock = new Clock();
        request.services.extras = new Extras();
        request.prepareRequest("id", "secret", DATE);
        // HMAC-SHA1("secret", "POST\njson\n" + md5({"items":["asr","ds","gds","tts"]}) + "\napplication/json\n" + DATE), worked out outside Java
        assertEquals("Dataplus id:6fb719a819391293cf94e4acafdb7096b66ca347", request.data.signer.headers.authorization);
        String body = request.buildBody(request).toJSONString();
        // The body carries the headers as JSON, and the key text passed to signing must not appear
        // in it.
        assertTrue(body.contains("\"content-type\":\"application/json\""));
        assertFalse(body.contains("secret"));
    }

    @Test
    public void noiseLevelIsClampedToPlusMinus500() throws Exception {
        SpeechRequest request = new SpeechRequest();
        // The stored value is read by reflection from RecognizeParams, the type of
        // services.params, because the setter alone cannot show what was kept.
        Field level = RecognizeParams.class.getDeclaredField("noiseLevel");
        level.setAccessible(true);
        // Each pair is an input and its expected stored value: 800 becomes 500, -900 becomes -500,
        // and -120 stays as it is.
        int[][] cases = {{800, 500}, {-900, -500}, {-120, -120}};
        for (int[] c : cases) {
            request.setNoiseLevel(c[0]);
            assertEquals(c[1], level.get(request.services.params));
        }
    }

    @Test
    public void buildBodyPutsThePayloadUnderServicesKeyedByApiKey() {
        SpeechRequest request = new SpeechRequest();
        request.services.clock = new Clock();
        JSONObject plain = request.buildBody(request);
        // Only the services that are set appear: with just clock set, services serialises as
        // {"clock":{}}.
        assertEquals("{\"clock\":{}}", plain.getJSONObject("services").toJSONString());
        assertEquals("android", plain.getJSONObject("data").getJSONObject("sdkInfo").getString("platform"));

        request.services.apiKey = "k1";
        request.services.payload = new Payload();
        // Payload content is JSON text that buildBody parses and places under the apiKey, giving
        // services.k1.audio = "abc"; the apiKey and payload fields themselves are left out.
        request.services.payload.content = "{\"audio\":\"abc\"}";
        JSONObject services = request.buildBody(request).getJSONObject("services");
        assertEquals("abc", services.getJSONObject("k1").getString("audio"));
        assertFalse(services.containsKey("apiKey") || services.containsKey("payload"));
    }

    @Test
    public void httpDateIsEnglishGmtWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            // The defaults are process-wide, so the finally block restores them for later tests in
            // the same JVM.
            Locale.setDefault(Locale.CHINA);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // Date(0) must format with English day and month names in GMT whatever the defaults
            // are.
            assertEquals(DATE, SpeechRequest.formatHttpDate(new Date(0)));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void deviceProfileFromTheContextFillsTheRequestData() {
        // The Robolectric application supplies the context that DeviceProfile reads.
        RequestData data = new SpeechRequest(new DeviceProfile(RuntimeEnvironment.getApplication())).data;
        assertEquals("1.1.0", data.deviceInfo.appVersion);
        assertEquals(TimeZone.getDefault().getID(), data.deviceInfo.timeZone);
        assertEquals("en", data.deviceInfo.language);
        assertTrue(data.deviceInfo.deviceId.length() >= 10);
        assertNotEquals("02:00:00:00:00:00", data.deviceInfo.deviceId); // the MAC that every device reports
        // The operator field is expected to hold the same value as the device id.
        assertEquals(data.deviceInfo.deviceId, data.deviceInfo.operator);
        assertEquals("MOBILE", data.deviceInfo.networkType);
        assertEquals("0.0.0.0", data.deviceInfo.ipAddress);
        // The app info MAC address is left unset.
        assertNull(data.appInfo.macAddress);
    }
}
