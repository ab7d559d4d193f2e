/*
 * Reads device identifiers and caches them at two levels: static fields that last for the process,
 * and a private SharedPreferences file that survives restarts. The Android ID and the WebView user
 * agent are looked up in the cache first, then in preferences, then from the system, and the
 * result is saved back on the way out. Reading the IMEI picks an API by SDK level and returns null
 * on any failure. getImeiOrDefault adds caching on top and substitutes DEFAULT_IMEI, while
 * persistImei rereads the device and overwrites the stored value when the read succeeds.
 */
package com.garrezo.ads.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * 设备信息
 */
public final class DeviceInfo {
    public static final String PREFS_NAME = "hk_device_info";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_ANDROID_ID = "ANDROID_ID";
    public static final String KEY_UA = "UA";

    /**
     * Returned by getImeiOrDefault when no IMEI can be read. It is never written to preferences or
     * to cachedImei.
     */
    public static final String DEFAULT_IMEI = "000000000000000";

    /**
     * Process-wide caches. Each getter treats a null or empty value as missing and falls through
     * to preferences.
     */
    public static String cachedImei;
    public static String cachedAndroidId;
    public static String cachedUserAgent;

    /**
     * 获取当前设备品牌，如 HUAWEI、OPPO 等
     *
     * @return 设备品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id;
        // 优先从缓存中读取
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = pref.getString(KEY_ANDROID_ID, null);
        // An empty stored value is treated the same as a missing one.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only a non-empty ID is saved. An empty system result is still placed in
            // cachedAndroidId, but the empty check at the top ignores it, so the next call asks
            // the system again.
            if (!TextUtils.isEmpty(id)) {
                pref.edit().putString(KEY_ANDROID_ID, id).apply();
            }
        }
        cachedAndroidId = id;
        return id;
    }

    /**
     * 获取 WebView 的 User-Agent，结果会缓存
     *
     * @return User-Agent
     */
    public static String getUserAgent(Context context) {
        // 多线程锁，确保只有一个线程初始化 WebView 对象。
        synchronized (DeviceInfo.class) {
            // Because the check runs inside the lock, a second caller waits for the first to
            // finish and then returns the value the first one cached.
            if (!TextUtils.isEmpty(cachedUserAgent)) {
                return cachedUserAgent;
            }
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String ua = pref.getString(KEY_UA, null);
            if (TextUtils.isEmpty(ua)) {
                // 通过临时 WebView 读取默认 UA
                WebView webView = new WebView(context);
                ua = webView.getSettings().getUserAgentString();
                // The value is saved even if it is empty. The empty checks reject an empty value,
                // so a later call would create a WebView again.
                pref.edit().putString(KEY_UA, ua).apply();
                // 销毁临时 WebView
                webView.destroy();
            }
            cachedUserAgent = ua;
            return ua;
        }
    }

    public static String getDeviceModel() {
        // Example: MODEL "X1" with RELEASE "10" gives "X1(10)".
        return android.os.Build.MODEL + "(" + android.os.Build.VERSION.RELEASE + ")";
    }

    /**
     * 从设备中读取 IMEI，失败将返回 null
     *
     * @param context context
     * @return IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei(int) is public from API 26. Slot 0 is the first SIM slot.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return tm.getImei(0);
                }
                // On API 21 to 25 the method is looked up by reflection, so if the device lacks it
                // the result is null rather than an error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return getImeiViaReflection(tm);
                }
                // Below API 21, getDeviceId is used.
                return tm.getDeviceId();
            }
        } catch (Exception ignore) {
        }
        // Reached when there is no TelephonyManager or when any call throws, for example a
        // SecurityException when the phone-state permission is missing.
        return null;
    }

    public static String getImeiViaReflection(TelephonyManager tm) {
        try {
            // Looks on the runtime class, so getMethod also finds a public getImei declared on a
            // subclass.
            Method tmMethod = tm.getClass().getMethod("getImei", int.class);
            // Passes slot 0, matching the API 26 path above.
            Object imei = tmMethod.invoke(tm, 0);
            if (imei != null) {
                // A result that is not a String throws a ClassCastException, which is caught below
                // and yields null.
                return (String) imei;
            }
        } catch (Exception e) {
            // 后续将返回 null
        }
        return null;
    }

    /**
     * 获取手机的 IMEI，失败则返回默认值
     *
     * @param context context
     * @return IMEI
     */
    public static String getImeiOrDefault(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A value found in preferences is returned but not copied into cachedImei, so later calls
        // read preferences again.
        String imei = pref.getString(KEY_IMEI, null);
        if (TextUtils.isEmpty(imei)) {
            imei = getImei(context);
            // A null read leaves both cachedImei and preferences untouched, so each later call
            // tries the device again.
            if (imei != null) {
                cachedImei = imei;
                pref.edit().putString(KEY_IMEI, imei).apply();
            }
        }
        // Example: nothing is cached, nothing is stored, and readImei returns null, so the result
        // is DEFAULT_IMEI.
        return TextUtils.isEmpty(imei) ? DEFAULT_IMEI : imei;
    }

    /**
     * 不会请求权限，读取失败则返回 null
     *
     * @param context context
     * @return IMEI
     */
    public static String getImei(Context context) {
        // Delegates straight to readImei and adds no caching.
        return readImei(context);
    }

    /**
     * Unlike getImeiOrDefault, this skips both caches and rereads the device, then stores a
     * non-null result in cachedImei and in preferences.
     */
    public static void persistImei(Context context) {
        String imei = getImei(context);
        if (imei != null) {
            cachedImei = imei;
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            pref.edit().putString(KEY_IMEI, imei).apply();
        }
    }
}
