// Stand-in for Crosswalk's XWalkView (Crosswalk, a renderer, is not served): a system WebView that
// hands its page-loaded, alert and file-chooser events to the Crosswalk-style clients (the app uses
// it only before Android 5.0).
package org.xwalk.core;

import android.content.Context;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
    }

    public void setResourceClient(XWalkResourceClient client) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                client.onLoadFinished(XWalkView.this, url);
            }
        });
    }

    public void setUIClient(XWalkUIClient client) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                boolean handled = client.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult() {
                });
                if (handled) {
                    result.confirm();
                }
                return handled;
            }

            /** the system WebView's file-input hook before Android 5.0, where this stand-in is used */
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                client.openFileChooser(XWalkView.this, uploadFile, acceptType, capture);
            }
        });
    }

    public void onDestroy() {
        destroy();
    }
}
