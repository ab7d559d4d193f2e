/*
 * Static entry point of the SDK. Each method forwards to the lazily created GarreZoAdsImpl
 * singleton, except setLoggerEnabled, which switches Logger directly. The host app drives the
 * implementation through the four main-activity lifecycle calls. For permissions it calls
 * requestPermissions and then forwards onRequestPermissionsResult, which is where device
 * activation is tried again. The ad and user methods lead to checks that throw
 * IllegalStateException when called off the main thread.
 */
package com.garrezo.ads;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.garrezo.ads.core.GarreZoAdsImpl;
import com.garrezo.ads.util.Logger;

/**
 * <p>1. 配置集成：</p>
 * <p>在 AndroidManifest.xml 中添加 meta-data：</p>
 * <pre>
 * &lt;application&gt;
 *     ...
 *     &lt;meta-data android:name="HK_APP_ID" android:value="1000" /&gt;
 *     &lt;meta-data android:name="HK_APP_KEY" android:value="demo-app-key" /&gt;
 *     ...
 * &lt;/application&gt;
 * </pre>
 *
 * <p>2. 在主 Activity 中调用：</p>
 *
 * {@link com.garrezo.ads.GarreZoAds#onMainActivityCreated(Activity)}<br>
 * {@link com.garrezo.ads.GarreZoAds#onMainActivityResumed()}<br>
 * {@link com.garrezo.ads.GarreZoAds#onMainActivityPaused()} <br>
 * {@link com.garrezo.ads.GarreZoAds#onMainActivityDestroyed()} <br>
 */
@Keep
public class GarreZoAds {

    public static GarreZoAdsImpl getImpl() {
        return GarreZoAdsImpl.getInstance();
    }

    public static boolean isRewardVideoAdReady() {
        return getImpl().isRewardVideoAdReady();
    }

    public static void getUniqueUser(
            ResultCallback<String> callback
    ) {
        getImpl().getUniqueUser(callback);
    }

    public static void showInterstitialAd() {
        getImpl().showInterstitialAd();
    }

    public static void showRewardVideoAd(
            @NonNull OnRewardedListener listener
    ) {
        // Uses reward index 0, which is later sent to the server with the reward report.
        showRewardVideoAd(0, listener);
    }

    public static void showRewardVideoAd(
            int rewardIndex,
            @NonNull OnRewardedListener listener
    ) {
        getImpl().showRewardVideo(rewardIndex, listener);
    }

    public static void setLoggerEnabled(boolean enable) {
        Logger.setEnabled(enable);
    }

    /**
     * Attaches the activity to the ad providers created during initialization and starts loading
     * all three slot configs, so initialization has to come first.
     */
    public static void onMainActivityCreated(@NonNull Activity activity) {
        getImpl().onActivityCreated(activity);
    }

    public static void onMainActivityResumed() {
        getImpl().onActivityResumed();
    }

    public static void onMainActivityPaused() {
        getImpl().onActivityPaused();
    }

    public static void onMainActivityDestroyed() {
        getImpl().onActivityDestroyed();
    }

    public static void requestPermissions(@NonNull Activity activity) {
        getImpl().requestPermissions(activity);
    }

    public static void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults
    ) {
        // Forwarding this result is what stores the IMEI after the phone-state grant and what
        // triggers another activation attempt.
        getImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
