/*
 * Builds com.bytedance SDK AdSlot requests from an AdSlotConfig for full-screen, interstitial and
 * rewarded ads. Each slot asks for exactly one ad with deep links allowed.
 */
package com.garrezo.ads.b.f.toutiao;

import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.garrezo.ads.core.AppContext;
import com.garrezo.ads.core.loader.AdSlotConfig;

public class AdSlotFactory {

    public static AdSlot buildFullScreenSlot(AdSlotConfig adConfig) {
        Context context = AppContext.getContext();
        // Image size is fixed at 1080 by 1920. Orientation is 1 when the current configuration is
        // portrait and 2 for any other value, read through AppContext at build time, so AppContext
        // must already hold a context.
        return new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2)
                .build();
    }

    public static AdSlot buildInteractionSlot(AdSlotConfig adConfig) {
        int wide = adConfig.getWide();
        int high = adConfig.getHigh();
        // Width and height from the config are passed unchanged as both the express view size and
        // the image size.
        return new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(wide, high)
                .setImageAcceptedSize(wide, high)
                .build();
    }

    public static AdSlot buildRewardSlot(AdSlotConfig adConfig) {
        Context context = AppContext.getContext();
        // Same fixed size and orientation rule as the full-screen slot, plus the reward name and
        // amount taken from the config.
        return new AdSlot.Builder()
                .setCodeId(adConfig.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(adConfig.getRewardName())
                .setRewardAmount(adConfig.getRewardNums())
                .setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2)
                .build();
    }
}
