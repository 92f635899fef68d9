/*
 * Streams microphone PCM to a speech recognition service on a background thread. start launches
 * that thread, and stop only clears the volatile flag the thread polls. The thread signs a
 * SpeechRequest with a key id and secret from string resources, opens a Poster with this object as
 * listener, and sends audio chunks until the flag drops, then a final empty chunk. Results come
 * back through onResult, which stores the text for getResult and passes it to the callback.
 */
package com.brabetec.scrm.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.alibaba.speech.request.DeviceProfile;
import com.alibaba.speech.request.Extras;
import com.alibaba.speech.request.SpeechRequest;
import com.alibaba.speech.sdk.result.ErrorResult;
import com.alibaba.speech.sdk.result.RecognitionResult;
import com.alibaba.speech.transport.Poster;
import com.alibaba.speech.transport.PosterFactory;
import com.alibaba.speech.transport.PosterListener;
import com.brabetec.scrm.R;
import com.brabetec.scrm.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 语音识别：从麦克风录制PCM音频，经语音客户端（com.alibaba.speech）发给识别服务，
 * 识别出的文字通过回调和getResult返回
 */
public class VoiceRecognizer implements PosterListener {

    private static final int SAMPLE_RATE = 16000;

    /**
     * 识别结果回调，在主线程调用
     */
    public interface Callback {
        void onResult(String text);
    }

    private final Context context;
    private final Callback callback;
    /**
     * The field is volatile so the worker thread sees the write made by stop() without locking.
     */
    private volatile boolean recording;
    /**
     * The result stays null until a result arrives; each later result overwrites it, so the last
     * text wins.
     */
    private String result;

    public VoiceRecognizer(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 开始录音，边录边发；正在录音时不做什么
     */
    public void start() {
        if (recording)
            return;
        recording = true;
        // Recording and network work run off the caller's thread, because AudioRecord.read blocks.
        new Thread(this::recordAndSend).start();
    }

    /**
     * 结束录音，识别结果随后到达回调
     */
    public void stop() {
        recording = false;
    }

    public String getResult() {
        return result;
    }

    private void recordAndSend() {
        // A UUID with its hyphens removed gives 32 hex characters, which serve as both the task id
        // and the request id.
        String taskId = UUID.randomUUID().toString().replace("-", "");
        SpeechRequest request = new SpeechRequest(new DeviceProfile(context));
        request.services.extras = new Extras();
        // Signing happens before the body is built from the request for the start call.
        request.prepareRequestNow(context.getString(R.string.speech_key_id), context.getString(R.string.speech_key_secret));
        Poster poster = PosterFactory.createPoster(context, request);
        poster.setListener(this);
        // The Poster is connected before start sends the JSON body, and audio follows only after
        // that.
        poster.connect();
        poster.start(request.buildBody(request).toJSONString(), taskId, taskId, null, null);

        // The buffer uses the minimum size for 16 kHz mono 16-bit audio; each sample is two bytes,
        // so one second of audio is 32000 bytes.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        recorder.startRecording();
        byte[] buffer = new byte[size];
        while (recording) {
            // Reads that return 0 or a negative error code are skipped, and the loop only ends
            // when the flag drops.
            int read = recorder.read(buffer, 0, size);
            if (read > 0) {
                // sendAudio takes a ByteArrayOutputStream, so each chunk is copied into a new one
                // holding just the bytes read.
                ByteArrayOutputStream segment = new ByteArrayOutputStream();
                segment.write(buffer, 0, read);
                poster.sendAudio(segment, false);
            }
        }
        recorder.stop();
        recorder.release();
        // The empty chunk flagged true marks the end of the audio, after which the service answers
        // with its result.
        poster.sendAudio(new ByteArrayOutputStream(), true);
    }

    @Override
    public void onResult(RecognitionResult result, int flag, String reqId) {
        // Null results are skipped, so the last text received is kept.
        if (result == null)
            return;
        this.result = result.text;
        callback.onResult(this.result);
    }

    @Override
    public void onError(ErrorResult error, int flag, String reqId) {
        // Errors are only logged; the callback is not called, so the caller gets no result for
        // that attempt.
        LogUtil.logDebug("语音识别错误", error.code + " " + error.message);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }
}
