/*
 * Rewarded ad events. AdLoaderManager reports them and passes onRewarded on to the caller's
 * listener.
 */
package com.garrezo.ads.core.loader;

/**
 * 激励视频广告事件监听器
 */
public interface RewardedAdListener {

    void onAdRequested();

    void onAdDismissed();

    void onAdShown();

    void onAdClosed();

    void onRewarded();
}
