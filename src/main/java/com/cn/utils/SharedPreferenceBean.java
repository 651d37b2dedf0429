package com.cn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String entries kept in the app's SharedPreferences of the given name.
 */
public class SharedPreferenceBean {
    private final SharedPreferences preferences;

    public SharedPreferenceBean(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or null when the key has none.
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public void putValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
