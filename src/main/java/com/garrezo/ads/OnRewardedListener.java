/*
 * A single-method listener given to showRewardVideoAd, usually as a lambda.
 */
package com.garrezo.ads;

/**
 * Called once the rewarded video has earned its reward.
 */
public interface OnRewardedListener {
    void onRewarded();
}
