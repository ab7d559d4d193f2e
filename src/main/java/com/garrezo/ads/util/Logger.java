/*
 * One static switch gates all SDK logging. i, w and debug write to android.util.Log only while it
 * is on, and warn and log simply call w and debug.
 */
package com.garrezo.ads.util;

import android.util.Log;

/**
 * The SDK's log output, switched by GarreZoAds.setLoggerEnabled; on by default.
 */
public final class Logger {

    /**
     * While false, messages are dropped, not buffered, so turning logging back on does not replay
     * them.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        w(tag, message);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
