package com.brabetec.scrm.api;

import com.google.gson.JsonObject;

/**
 * 接口请求回调，在后台线程执行
 */
public interface ApiCallback {

    void onSuccess(JsonObject json);

    /**
     * 请求失败：json 说明失败原因（STATUS 为 -1，MSG 为原因）
     */
    void onError(JsonObject json);
}
