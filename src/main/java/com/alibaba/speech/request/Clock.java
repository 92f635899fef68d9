/*
 * Empty class; a non-null Clock in SpeechRequest's services makes prepareRequest add "ds" to the
 * signed parameters.
 */
package com.alibaba.speech.request;

public class Clock {

    public Clock() {
    }
}
