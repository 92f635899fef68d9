// Stand-in for Crosswalk's XWalkView (Crosswalk, a renderer, is not served): a system WebView that
// hands its page-loaded, alert and file-chooser events to the Crosswalk-style clients.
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
                return client.onJsAlert(XWalkView.this, url, message, new XWalkJavascriptResult() {
                });
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                ValueCallback<Uri> single = uri -> callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                client.openFileChooser(XWalkView.this, single, String.join(",", params.getAcceptTypes()),
                        params.isCaptureEnabled() ? "camera" : "");
                return true;
            }
        });
    }

    public void onDestroy() {
        destroy();
    }
}
