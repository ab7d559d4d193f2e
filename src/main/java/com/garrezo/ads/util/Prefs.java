/*
 * Stores the SDK's keys in one private preferences file. The file is looked up through AppContext
 * on every call, so AppContext must have a context before the first read or write.
 */
package com.garrezo.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrezo.ads.core.AppContext;

/**
 * The SDK's own SharedPreferences, opened through AppContext.
 */
public final class Prefs {
    public static final String PREFS_NAME = "hk_ads";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after a write sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key reads as null for strings and as 0 for longs, so a stored 0 and an absent
        // key look the same.
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
