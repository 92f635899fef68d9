package com.brabetec.scrm;

import android.app.Application;

/**
 * 应用入口，持有全局实例
 */
public class YYApplication extends Application {

    private static YYApplication instance;

    public static YYApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
