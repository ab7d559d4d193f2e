/*
 * Forwards lifecycle events, registrations and payments to KsAppLog, but only after initialize has
 * found both meta-data values. Each method checks started, so calls made before initialize, or
 * after it failed, never reach KsAppLog.
 */
package com.garrezo.ads.internal.stats.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.events.BaseEventReporter;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.MetaDataReader;
import com.garrezo.ads.util.StringUtils;
import com.kuaishou.applog.KsAppLog;

/**
 * Conversions to Kuaishou's app log, started from HK_KS_APP_ID and HK_KS_APP_NAME; without them
 * nothing is forwarded.
 */
public class KsEventReporter extends BaseEventReporter {
    public static final String TAG = "KsEventReporter";
    /**
     * Starts false, and initialize sets it to true only when it has started KsAppLog.
     */
    public boolean started;

    @Override
    public void initialize(@NonNull Context context) {
        String appId = MetaDataReader.getString(context, AppConfig.KS_APP_ID_KEY);
        String appName = MetaDataReader.getString(context, AppConfig.KS_APP_NAME_KEY);
        // An empty value counts as missing. Numeric meta-data still works, because
        // MetaDataReader.getString turns it into text.
        started = StringUtils.isNotEmpty(appId) && StringUtils.isNotEmpty(appName);
        if (started) {
            // Started with the application context passed in, before any page event is sent.
            KsAppLog.start(context, appId, appName);
        } else {
            Logger.w(TAG, "HK_KS_APP_ID or HK_KS_APP_NAME meta-data not configured!");
        }
    }

    @Override
    public void onGameResume(@NonNull Activity activity) {
        if (started) {
            KsAppLog.onPageResume(activity);
        }
    }

    @Override
    public void onGamePause(@NonNull Activity activity) {
        if (started) {
            KsAppLog.onPagePause(activity);
        }
    }

    @Override
    public void reportRegister() {
        if (started) {
            // KsAppLog.onRegister and onPay take no arguments, so register and payment events
            // carry no details.
            KsAppLog.onRegister();
        }
    }

    @Override
    public void reportPurchase() {
        if (started) {
            KsAppLog.onPay();
        }
    }
}
