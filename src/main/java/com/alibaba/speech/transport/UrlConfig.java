/*
 * Holds the candidate server URL lists per transport and exposes the one in use as activeUrls,
 * which starts as the WebSocket list and is swapped by setPosterType when PosterFactory creates a
 * poster.
 */
package com.alibaba.speech.transport;

import java.util.ArrayList;

public class UrlConfig {
    private static String baseUrl = "";
    private static String servletPath = "/speechtrans/servlet?";
    private static ArrayList<String> websocketUrls = new ArrayList<String>();
    private static ArrayList<String> httpUrls = new ArrayList<String>();
    private static String websocketHost = "";
    private static String httpHost = "";
    public static ArrayList<String> activeUrls = null;

    static {
        httpUrls.add("");
        httpUrls.add("");
        // Points at the list itself, not a copy, so later changes to websocketUrls show through
        // activeUrls.
        activeUrls = websocketUrls;
    }

    /**
     * Selects the URL list that matches the poster type.
     */
    public static void setPosterType(PosterFactory.PosterType type) {
        switch (type) {
            case WEBSOCKET_POSTER:
                UrlConfig.activeUrls = UrlConfig.websocketUrls;
                break;
            case HTTP_POSTER:
                UrlConfig.activeUrls = UrlConfig.httpUrls;
                break;
        }
    }
}
