/*
 * Does the work behind the static facade. It is a singleton that holds the application context and
 * the current main activity. Ad calls go to AdLoaderManager and user calls to UserService.
 * Lifecycle events go to the ad loader, the event reporter, GameStateNotifier and
 * PlayDurationStatsService. initialize must run first: it stores the context that AppContext and
 * the lifecycle methods read, and it creates the ad providers. Activation is attempted from
 * initialize below Android Q when the phone-state permission is already held, and after every
 * permission result.
 */
package com.garrezo.ads.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.garrezo.ads.OnRewardedListener;
import com.garrezo.ads.ResultCallback;
import com.garrezo.ads.events.EventReporterManager;
import com.garrezo.ads.core.loader.AdLoaderManager;
import com.garrezo.ads.user.UserService;
import com.garrezo.ads.internal.stats.PlayDurationStatsService;
import com.garrezo.ads.util.DeviceInfo;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.PermissionUtils;
import com.garrezo.ads.util.ThreadUtils;

import java.util.List;

/**
 * 实际类
 */
public class GarreZoAdsImpl {

    public static final String READ_PHONE_STATE_PERMISSION =
            Manifest.permission.READ_PHONE_STATE;
    public static final String READ_EXTERNAL_STORAGE_PERMISSION =
            Manifest.permission.READ_EXTERNAL_STORAGE;

    public static final String TAG = "GarreZoAds";
    @SuppressLint("StaticFieldLeak")
    public static GarreZoAdsImpl instance = null;

    /**
     * Set only by initialize. Both getContext and AppContext return this value.
     */
    public Context appContext;
    /**
     * Set by onActivityCreated and cleared by onActivityDestroyed. Pause and resume events reach
     * EventReporterManager only while it is set.
     */
    public Activity currentActivity;

    @NonNull
    public Context getContext() {
        return appContext;
    }

    @NonNull
    public static GarreZoAdsImpl getInstance() {
        if (instance == null) {
            synchronized (GarreZoAdsImpl.class) {
                if (instance == null) {
                    instance = new GarreZoAdsImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Guards the public ad and user calls: a call from a background thread fails at once with
     * IllegalStateException naming the method.
     */
    public static void checkCalledOnMainThread(String method) {
        if (!ThreadUtils.isMainThread()) {
            throw new IllegalStateException(
                    "方法 " + method + "不能在子线程中调用！"
            );
        }
    }

    /**
     * Checking readiness also reports a rewarded request and, when the ad is not ready, starts
     * loading a fresh rewarded slot.
     */
    public boolean isRewardVideoAdReady() {
        checkCalledOnMainThread("isRewardVideoAdReady");
        return AdLoaderManager
                .getInstance()
                .isRewardVideoReady();
    }

    public void showRewardVideo(
            int rewardIndex,
            @NonNull OnRewardedListener listener) {
        checkCalledOnMainThread("showRewardVideoAd");
        AdLoaderManager.getInstance()
                .showRewardVideo(rewardIndex, listener);
    }

    public void requestPermissions(@NonNull Activity activity) {
        String[] permissions = {
                READ_PHONE_STATE_PERMISSION,
                READ_EXTERNAL_STORAGE_PERMISSION
        };
        // From Android Q on, only external storage is requested, so the phone-state branch in
        // onRequestPermissionsResult cannot match there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{READ_EXTERNAL_STORAGE_PERMISSION};
        }
        // Nothing is requested when every listed permission is already held. 233 is the code that
        // onRequestPermissionsResult matches.
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            // 权限请求码
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    233
            );
        }
    }

    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {
        // 回调权限判断
        if (requestCode == 233) {
            // Only the first entry is checked. Below Q that entry is phone state, because of the
            // array order in requestPermissions.
            if (permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(READ_PHONE_STATE_PERMISSION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "onRequestPermissionsResult: 读取手机imei权限已获取");
                DeviceInfo.persistImei(appContext);
            }
        }
        // Runs for any request code and any grant outcome. Activator itself skips the request once
        // activation has succeeded.
        Activator.activate();
    }

    public void onActivityDestroyed() {
        currentActivity = null;
        AdLoaderManager.getInstance().onActivityDestroyed();
        // Stops the stats service started in initialize. onActivityResumed starts it again when it
        // is not found running.
        PlayDurationStatsService.stop(appContext);
    }

    public void onActivityPaused() {
        if (currentActivity != null) {
            EventReporterManager.getInstance()
                    .onGamePause(currentActivity);
        }
        // Observers get -1 here and 1 on resume. The fullscreen timer is stopped next, so no timed
        // ad fires while the game is paused.
        GameStateNotifier.getInstance().notifyPaused();
        AdLoaderManager.getInstance().onActivityPaused();
    }

    public void onActivityResumed() {
        if (currentActivity != null) {
            EventReporterManager.getInstance()
                    .onGameResume(currentActivity);
        }
        GameStateNotifier.getInstance().notifyResumed();
        AdLoaderManager.getInstance().onActivityResumed();
        // 检查服务是否正常
        ActivityManager am =
                (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return;
        boolean isServiceRunning = false;
        // At most four running services are inspected. If the stats service is not among them, it
        // counts as stopped and start is called again.
        List<ActivityManager.RunningServiceInfo> services =
                am.getRunningServices(4);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service
                        .getClassName()
                        .equals(PlayDurationStatsService.class.getName())) {
                    isServiceRunning = true;
                }
            }
        }
        if (!isServiceRunning) {
            PlayDurationStatsService.start(appContext);
        }
    }

    public void onActivityCreated(@NonNull Activity activity) {
        currentActivity = activity;
        // Provider attachment and the requests for all three slot configs happen here, so every
        // new main activity reloads the slots.
        AdLoaderManager.getInstance().attachActivity(activity);
    }

    public void getUniqueUser(ResultCallback<String> callback) {
        checkCalledOnMainThread("getUniqueUser");
        UserService.getInstance()
                .requestUid(callback);
    }

    public void showInterstitialAd() {
        checkCalledOnMainThread("showInterstitialAd");
        AdLoaderManager.getInstance().showInterstitialAd();
    }

    public void initialize(@NonNull Context context) {
        // Stored first, because AppContext.getContext returns this field.
        appContext = context;
        Logger.i(TAG, "ua = " + DeviceInfo.getUserAgent(context));
        UserService.getInstance().init();
        // Creates the TT and GDT providers. Slot configs are not requested until
        // onActivityCreated.
        AdLoaderManager.getInstance().initialize(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PermissionUtils.hasPermission(
                context,
                READ_PHONE_STATE_PERMISSION)) {
            Activator.activate();
        }
        PlayDurationStatsService.start(context);
        EventReporterManager.getInstance().initialize(context);
    }
}
