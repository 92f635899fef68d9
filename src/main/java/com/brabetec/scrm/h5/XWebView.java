/*
 * Crosswalk-based web view that loads H5 pages with JavaScript, DOM storage and file access
 * enabled and caching turned off, and exposes a JsBridge to page scripts under the name
 * SysClientJs. The view and its bridge share one WebState instance. bind fills in the activity,
 * title view and wrapper there, and the listener-name getters read their values from it. After
 * each finished load the page's global setInitData() is run, and shareAndNotify later calls the
 * page's stored share listener once.
 */
package com.brabetec.scrm.h5;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.brabetec.scrm.h5.jsbridge.JsBridge;
import com.brabetec.scrm.h5.jsbridge.WebState;
import com.brabetec.scrm.h5.jsbridge.WebViewWrapper;
import com.brabetec.scrm.util.AppInfo;
import com.brabetec.scrm.util.LogUtil;
import com.brabetec.scrm.util.StringUtils;
import com.brabetec.scrm.util.ToastUtils;
import com.brabetec.scrm.view.H5TitleView;
import com.brabetec.scrm.voice.SoundRecordUtil;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class XWebView extends XWalkView {

    /**
     * Created per view and passed to the bridge below, so the bridge and this view's getters see
     * the same fields.
     */
    private WebState state = new WebState();

    private JsBridge jsBridge = new JsBridge(state);

    public XWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);//android通过webview使用javascript
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(false);
        //是否有缩放机制
        getSettings().setSupportZoom(true);
        getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        getSettings().setDomStorageEnabled(true);//允许DOM储存
        getSettings().setAllowFileAccess(true);
        // Pages are always fetched from the network rather than served from the cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote debugging is a global Crosswalk preference, switched on only when the app runs in
        // test mode.
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, AppInfo.isTestMode());

        setResourceClient(new XWalkResourceClient(XWebView.this) {
            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                StringBuilder js = new StringBuilder();
                // The javascript: prefix makes loadUrl run the rest as script in the current page,
                // here calling its global setInitData().
                js.append("javascript:");
                js.append("setInitData()");
                XWebView.this.loadUrl(js.toString());
            }

        });
        registerJsInterface();
    }


    private void registerJsInterface() {
        addJavascriptInterface(jsBridge, "SysClientJs");
    }



    /**
     * Until this runs, the shared state's activity, title view and wrapper are all null.
     */
    public void bind(WebViewWrapper webViewWrapper, H5WebActivity h5WebActivity, H5TitleView h5TitleView) {
        state.setActivity(h5WebActivity);
        state.setTitleView(h5TitleView);
        state.setWebView(webViewWrapper);

    }


    public String getJsFunctionName() {
        return state.getJsFunctionName();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键不在此处理，返回false
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 执行分享回调
     */
    public void shareAndNotify() {
        String shareListenerName = state.getShareListenerName();
        // Does nothing when no name is stored. A stored name such as onShare becomes
        // javascript:onShare(), and the name is then cleared so the listener fires only once per
        // registration.
        if (!StringUtils.isEmpty(shareListenerName)) {
            LogUtil.logDebug("分享", "成功");
            ToastUtils.showToast("分享成功");
            StringBuilder js = new StringBuilder();
            js.append("javascript:");
            js.append(String.format("%s()", shareListenerName));
            this.loadUrl(js.toString());
            state.setShareListenerName(null);
        }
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
