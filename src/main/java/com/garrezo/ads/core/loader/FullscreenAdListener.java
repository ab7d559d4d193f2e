/*
 * Fullscreen ad events. AdLoaderManager reports them and reloads the slot on dismissal.
 */
package com.garrezo.ads.core.loader;

/**
 * 监听全屏视频广告相关事件
 */
public interface FullscreenAdListener {

    void onAdRewardEarned();

    void onAdShown();

    void onAdClosed();

    void onAdDismissed();
}
