/*
 * Holds JSON object text that buildBody parses and places under services, keyed by apiKey.
 */
package com.alibaba.speech.request;

/**
 * 请求负载数据类
 */
public class Payload {
    public String content;

    public Payload() {
    }
}
