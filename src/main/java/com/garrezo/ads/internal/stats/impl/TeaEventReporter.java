/*
 * Forwards resumes, pauses, registrations and purchases to AppLog, once initialize has found both
 * meta-data values. started guards every forward, so calls made before a successful initialize do
 * nothing.
 */
package com.garrezo.ads.internal.stats.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.events.BaseEventReporter;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.MetaDataReader;
import com.garrezo.ads.util.StringUtils;

/**
 * Conversions to ByteDance's app log, started from HK_TT_LOG_APP_ID and HK_TT_LOG_APP_NAME; without
 * them nothing is forwarded.
 */
public class TeaEventReporter extends BaseEventReporter {
    public static final String TAG = "TeaEventReporter";
    /**
     * Starts false, and initialize sets it to true only after AppLog.init has been called.
     */
    public boolean started;

    @Override
    public void initialize(@NonNull Context context) {
        String appId = MetaDataReader.getString(context, AppConfig.TT_LOG_APP_ID_KEY);
        String appName = MetaDataReader.getString(context, AppConfig.TT_LOG_APP_NAME_KEY);
        // Empty strings count as missing, the same as absent keys.
        started = StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(appName);
        if (started) {
            AppLog.init(context, appId, appName);
        } else {
            Logger.w(TAG, "HK_TT_LOG_APP_ID or HK_TT_LOG_APP_NAME meta-data not configured!");
        }
    }

    @Override
    public void onGameResume(@NonNull Activity activity) {
        if (started) {
            AppLog.onResume(activity);
        }
    }

    @Override
    public void onGamePause(@NonNull Activity activity) {
        if (started) {
            AppLog.onPause(activity);
        }
    }

    @Override
    public void reportRegister() {
        if (started) {
            // Registration and purchase go out as plain named events, "register" and "purchase",
            // with no parameters.
            AppLog.onEvent("register");
        }
    }

    @Override
    public void reportPurchase() {
        if (started) {
            AppLog.onEvent("purchase");
        }
    }
}
