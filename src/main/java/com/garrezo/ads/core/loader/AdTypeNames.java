/*
 * Maps each AdType to the name the server API uses in slot requests and event reports.
 */
package com.garrezo.ads.core.loader;

/**
 * 广告类型对应的接口名称
 */
public class AdTypeNames {

    public static String toApiName(AdType adType) {
        switch (adType) {
            case REWARDED:
                return "rewardVideo";
            case INTERSTITIAL:
                return "interaction";
            case FULLSCREEN:
                return "fullscreen";
            default:
                // Unreachable for the three current constants.
                return null;
        }
    }
}
