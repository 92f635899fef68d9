/*
 * Records microphone audio as AAC in an MPEG-4 file under the app's file cache directory, one new
 * file per startRecord, and measures the time between start and stop. A non-null recorder means a
 * recording is in progress. stopRecord must follow a successful startRecord; after it, getFilePath
 * and getDuration describe the last recording.
 */
package com.brabetec.scrm.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.LogUtil;

import java.io.IOException;

/**
 * 录音工具：用MediaRecorder把麦克风录音写到应用文件缓存目录
 */
public class SoundRecordUtil {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long duration;

    /**
     * @param context 调用方的页面；录音只用应用级的文件缓存目录
     */
    public SoundRecordUtil(Context context) {
    }

    /**
     * 开始录音，每次录到一个新文件
     */
    public void startRecord() {
        // The file is named record_<millis>.m4a, and filePath is set even when prepare then fails.
        filePath = AppInfo.getFileCacheDir() + "record_" + System.currentTimeMillis() + ".m4a";
        recorder = new MediaRecorder();
        // MediaRecorder's state machine needs the source, then the output format, then the encoder
        // and file before prepare, so this order is required.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
        } catch (IOException e) {
            LogUtil.logException("录音", "prepare", e);
            // On failure the recorder is released and cleared, so isRecording reports false and
            // startTime keeps its old value.
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
        // elapsedRealtime is monotonic and unaffected by wall-clock changes, so the duration
        // cannot come out negative from a clock adjustment.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 结束录音，记下时长
     */
    public void stopRecord() {
        recorder.stop();
        recorder.release();
        recorder = null;
        // A start at 5000 ms and a stop at 8200 ms give a duration of 3200 ms.
        duration = SystemClock.elapsedRealtime() - startTime;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /**
     * 上次录音的时长（毫秒）
     */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }
}
