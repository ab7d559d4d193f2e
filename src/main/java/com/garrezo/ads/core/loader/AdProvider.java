/*
 * Contract each ad platform implements for AdLoaderManager. The load methods take a server slot
 * config. The rewarded show takes its event listener directly, while interstitial and fullscreen
 * ads receive their listeners through setters. AdLoaderManager calls initialize when providers are
 * created, and attachActivity on each main-activity creation just before requesting slots.
 */
package com.garrezo.ads.core.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 广告供应商接口
 */
public interface AdProvider {

    /**
     * 加载激励视频广告
     */
    void loadRewardVideo(@NonNull AdSlotConfig slot);

    /**
     * 显示激励视频广告
     */
    void showRewardVideo(
            int rewardIndex,
            @NonNull RewardedAdListener listener
    );

    /**
     * 激励视频广告是否准备完毕
     */
    boolean isRewardVideoReady();

    /**
     * 加载插屏广告
     */
    void loadInterstitial(@NonNull AdSlotConfig slot);

    /**
     * 设置插屏监听
     *
     * @param listener 监听器
     */
    void setInterstitialListener(@NonNull InterstitialAdListener listener);

    /**
     * 加载全屏视频广告
     */
    void loadFullscreen(@NonNull AdSlotConfig slot);

    /**
     * 设置全屏监听
     *
     * @param listener 监听器
     */
    void setFullscreenListener(@NonNull FullscreenAdListener listener);

    /**
     * 初始化广告插件
     */
    void initialize(@NonNull Context context);

    /**
     * 广告供应商绑定 Activity
     */
    void attachActivity(@NonNull Activity activity);

    /**
     * 广告供应商工厂
     */
    interface AdProviderFactory {
        /**
         * Called once per platform in AdLoaderManager.initProviders.
         */
        AdProvider create();
    }
}
