/*
 * Reads Gson object members as text, treating a missing key and a JSON null alike as the empty
 * string.
 */
package com.brabetec.scrm.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * JSON 取值工具
 */
public class JsonUtils {

    /**
     * 取字符串值，缺失或为 null 时返回空串
     */
    public static String optString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // Numbers and booleans come back in their text form through getAsString.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * 缺失、为 null 或空串时为空
     */
    public static boolean isEmptyValue(JsonObject json, String key) {
        return StringUtils.isEmpty(optString(json, key));
    }
}
