/*
 * Empty class; a non-null GdsMarker in ServiceConfig adds "gds" to the signed parameters.
 */
package com.alibaba.speech.request;

public class GdsMarker {

    public GdsMarker() {
    }
}
