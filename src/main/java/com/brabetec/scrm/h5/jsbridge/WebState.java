/*
 * Mutable holder for what a web page and its native host share: the hosting activity, title view
 * and wrapper, plus the names of JavaScript functions the native side calls back. One instance is
 * made per web view and handed to its JsBridge, so both sides see the same values. No
 * synchronization is done.
 */
package com.brabetec.scrm.h5.jsbridge;

import com.brabetec.scrm.h5.H5WebActivity;
import com.brabetec.scrm.view.H5TitleView;

public class WebState {

    private H5WebActivity activity;
    private WebViewWrapper webView;
    private H5TitleView titleView;
    private String jsFunctionName;//临时回调的js方法名
    /**
     * Non-null from the start, so a back listener name exists even if the page never sets one.
     */
    private String backListenerName = "goback";//回退监听的js方法名，默认为goback
    /**
     * Stays null until set, unlike the back listener.
     */
    private String titleListenerName = null;
    /**
     * Reset to null by the web views once the share listener has been run.
     */
    private String shareListenerName;

    public String getJsFunctionName() {
        return jsFunctionName;
    }

    public void setJsFunctionName(String jsFunctionName) {
        this.jsFunctionName = jsFunctionName;
    }

    public String getBackListenerName() {
        return backListenerName;
    }

    public void setBackListenerName(String backListenerName) {
        this.backListenerName = backListenerName;
    }

    public H5TitleView getTitleView() {
        return titleView;
    }

    public void setTitleView(H5TitleView titleView) {
        this.titleView = titleView;
    }

    public H5WebActivity getActivity() {
        return activity;
    }

    public void setActivity(H5WebActivity activity) {
        this.activity = activity;
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setWebView(WebViewWrapper webView) {
        this.webView = webView;
    }

    public String getTitleListenerName() {
        return titleListenerName;
    }

    public void setTitleListenerName(String titleListenerName) {
        this.titleListenerName = titleListenerName;
    }

    public String getShareListenerName() {
        return shareListenerName;
    }

    public void setShareListenerName(String shareListenerName) {
        this.shareListenerName = shareListenerName;
    }
}
