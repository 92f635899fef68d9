package com.alibaba.speech.callback;

/**
 * 音频回调接口
 */
public interface AudioCallback {
    /**
     * 音频数据回调
     *
     * @param audioData 音频短整型数组
     */
    void onAudioData(short[] audioData);

    /**
     * 进度回调
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 停止回调
     */
    void onStop();
}
