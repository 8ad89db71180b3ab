/*
 * Typed get and save helpers over one private preferences file, named by SP_NAME.
 */
package com.global.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.global.sdk.GMSDK;

/**
 * The SDK's preferences, in one file of the application set by GMSDK.initApplication.
 */
public class SharedPreferencesUtil {

    private static final String SP_NAME = "gm_sdk_sp";

    /**
     * The preferences are looked up on every call, so GMSDK.getApplication must already return the
     * application before any helper is used.
     */
    private static SharedPreferences getSp() {
        return GMSDK.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent; reading a key saved with another type throws
        // ClassCastException.
        return getSp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
