/*
 * Interstitial ad events. AdLoaderManager reports them and reloads the slot on dismissal.
 */
package com.garrezo.ads.core.loader;

public interface InterstitialAdListener {
    void onAdShown();

    void onAdRewardEarned();

    void onAdDismissed();
}
