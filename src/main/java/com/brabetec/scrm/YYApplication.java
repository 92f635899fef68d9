package com.brabetec.scrm;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 应用入口，持有全局实例
 */
public class YYApplication extends Application {

    private static YYApplication instance;
    private IWXAPI wxApi;

    public static YYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 微信开放平台接口，首次使用时以应用的APPID创建并注册
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.appid), true);
            wxApi.registerApp(getString(R.string.appid));
        }
        return wxApi;
    }
}
