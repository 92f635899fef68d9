/*
 * Reports connectivity through a shared static ConnectivityManager that callers must assign to cm.
 * While cm is unset, or while it returns no network array, the check answers true.
 */
package com.alibaba.speech.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static ConnectivityManager cm = null;

    /**
     * Check if network is available
     *
     * @return true if network is available
     */
    public static boolean isNetworkAvailable() {
        boolean isConnected = false;
        if (cm == null) return true;

        if (cm != null) {

            NetworkInfo[] array = cm.getAllNetworkInfo();
            if (array == null) {
                return true;
            } else {
                // One connected network is enough to return true. The method returns false only
                // when every listed network is disconnected, which includes an empty array.
                for (int i = 0; i < array.length; i++) {
                    if (array[i].isConnected()) {
                        return true;
                    }
                }
            }

        }
        Logger.error("Websocket", "network is not connected");
        return isConnected;
    }
}
