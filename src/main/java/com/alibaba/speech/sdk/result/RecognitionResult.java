package com.alibaba.speech.sdk.result;

import java.io.Serializable;

/**
 * 识别结果，由服务端消息解析而来，经BasePoster交给PosterListener
 */
public class RecognitionResult implements Serializable {
    /**
     * 识别出的文字
     */
    public String text;
}
