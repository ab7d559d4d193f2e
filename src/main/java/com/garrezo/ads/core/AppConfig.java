/*
 * Lazily reads the app id and app key from the host manifest's meta-data and caches them in static
 * fields. The other key constants only name further meta-data entries.
 */
package com.garrezo.ads.core;

import android.text.TextUtils;

import com.garrezo.ads.util.MetaDataReader;

public class AppConfig {

    public static final String APP_ID_KEY = "HK_APP_ID";
    public static final String APP_KEY_NAME = "HK_APP_KEY";
    public static final String TT_AD_APP_ID_KEY = "HK_TT_AD_APP_ID";
    public static final String TT_AD_APP_NAME_KEY = "HK_TT_AD_APP_NAME";
    public static final String TT_LOG_APP_ID_KEY = "HK_TT_LOG_APP_ID";
    public static final String TT_LOG_APP_NAME_KEY = "HK_TT_LOG_APP_NAME";
    public static final String GDT_AD_APP_ID_KEY = "HK_GDT_AD_APP_ID";
    public static final String KS_APP_ID_KEY = "HK_KS_APP_ID";
    public static final String KS_APP_NAME_KEY = "HK_KS_APP_NAME";
    public static final String API_BASE_URL_KEY = "HK_API_BASE_URL";
    public static boolean enabled = true;
    public static int cachedAppId = 0;
    public static String cachedAppKey;

    public static int getAppId() {
        // Zero counts as not cached, so a missing or zero id is read from meta-data again on every
        // call.
        if (cachedAppId > 0) {
            return cachedAppId;
        }
        cachedAppId =
                MetaDataReader.getInt(AppContext.getContext(), APP_ID_KEY);
        return cachedAppId;
    }

    public static String getAppKey() {
        if (!TextUtils.isEmpty(cachedAppKey)) {
            return cachedAppKey;
        }
        cachedAppKey =
                MetaDataReader.getString(AppContext.getContext(), APP_KEY_NAME);
        // A missing key is stored as empty. Because empty also fails the cache check above, it is
        // looked up again on the next call.
        if (cachedAppKey == null) {
            cachedAppKey = "";
        }
        return cachedAppKey;
    }
}
