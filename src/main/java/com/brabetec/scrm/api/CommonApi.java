/*
 * Reads one server configuration value by key through the shared ApiClient; failures are only
 * logged, so the callback runs on success alone.
 */
package com.brabetec.scrm.api;

import com.brabetec.scrm.util.AppInfo;
import com.google.gson.JsonObject;

/**
 * 通用接口
 */
public class CommonApi {

    /**
     * 读取服务器配置项，应答 Data.ConfigValue
     */
    public static void getConfigValue(ApiClient.ResponseCallback callback, String configKey) {
        JsonObject request = new JsonObject();
        request.addProperty("TransId", "configValueLogic");
        request.addProperty("ConfigKey", configKey);
        ApiClient.getInstance().postAsync(callback, request, AppInfo.getApiUrl());
    }
}
