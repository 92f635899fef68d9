// Stand-in for Crosswalk's XWalkPreferences (Crosswalk, a renderer, is not served): remote debugging
// maps to the system WebView's contents debugging.
package org.xwalk.core;

import android.os.Build;
import android.webkit.WebView;

public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";

    public static void setValue(String key, boolean enabled) {
        if (REMOTE_DEBUGGING.equals(key) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
