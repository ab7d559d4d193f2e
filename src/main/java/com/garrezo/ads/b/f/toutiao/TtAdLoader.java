/*
 * Adapts the com.bytedance ad SDK to AdProvider for full-screen video, interstitial express and
 * rewarded video ads. initialize sets up the SDK from manifest meta-data and keeps a TTAdNative,
 * which every load method uses directly, so initialize must succeed first. Each load stores the
 * returned ad in a field and sets a matching ready flag once the SDK reports it cached or
 * rendered. The show methods (setFullscreenListener, setInterstitialListener, showRewardVideo)
 * attach the caller's listener, display in the attached activity and clear the flag when the SDK
 * reports the ad shown. A show call made before its flag is set does nothing.
 */
package com.garrezo.ads.b.f.toutiao;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.loader.AdProvider;
import com.garrezo.ads.core.loader.AdSlotConfig;
import com.garrezo.ads.core.loader.FullscreenAdListener;
import com.garrezo.ads.core.loader.InterstitialAdListener;
import com.garrezo.ads.core.loader.RewardedAdListener;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.MetaDataReader;
import com.garrezo.ads.util.StringUtils;

import java.util.List;

/**
 * description: 今日头条的广告加载器
 */

public class TtAdLoader implements AdProvider {

    public static final String TAG = "TTAdLoader";
    /**
     * Null until initialize sees both a positive app id and a non-empty app name; the load methods
     * call it without a null check.
     */
    public TTAdNative adNative;

    public TTRewardVideoAd rewardVideoAd;
    /**
     * Set by the cache callback and cleared in onAdShow; isRewardVideoReady returns it alone.
     */
    public boolean rewardReady;

    public TTNativeExpressAd nativeExpressAd;
    /**
     * Reset when a new ad arrives, set by its render callback, and cleared when the ad is shown.
     */
    public boolean nativeExpressReady;

    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set when the video file is cached, which comes after the ad object is stored, and cleared on
     * show.
     */
    public boolean fullScreenReady;

    /**
     * Target for all three show calls, so attachActivity must come before them.
     */
    public Activity activity;


    @Override
    public void initialize(@NonNull final Context context) {
        // Both meta-data values are required; with either one missing, adNative stays null.
        int ttAppId = MetaDataReader.getInt(context, AppConfig.TT_AD_APP_ID_KEY);
        final String ttAppName = MetaDataReader.getString(context, AppConfig.TT_AD_APP_NAME_KEY);
        if (ttAppId > 0 && StringUtils.isNotEmpty(ttAppName)) {
            // Initialises the SDK and creates the native loader in one chain, passing the app id
            // as the decimal string of the meta-data int.
            adNative = TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(String.valueOf(ttAppId))
                            .appName(ttAppName)
                            .useTextureView(true) //使用TextureView控件播放视频
                            .titleBarTheme(-1)
                            .allowShowNotify(true) //是否允许sdk展示通知栏提示
                            .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                            .debug(false)
                            .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                            .supportMultiProcess(false)//是否支持多进程，true支持
                            .build()
            ).createAdNative(context);
        } else {
            Log.e(TAG, "HK_TT_AD_APP_ID or HK_TT_AD_APP_NAME meta-data not configured!");
        }
    }

    @Override
    public void loadFullscreen(@NonNull AdSlotConfig config) {
        final AdSlot adSlot = AdSlotFactory.buildFullScreenSlot(config);
        // Load and cache are separate callbacks: the ad is stored on load but only counts as ready
        // after caching. Errors are only logged.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log(TAG, "加载全屏视频广告失败 ：code = " + code + ",error=" + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.log(TAG, "onFullScreenVideoAdLoad: 全屏视频广告加载成功");
                TtAdLoader.this.fullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                Logger.log(TAG, "onFullScreenVideoCached: 全屏视频广告文件缓存成功");
                fullScreenReady = true;
            }
        });
    }

    @Override
    public void loadInterstitial(@NonNull AdSlotConfig config) {
        final AdSlot adSlot = AdSlotFactory.buildInteractionSlot(config);
        //请求广告，调用插屏广告异步请求接口
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log(TAG, "加载插屏广告失败 ：code = " + code + ",error=" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is ignored and leaves any earlier ad and flag untouched.
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Logger.log(TAG, "插屏广告加载成功");
                // Cleared before the new ad replaces the old one, so nothing is shown until render
                // succeeds. Only the first ad is used, matching the count of 1 set by the slot.
                nativeExpressReady = false;
                nativeExpressAd = ads.get(0);
                // This listener only tracks rendering; setInterstitialListener later replaces it
                // with one that forwards events to the caller.
                nativeExpressAd.setExpressInteractionListener(new ExpressAdInteractionAdapter() {
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Logger.log(TAG, "插屏广告渲染成功");
                        nativeExpressReady = true;
                    }
                });
                // Rendering is started explicitly here; onRenderSuccess above is what makes the ad
                // showable.
                nativeExpressAd.render();
            }
        });
    }

    @Override
    public boolean isRewardVideoReady() {
        // The flag is set only by the cache callback of a loadRewardVideo request, after the ad
        // object has been stored.
        return rewardReady;
    }

    @Override
    public void loadRewardVideo(@NonNull AdSlotConfig config) {
        //请求广告，调用激励视频异步请求接口
        final AdSlot adSlot = AdSlotFactory.buildRewardSlot(config);
        // Errors are only logged; the ad object is stored on load, and readiness waits for the
        // cache callback.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.log(TAG, "onError: 加载激励视频失败 code = " + code + "，error=" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.log(TAG, "onRewardVideoAdLoad: 激励视频广告加载成功");
                rewardVideoAd = ad;
            }

            @Override
            public void onRewardVideoCached() {
                Logger.log(TAG, "onRewardVideoCached: 激励视频广告缓存成功");
                rewardReady = true;
            }
        });
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setInterstitialListener(@NonNull final InterstitialAdListener listener) {
        // Without a rendered ad the call does nothing and the listener is not kept, so the caller
        // must call again after a later load.
        if (nativeExpressAd != null && nativeExpressReady) {
            // Once ready is true the render-tracking listener is no longer needed, so it is
            // replaced. Click maps to onAdShown, dismiss to onAdDismissed, and show to
            // onAdRewardEarned.
            nativeExpressAd.setExpressInteractionListener(new ExpressAdInteractionAdapter() {
                @Override
                public void onAdClicked(View view, int type) {
                    listener.onAdShown();
                }

                @Override
                public void onAdDismiss() {
                    listener.onAdDismissed();
                }

                @Override
                public void onAdShow(View view, int type) {
                    // Clearing the flag on show means a second setInterstitialListener call does
                    // nothing until another ad is loaded and rendered.
                    nativeExpressReady = false;
                    listener.onAdRewardEarned();
                }
            });
            nativeExpressAd.showInteractionExpressAd(activity);
        }
    }

    @Override
    public void setFullscreenListener(@NonNull FullscreenAdListener listener) {
        // Without a cached ad the call does nothing and the listener is not kept.
        if (fullScreenVideoAd != null && fullScreenReady) {
            fullScreenVideoAd.setShowDownLoadBar(true);
            // Show maps to onAdRewardEarned, bar click to onAdShown, close to onAdDismissed, and
            // completion to onAdClosed; a skip is only logged.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Logger.log(TAG, "onAdShow: 全屏视频广告成功展示");
                    fullScreenReady = false;
                    listener.onAdRewardEarned();
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.log(TAG, "onAdVideoBarClick: 全屏视频广告点击");
                    listener.onAdShown();
                }

                @Override
                public void onAdClose() {
                    Logger.log(TAG, "onAdClose: 全屏视频广告关闭");
                    listener.onAdDismissed();
                }

                @Override
                public void onVideoComplete() {
                    Logger.log(TAG, "onVideoComplete: 全屏视频广告播放完成");
                    listener.onAdClosed();
                }

                @Override
                public void onSkippedVideo() {
                    Logger.log(TAG, "onSkippedVideo: 全屏视频广告跳过");
                }
            });
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    @Override
    public void showRewardVideo(int rewardIndex, @NonNull final RewardedAdListener listener) {
        // Without a cached ad the call does nothing and the listener is not kept.
        if (rewardVideoAd != null && rewardReady) {
            //在获取到广告后展示
            rewardVideoAd.setShowDownLoadBar(true);
            // A listener is created for each show call, so each show reports only to the caller
            // that started it.
            rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    listener.onAdShown();
                    // Clearing the flag here stops isRewardVideoReady and a second show from
                    // reusing an ad already on screen.
                    rewardReady = false;
                }

                @Override
                public void onAdVideoBarClick() {
                    listener.onAdRequested();
                }

                @Override
                public void onAdClose() {
                    Logger.log(TAG, "关闭激励视频广告");
                    listener.onAdDismissed();
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    Logger.log(TAG, "激励视频广告播放完成");
                    // Completion is what grants the reward: onRewarded fires before onAdClosed,
                    // while onRewardVerify below is only logged and does not gate it.
                    listener.onRewarded();
                    listener.onAdClosed();
                }

                @Override
                public void onVideoError() {
                    Logger.log(TAG, "激励视频广告播放错误");
                }

                //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Logger.log(TAG, "onRewardVerify: 奖励验证: rewardVerify =" + rewardVerify + ",rewardAmount= " + rewardAmount + ",rewardName=" + rewardName);
                }

                @Override
                public void onSkippedVideo() {
                    Logger.log(TAG, "跳过激励视频广告播放");
                    // A skip reports dismissal without onRewarded, so only a completed video
                    // grants the reward.
                    listener.onAdDismissed();
                }
            });
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }
}
