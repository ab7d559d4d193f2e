/*
 * Counter kept in Prefs, so it continues across app restarts, that lets one interstitial through
 * every frequency calls.
 */
package com.garrezo.ads.core.loader;

import android.util.Log;

import com.garrezo.ads.util.Prefs;

/**
 * 插屏广告拦截器
 */

public class InterstitialAdInterceptor {

    public static final String TAG = "InterstitialAdIntercept";
    public static final String SHOWED_COUNT_KEY =
            "INTERSTITIAL_AD_SHOWED_COUNT";

    public final int frequency;
    public long requestCount;

    public InterstitialAdInterceptor(int showFrequency) {
        this.frequency = showFrequency;
        this.requestCount = Prefs.getLong(SHOWED_COUNT_KEY);
    }

    public boolean shouldIntercept() {
        requestCount++;
        Log.d(TAG, "intercept: RequestedCount = " + requestCount);
        Prefs.putLong(SHOWED_COUNT_KEY, requestCount);
        // Example with frequency 3 and a stored count of 0: calls 1 and 2 are intercepted and call
        // 3 shows. A frequency of 0 or 1 never intercepts.
        return frequency > 1 && (requestCount % frequency) != 0;
    }
}
