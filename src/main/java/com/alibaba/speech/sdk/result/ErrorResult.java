/*
 * Plain serializable holder pairing a numeric error code with its message.
 */
package com.alibaba.speech.sdk.result;

import java.io.Serializable;

/**
 * 错误结果，来自服务端的错误消息或连接错误，经BasePoster交给PosterListener
 */
public class ErrorResult implements Serializable {
    public int code;
    public String message;
}
