// Stand-in for TT's ad SDK, which is not served: only the members that GarreZoAds calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    public static TTAdConfig config;

    public static TTAdSdk init(Context context, TTAdConfig adConfig) {
        Log.i("TTAdSdk", "stand-in initialized for app " + adConfig.appId + " (" + adConfig.appName + ")");
        config = adConfig;
        return new TTAdSdk();
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
