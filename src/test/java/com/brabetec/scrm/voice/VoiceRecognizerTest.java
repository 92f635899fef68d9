/*
 * Feeds VoiceRecognizer three fake audio reads and points the speech client at a loopback
 * SpeechServer. It then checks that the server's single reply reaches both the callback and
 * getResult. The loop idles the main looper, calls stop once the third read has happened, and
 * gives up after 500 rounds of about 10 ms.
 */
package com.brabetec.scrm.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.speech.transport.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import server.SpeechServer;

/**
 * VoiceRecognizer records, streams through com.alibaba.speech and hands the text to its callback.
 * UrlConfig's WebSocket list is empty in the code (its hosts are hidden strings ""): the test points it at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognizerTest {

    @Test
    public void recordedSpeechComesBackAsTextThroughTheCallback() throws Exception {
        SpeechServer server = SpeechServer.startOnLoopback();
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // After three chunks, every further read returns no data.
                if (reads.get() == 3)
                    return 0;
                reads.incrementAndGet();
                // Each chunk is 640 zeroed bytes with only its first 16-bit sample set.
                java.util.Arrays.fill(buf, offset, offset + 640, (byte) 0);
                buf[offset] = 0x18;
                buf[offset + 1] = (byte) 0xfc; // -1000
                return 640;
            }
        });
        try {
            UrlConfig.activeUrls.clear();
            // The loopback server's URL becomes the only entry, and this happens before start so
            // the recognizer connects there.
            UrlConfig.activeUrls.add(server.url());
            List<String> texts = Collections.synchronizedList(new ArrayList<>());
            VoiceRecognizer recognizer = new VoiceRecognizer(RuntimeEnvironment.getApplication(), texts::add);
            recognizer.start();
            for (int i = 0; i < 500 && texts.isEmpty(); i++) {
                if (reads.get() == 3)
                    recognizer.stop();
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Three reads of 640 bytes are 1920 bytes, which is 960 16-bit samples. The only
            // non-zero sample has magnitude 1000. Exactly one text is expected.
            assertEquals(Collections.singletonList("heard 960 samples, peak 1000"), texts);
            assertEquals("heard 960 samples, peak 1000", recognizer.getResult());
        } finally {
            // Runs even when an assertion fails, so the audio source and the server do not carry
            // over into later tests.
            ShadowAudioRecord.clearSource();
            server.stop();
        }
    }
}
