/*
 * Drives a Poster made by PosterFactory through connect, start, one audio chunk and the final
 * empty chunk, recording each listener callback as a string. UrlConfig.activeUrls is reset to the
 * single URL under test, so that is where the factory connects. Every callback asserts it runs on
 * the main looper, and talk idles that looper until onStopped arrives or about 5 s pass. The cases
 * are a signed and an unsigned request to a loopback SpeechServer, a closed port, and stop without
 * any connection.
 */
package com.alibaba.speech.transport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.speech.request.SpeechRequest;
import com.alibaba.speech.sdk.result.ErrorResult;
import com.alibaba.speech.sdk.result.RecognitionResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SpeechServer;

/** PosterFactory → WebSocketPoster against the speech stand-in, PosterListener on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPosterTest {

    /**
     * The list is shared by every callback and cleared at the start of each talk call.
     */
    private final List<String> events = new ArrayList<>();

    private void event(String e) {
        // This fails the test if a callback is delivered on a background thread instead of the
        // main looper.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        events.add(e);
    }

    private final PosterListener listener = new PosterListener() {
        public void onResult(RecognitionResult result, int flag, String reqId) {
            // Results are recorded as "<flag> <reqId> <text>", for example "1 r1 heard ...".
            event(flag + " " + reqId + " " + (result == null ? null : result.text));
        }

        public void onError(ErrorResult error, int flag, String reqId) {
            event(flag + " " + reqId + " error " + error.code);
        }

        public void onStarted() {
            event("started");
        }

        public void onStopped() {
            event("stopped");
        }
    };

    private List<String> talk(String url, boolean signed) throws Exception {
        events.clear();
        UrlConfig.activeUrls.clear();
        UrlConfig.activeUrls.add(url);
        SpeechRequest request = new SpeechRequest();
        // Unsigned requests carry no authorization, and the server answers them with error 401.
        if (signed)
            request.prepareRequestNow("id", "secret");
        Poster poster = PosterFactory.createPoster(RuntimeEnvironment.getApplication(), request);
        poster.setListener(listener);
        poster.connect();
        poster.start(request.buildBody(request).toJSONString(), "t1", "r1", null, null);
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        audio.write(new byte[] {0x10, 0, 0x18, (byte) 0xfc, 0, 1}); // 16, -1000, 256 little-endian
        poster.sendAudio(audio, false);
        poster.sendAudio(new ByteArrayOutputStream(), true);
        // The loop runs at most 500 turns of 10 ms sleep, about 5 s; each idle runs the callbacks
        // posted to the main looper from the network side.
        for (int i = 0; i < 500 && !events.contains("stopped"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void deliversStartedResultAndStopped() throws Exception {
        SpeechServer server = SpeechServer.startOnLoopback();
        try {
            // The result text reports the sample count and peak magnitude of the sent chunk: 3
            // samples, and the largest magnitude is 1000 from the -1000 sample.
            assertEquals(Arrays.asList("started", "1 r1 heard 3 samples, peak 1000", "stopped"), talk(server.url(), true));
            // an unsigned request: the server's error goes to onError with flag 2
            assertEquals(Arrays.asList("started", "2 r1 error 401", "stopped"), talk(server.url(), false));
        } finally {
            server.stop();
        }
        // nobody listening: the connection error, then stopped
        assertEquals(Arrays.asList("2 null error -1", "stopped"), talk("ws://127.0.0.1:1/", true));
    }

    @Test
    public void stopStillDeliversItsFinalResultAndStopped() {
        Poster poster = PosterFactory.createPoster(RuntimeEnvironment.getApplication(), new SpeechRequest());
        poster.setListener(listener);
        // stop is called with no connect and no start.
        poster.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Even so, stop delivers a flag -2 result with a null reqId and null text, followed by
        // stopped.
        assertEquals(Arrays.asList("-2 null null", "stopped"), events);
    }
}
