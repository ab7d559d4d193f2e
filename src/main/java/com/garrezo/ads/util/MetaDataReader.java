/*
 * Gives the host app's application meta-data values as int or text. Every call asks PackageManager
 * again, and no value is cached.
 */
package com.garrezo.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the host app's application &lt;meta-data&gt;.
 */
public final class MetaDataReader {

    /**
     * An unknown package or an application without meta-data both give null, the same as a missing
     * key.
     */
    private static Object get(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when the key is missing or not a number.
     */
    public static int getInt(Context context, String key) {
        // Numbers are truncated by intValue, so a float 3.9 gives 3. Text is trimmed and parsed,
        // so " 12 " gives 12, while "abc" gives 0.
        Object value = get(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * null when the key is missing; numbers are given as text.
     */
    public static String getString(Context context, String key) {
        Object value = get(context, key);
        // Other value types become text through toString: an Integer 945 becomes "945", and a
        // Boolean true becomes "true".
        return value == null ? null : value.toString();
    }
}
