/*
 * System WebView counterpart of the Crosswalk view in this package. It is set up for H5 pages with
 * JavaScript, DOM storage and file access enabled, and UTF-8 as the default text encoding, and it
 * exposes a JsBridge to page scripts as SysClientJs. The view and its bridge share one WebState:
 * bind stores the activity, title view and wrapper there, and the listener-name getters read the
 * values back. Each finished page load triggers the page's setInitData(), and shareAndNotify runs
 * a stored share listener once.
 */
package com.brabetec.scrm.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabetec.scrm.h5.jsbridge.JsBridge;
import com.brabetec.scrm.h5.jsbridge.WebState;
import com.brabetec.scrm.h5.jsbridge.WebViewWrapper;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.view.H5TitleView;
import com.brabetec.scrm.voice.SoundRecordUtil;

/**
 * Only a Context constructor exists, so the view is created in code and not inflated from layout
 * XML.
 */
@SuppressLint("ViewConstructor")
public class YYWebView extends WebView {

    private WebState state = new WebState();

    /**
     * Given the same state object as this view, so values the bridge stores there are what the
     * getters below return.
     */
    private JsBridge jsBridge = new JsBridge(state);


    @SuppressLint("SetJavaScriptEnabled")
    public YYWebView(Context context) {
        super(context);
            // Scroll bars are drawn over the content inside the padding, taking no layout space.
            this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // 1 设置与Js交互的权限
            WebSettings webSettings = this.getSettings();
            webSettings.setJavaScriptEnabled(true);//android通过webview使用javascript
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);
            //是否有缩放机制
            webSettings.setSupportZoom(true);
            webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
            webSettings.setDomStorageEnabled(true);//允许DOM储存
            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // setMixedContentMode only exists from API 21, and older versions keep the platform
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // no http content in an https page
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // Contents debugging is a static switch that affects every WebView in the process, and
            // it is enabled only in test mode on API 19 and up.
            if (AppInfo.isTestMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }

        // 7 Android向webview中动态注入JS代码，webview.loadUrl("javascript:js代码")
            setWebViewClient(new WebViewClient(){

                // Certificate errors are left to the base client's default handling.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after each finished page load, and the javascript: URL executes
                    // setInitData() inside the loaded page.
                    StringBuilder js = new StringBuilder();
                    js.append("javascript:");
                    js.append("setInitData()");
                    YYWebView.this.loadUrl(js.toString());
                }

            });
        registerJsInterface();
    }


    private void registerJsInterface() {
        addJavascriptInterface(jsBridge, "SysClientJs");
    }

    /**
     * Until this is called, the shared state's activity, title view and wrapper remain null.
     */
    public void bind(WebViewWrapper webViewWrapper, H5WebActivity h5WebActivity, H5TitleView h5TitleView) {
        state.setActivity(h5WebActivity);
        state.setTitleView(h5TitleView);
        state.setWebView(webViewWrapper);
    }

    /**
     * 执行分享回调
     */
    public void shareAndNotify() {
        String shareListenerName = state.getShareListenerName();
        // Skipped when no share listener is stored. A listener named onShare is run as
        // javascript:onShare(), and the name is then cleared, so it runs only once until it is set
        // again.
        if (!StringUtils.isEmpty(shareListenerName)) {
            LogUtil.logDebug("分享", "成功");
            ToastUtils.showToast("分享成功");
            StringBuilder js = new StringBuilder();
            js.append("javascript:");
            js.append(String.format("%s()", shareListenerName));
            YYWebView.this.loadUrl(js.toString());
            state.setShareListenerName(null);
        }
    }

    public String getJsFunctionName() {
        return state.getJsFunctionName();
    }

    public SoundRecordUtil getSoundRecordUtil() {
        return jsBridge.getVoiceRecorder();
    }

    public String getBackListenerName() {
        return state.getBackListenerName();
    }

    public String getTitleListenerName() {
        return state.getTitleListenerName();
    }
}
