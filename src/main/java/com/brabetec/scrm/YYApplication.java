/*
 * Holds the running Application in a static field and lazily builds two app-wide objects on first
 * request: the WeChat API handle and a shared H5 bridge view.
 */
package com.brabetec.scrm;

import android.app.Application;
import android.os.Build;

import com.brabetec.scrm.h5.jsbridge.WebViewWrapper;
import com.brabetec.scrm.util.AppInfo;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口，持有全局实例
 */
public class YYApplication extends Application {

    private static YYApplication instance;
    private IWXAPI wxApi;
    private WebViewWrapper h5Bridge;

    public static YYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
    }

    /**
     * 微信开放平台接口，首次使用时以应用的APPID创建并注册
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            // The true flag asks the WeChat SDK to check the app signature.
            wxApi = WXAPIFactory.createWXAPI(this, AppInfo.getAppId(), true);
            wxApi.registerApp(AppInfo.getAppId());
        }
        return wxApi;
    }

    /**
     * 全应用共用的H5页面视图，首次使用时创建：当前的安卓系统用系统WebView（模式1），较旧的用Crosswalk（模式0）
     */
    public WebViewWrapper getH5Bridge() {
        if (h5Bridge == null) {
            // Built with the Application context and held by it, so it is not tied to any single
            // activity.
            h5Bridge = new WebViewWrapper(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 1 : 0);
        }
        return h5Bridge;
    }
}
