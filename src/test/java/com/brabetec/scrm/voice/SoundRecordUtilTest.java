/*
 * Runs one record cycle on SoundRecordUtil. The recording flag is false before start, true until
 * stop, and false after. The file path lies under AppInfo's cache directory and stays the same
 * after stopping.
 */
package com.brabetec.scrm.voice;

import static org.junit.Assert.*;

import com.brabetec.scrm.util.AppInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Recording: SoundRecordUtil as JsBridge's startSoundRec / isVoiceRecording / stopVoiceRec use it. */
@RunWith(RobolectricTestRunner.class)
public class SoundRecordUtilTest {

    @Test
    public void recordsIntoTheFileCacheAndMeasuresTheDuration() {
        SoundRecordUtil recorder = new SoundRecordUtil(RuntimeEnvironment.getApplication());
        assertFalse(recorder.isRecording());
        recorder.startRecord();
        String path = recorder.getFilePath();
        assertTrue(path.startsWith(AppInfo.getFileCacheDir()));
        // JsBridge refuses a second start while this is true
        assertTrue(recorder.isRecording());
        // Advancing Robolectric's clock by 1500 ms replaces real waiting, so getDuration has to
        // come from that clock and equal exactly 1500.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        recorder.stopRecord();
        assertFalse(recorder.isRecording());
        assertEquals(1500, recorder.getDuration());
        assertEquals(path, recorder.getFilePath());
    }
}
