/*
 * Empty holder; a non-null Extras in ServiceConfig makes prepareRequest sign with "asr".
 */
package com.alibaba.speech.request;

public class Extras {
    public static class ExtraItem {

        public ExtraItem() {
        }
    }
}
