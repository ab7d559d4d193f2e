/*
 * Reports ad events to the server. Each method turns the AdType into its API name with
 * AdTypeNames, builds the request through ApiClient and enqueues it with one shared callback. That
 * callback ignores both success and failure, so callers learn nothing of a failed report.
 */
package com.garrezo.ads.core.loader;

import com.garrezo.ads.core.api.ApiCallback;
import com.garrezo.ads.core.api.ApiClient;

public class AdEventReporter {

    /**
     * Holds no state, so one instance serves every report.
     */
    public static final ApiCallback<Void> EMPTY_CALLBACK =
            new ApiCallback<Void>() {
                @Override
                public void onSuccess(Void data) {
                }

                @Override
                public void onFailure(String message) {
                }
            };

    /**
     * The rewarded path passes the caller's reward index, while interstitial and fullscreen
     * rewards are reported with 0.
     */
    public static void reportAdReward(int adwordsId,
                                      AdType type,
                                      int rewardIndex) {
        ApiClient.getInstance()
                .reportReward(
                        adwordsId,
                        AdTypeNames.toApiName(type),
                        rewardIndex
                )
                .enqueue(EMPTY_CALLBACK);
    }

    /**
     * Called on every readiness check, before the readiness result is known.
     */
    public static void reportRewardedRequest() {
        ApiClient.getInstance()
                .requestAd(AdTypeNames.toApiName(AdType.REWARDED))
                .enqueue(EMPTY_CALLBACK);
    }

    public static void reportAdShow(int adwordsId,
                                    AdType type) {
        ApiClient.getInstance()
                .reportShow(
                        adwordsId,
                        AdTypeNames.toApiName(type)
                )
                .enqueue(EMPTY_CALLBACK);
    }

    public static void reportAdClose(int adwordsId,
                                     AdType type) {
        ApiClient.getInstance()
                .reportClose(
                        adwordsId,
                        AdTypeNames.toApiName(type)
                )
                .enqueue(EMPTY_CALLBACK);
    }
}
