/*
 * Reads and writes one private SharedPreferences file, supporting only booleans and strings.
 */
package com.brabetec.scrm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存储，值的类型由默认值（读）或值本身（写）决定
 */
public class PreferenceUtils {

    private static final String NAME = "scrm_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // Any non-Boolean default is cast to String, so it must be a String or null.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other values are stored through toString, so an integer 5 reads back as the string
            // "5".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background and returns at once.
        editor.apply();
    }
}
