/*
 * Adapts the com.qq.e ad SDK to the AdProvider interface for rewarded video and interstitial ads,
 * and ignores full-screen requests. initialize reads the app id from manifest meta-data. Each load
 * call then builds a fresh SDK ad object wired to one of two long-lived SDK listener fields. Those
 * listeners flip the ready flags and forward events to the caller's listener, which is supplied
 * only at show time. Calls need the order initialize, attachActivity (for interstitials), load,
 * then showRewardVideo or setInterstitialListener. A show call does nothing until the SDK has
 * reported the ad cached or received.
 */
package com.garrezo.ads.b.f.gdt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.loader.AdProvider;
import com.garrezo.ads.core.loader.AdSlotConfig;
import com.garrezo.ads.core.loader.FullscreenAdListener;
import com.garrezo.ads.core.loader.InterstitialAdListener;
import com.garrezo.ads.core.loader.RewardedAdListener;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.MetaDataReader;
import com.garrezo.ads.util.StringUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtAdLoader implements AdProvider {

    public static final String TAG = "GDTAdLoader";
    /**
     * Application context from initialize; rewarded videos are built with it, while interstitials
     * use the attached activity instead.
     */
    public Context context;

    /**
     * Stays null until initialize finds a positive id; while null, both load methods return at
     * once and isRewardVideoReady is false.
     */
    @Nullable
    public String appId = null;
    public RewardVideoAD rewardVideoAd;
    /**
     * Set true only by the SDK's cache callback and cleared when the video starts showing.
     */
    public boolean rewardReady;
    /**
     * Supplied by each showRewardVideo call; the SDK callbacks below forward to whichever listener
     * was set last.
     */
    public RewardedAdListener rewardListener;

    /**
     * Set by attachActivity and passed to the interstitial constructor, so it must be attached
     * before loadInterstitial.
     */
    public Activity activity;
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Reset by each loadInterstitial, set when the SDK reports the ad received, and cleared on
     * exposure.
     */
    public boolean interstitialReady;

    /**
     * Set by setInterstitialListener, which also triggers the show; the opened, clicked and closed
     * callbacks forward to it.
     */
    public InterstitialAdListener interstitialListener;

    /**
     * Shared by every RewardVideoAD this loader creates; readiness waits for onVideoCached, not
     * onADLoad. Events map to the caller as follows: show to onAdShown, reward to onRewarded,
     * click to onAdRequested, completion to onAdClosed, close to onAdDismissed.
     */
    public final RewardVideoADListener rewardVideoAdListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            Logger.log(TAG, "onADLoad: 激励视频广告加载成功");
        }

        @Override
        public void onVideoCached() {
            Logger.log(TAG, "onVideoCached: 激励视频广告缓存成功");
            rewardReady = true;
        }

        @Override
        public void onADShow() {
            Logger.log(TAG, "onADShow: 激励视频广告展示成功");
            rewardReady = false;
            rewardListener.onAdShown();
        }

        @Override
        public void onADExpose() {
            Logger.log(TAG, "onADExpose: 激励视频广告曝光");
        }

        @Override
        public void onReward() {
            Logger.log(TAG, "onReward: 发放奖励");
            rewardListener.onRewarded();
        }

        @Override
        public void onADClick() {
            Logger.log(TAG, "onADClick: 激励视频广告点击");
            rewardListener.onAdRequested();
        }

        @Override
        public void onVideoComplete() {
            Logger.log(TAG, "onVideoComplete: 激励视频广告播放完成");
            rewardListener.onAdClosed();
        }

        @Override
        public void onADClose() {
            Logger.log(TAG, "onADClose: 激励视频广告关闭");
            rewardListener.onAdDismissed();
        }

        @Override
        public void onError(AdError adError) {
            // Errors are only logged and touch neither rewardReady nor the caller's listener.
            Logger.log(TAG, "onError: 激励视频广告错误 code= " +
                    adError.getErrorCode() +
                    ", message= " +
                    adError.getErrorMsg());
        }
    };

    /**
     * Shared by every UnifiedInterstitialAD from loadInterstitial. Receive marks the ad ready and
     * exposure clears it. Opened, clicked and closed are forwarded as onAdRewardEarned, onAdShown
     * and onAdDismissed.
     */
    public final UnifiedInterstitialADListener interstitialAdListener = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
            Logger.log(TAG, "onADReceive: 插屏广告渲染成功");
            interstitialReady = true;
        }

        @Override
        public void onNoAD(AdError adError) {
            // A failed load is only logged; interstitialReady stays false from the reset in
            // loadInterstitial, so setInterstitialListener shows nothing.
            Logger.log(TAG, "onNoAD: 插屏广告加载失败 " +
                    adError.getErrorMsg()
            );
        }

        @Override
        public void onADOpened() {
            Logger.log(TAG, "onADOpened: 插屏广告打开");
            interstitialListener.onAdRewardEarned();
        }

        @Override
        public void onADExposure() {
            Logger.log(TAG, "onADExposure: 插屏广告曝光");
            interstitialReady = false;
        }

        @Override
        public void onADClicked() {
            Logger.log(TAG, "onADClicked: 插屏广告点击");
            interstitialListener.onAdShown();
        }

        @Override
        public void onADLeftApplication() {
            Logger.log(TAG, "onADLeftApplication: 插屏广告-离开次App");
        }

        @Override
        public void onADClosed() {
            Logger.log(TAG, "onADClosed: 插屏广告关闭");
            interstitialListener.onAdDismissed();
        }
    };

    @Override
    public void initialize(@NonNull final Context context) {
        Logger.log(TAG, "初始化广点通广告SDK");
        this.context = context;
        // A non-positive value leaves appId null, which turns both load methods into no-ops; a
        // positive id is kept as its decimal string.
        int gdtAppId = MetaDataReader.getInt(context, AppConfig.GDT_AD_APP_ID_KEY);
        if (gdtAppId > 0) {
            appId = String.valueOf(gdtAppId);
        } else {
            Log.e(TAG, "HK_GDT_AD_APP_ID meta-data not configured!");
        }
    }

    @Override
    public void loadFullscreen(@NonNull AdSlotConfig config) {
        // ignore
    }

    @Override
    public void loadInterstitial(@NonNull AdSlotConfig config) {
        if (appId == null) {
            return;
        }
        // Cleared before the request so setInterstitialListener cannot show the new ad before the
        // SDK reports it received.
        interstitialReady = false;
        interstitialAd = new UnifiedInterstitialAD(activity, appId, config.getCodeId(), interstitialAdListener);
        interstitialAd.loadAD();
    }

    @Override
    public void loadRewardVideo(@NonNull AdSlotConfig config) {
        if (appId == null) {
            return;
        }
        // Each call replaces the previous ad object and uses the context from initialize, not the
        // activity.
        rewardVideoAd = new RewardVideoAD(context, appId, config.getCodeId(), rewardVideoAdListener);
        rewardVideoAd.loadAD();
    }

    @Override
    public boolean isRewardVideoReady() {
        // All three must hold: a non-empty app id, an ad object from loadRewardVideo and a
        // completed cache callback.
        return StringUtils.isNotEmpty(appId) && rewardVideoAd != null && rewardReady;
    }

    @Override
    public void setInterstitialListener(@NonNull InterstitialAdListener listener) {
        // The listener is stored before show() so callbacks from the shown ad reach it; without a
        // received ad the call only stores the listener.
        this.interstitialListener = listener;
        if (interstitialAd != null && interstitialReady) {
            interstitialAd.show();
        }
    }

    @Override
    public void setFullscreenListener(@NonNull FullscreenAdListener listener) {
        // ignore
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showRewardVideo(int rewardIndex, @NonNull RewardedAdListener listener) {
        // Stored before showAD() for the same reason; if nothing is cached yet, the call only
        // replaces the listener.
        this.rewardListener = listener;
        if (rewardVideoAd != null && rewardReady) {
            rewardVideoAd.showAD();
        }
    }
}
