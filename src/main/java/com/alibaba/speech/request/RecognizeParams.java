/*
 * Holds recognition settings that SpeechRequest fills through these setters, creating the object
 * on first use. A non-null instance makes prepareRequest add "tts" to the signed parameters.
 */
package com.alibaba.speech.request;

/**
 * 语音参数配置类
 */
public class RecognizeParams {
    private String taskId;
    private String version = "1.0";

    private String language = null;

    /**
     * Defaults are normal mode and 16000 Hz mono PCM. The sample rate is kept as a string, so
     * setSampleRate takes text such as "8000".
     */
    private String mode = "normal";
    private String sampleRate = "16000";
    private String audioFormat = "pcm";

    private int noiseLevel = 0;
    private int volume = 50;
    private int channelCount = 1;
    private int vadMode = 0;
    private int timeout = -1;
    private int threshold = 50;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * No range check is done here. SpeechRequest.setNoiseLevel clamps the value to -500..500
     * before it calls this.
     */
    public void setNoiseLevel(int noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
