/*
 * Reads and writes int values by key in the SDK's own private SharedPreferences file. Writes use
 * apply(), so a read just after a write already sees the new value.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small int values kept in the SDK's SharedPreferences.
 */
public class SPUtil {
    private final SharedPreferences preferences;

    public SPUtil(Context context) {
        preferences = context.getSharedPreferences("com.prilatec.sdk.userinfo", Context.MODE_PRIVATE);
    }

    /**
     * defaultValue is returned when the key has never been set.
     */
    public int getData(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
