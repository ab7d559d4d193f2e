/*
 * Chooses and drives the ad providers for three slot kinds: rewarded video, interstitial and timed
 * fullscreen video. initialize fills a SparseArray with one provider per platform id.
 * attachActivity hands the activity to each provider and asks the server for each slot's config.
 * When a config arrives it is stored in a static field, and the provider whose platform id equals
 * the slot's adwordsId loads the ad. The show methods find the provider the same way and wrap the
 * caller in listeners that report events and request a fresh config on dismissal. Pause stops the
 * fullscreen timer and resume restarts it; each timer tick installs the fullscreen listener.
 */
package com.garrezo.ads.core.loader;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.garrezo.ads.OnRewardedListener;
import com.garrezo.ads.core.AppContext;
import com.garrezo.ads.core.api.ApiCallback;
import com.garrezo.ads.core.api.ApiClient;
import com.garrezo.ads.events.EventReporterManager;
import com.garrezo.ads.b.f.gdt.GdtAdLoaderFactory;
import com.garrezo.ads.b.f.toutiao.TtAdLoaderFactory;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.StringUtils;

/**
 * 广告加载控制器管理类
 */
public class AdLoaderManager {

    public static final String TAG = "AdLoaderManager";

    // 运行时单例
    @Nullable
    public static AdLoaderManager instance = null;

    // 激励视频广告配置信息
    @Nullable
    public static AdSlotConfig rewardedSlot;
    /**
     * Slot configs are static and replaced whenever a request succeeds. Each stays null until the
     * server first answers, and while it is null the matching show path returns without effect.
     */
    @Nullable
    public static AdSlotConfig interstitialSlot;
    @Nullable
    public static AdSlotConfig fullscreenSlot;
    // 广告供应商集合
    public final SparseArray<AdProvider> providers =
            new SparseArray<>(2);
    // 插屏广告拦截器，作用于单例
    public InterstitialAdInterceptor interstitialIntercept;
    // 全屏视频定时器
    public final FullscreenAdTimer fullscreenTimer = new FullscreenAdTimer(
            new Runnable() {
                @Override
                public void run() {
                    // Each tick, posted to the main thread by FullscreenAdTimer, only attaches a
                    // fresh fullscreen listener to the slot's provider.
                    attachFullscreenListener();
                }
            }
    );

    /**
     * Each request is asynchronous, so the three replies may arrive in any order and each one
     * loads its own ad independently.
     */
    private void loadAllSlots() {
        requestRewardedSlot();
        requestInterstitialSlot();
        requestFullscreenSlot();
    }

    /**
     * The three setters replace the shared static config and return it unchanged.
     */
    public static AdSlotConfig setRewardedSlot(AdSlotConfig slotConfig) {
        AdLoaderManager.rewardedSlot = slotConfig;
        return AdLoaderManager.rewardedSlot;
    }

    public static AdSlotConfig setInterstitialSlot(AdSlotConfig slotConfig) {
        AdLoaderManager.interstitialSlot = slotConfig;
        return AdLoaderManager.interstitialSlot;
    }

    public static AdSlotConfig setFullscreenSlot(AdSlotConfig slotConfig) {
        AdLoaderManager.fullscreenSlot = slotConfig;
        return AdLoaderManager.fullscreenSlot;
    }

    /**
     * Providers are keyed by AdPlatform id, so a slot's adwordsId must be 2 or 7 to find one. Any
     * other value yields null and the slot is ignored.
     */
    @Nullable
    private AdProvider getProvider(int adwordsId) {
        return providers.get(adwordsId);
    }

    /**
     * Providers must already exist from initialize. With an empty map, no activity is attached and
     * loaded slots find no provider, so nothing loads.
     */
    public void attachActivity(@NonNull Activity activity) {
        for (int i = 0; i < providers.size(); i++) {
            providers.valueAt(i).attachActivity(activity);
        }
        loadAllSlots();
    }

    /**
     * Fills the provider map and then initializes each provider. Calling it again replaces the map
     * entries with new provider instances.
     */
    public void initialize(@NonNull Context context) {
        initProviders();
        for (int i = 0; i < providers.size(); i++) {
            providers.valueAt(i).initialize(context);
        }
    }

    /**
     * Reports a rewarded request on every call. A missing slot or provider returns false without
     * reloading. A provider that is not ready triggers a new rewarded slot request, so polling
     * this method keeps requesting slots until the provider reports ready.
     */
    public boolean isRewardVideoReady() {
        AdEventReporter.reportRewardedRequest();
        if (rewardedSlot != null) {
            AdProvider adProvider = getProvider(rewardedSlot.getAdwordsId());
            if (adProvider != null) {
                boolean result = adProvider.isRewardVideoReady();
                if (!result) {
                    requestRewardedSlot();
                }
                return result;
            }
        }
        return false;
    }

    /**
     * Does nothing, so providers and slots stay in place when the activity is recreated.
     */
    public void onActivityDestroyed() {
    }

    public void onActivityPaused() {
        // 关闭全屏视频定时广告
        fullscreenTimer.stop();
    }

    public void onActivityResumed() {
        // 调起全屏视频定时广告
        if (fullscreenSlot != null) {
            // Converts minutes to milliseconds, for example showRate 5 gives 5 × 60 × 1000 =
            // 300000 ms. Zero or less disables the timer for good inside FullscreenAdTimer.start,
            // and start does nothing while a timer is already running.
            long interval = fullscreenSlot.getShowRate() * 60 * 1000;
            fullscreenTimer
                    .start(interval);
        }
    }

    /**
     * Created on first use and kept for the life of the process.
     */
    public static AdLoaderManager getInstance() {
        if (instance == null) {
            instance = new AdLoaderManager();
        }
        return instance;
    }

    public void showRewardVideo(
            int rewardIndex,
            @NonNull OnRewardedListener listener) {
        // Without a loaded slot, or without a provider matching its adwordsId, the call returns
        // silently and the listener never hears back.
        if (rewardedSlot != null) {
            AdProvider adProvider = getProvider(rewardedSlot.getAdwordsId());
            if (adProvider != null) {
                adProvider.showRewardVideo(
                        rewardIndex,
                        new RewardedAdListener() {
                            // Each callback reads the current static rewarded slot at event time,
                            // not the slot that was current when the ad was shown.
                            @Override
                            public void onAdRequested() {
                                // onAdRequested is reported to the server as a show.
                                AdEventReporter
                                        .reportAdShow(
                                                getRewardedSlot()
                                                        .getAdwordsId(),
                                                AdType.REWARDED
                                        );
                            }

                            @Override
                            public void onAdDismissed() {
                                // Dismissal triggers a new slot request, which also loads the next
                                // rewarded ad.
                                requestRewardedSlot();
                            }

                            @Override
                            public void onAdShown() {
                                // The shown event is reported as a reward with the caller's index
                                // and as a register conversion. The actual grant, below, reports a
                                // purchase.
                                AdEventReporter
                                        .reportAdReward(
                                                getRewardedSlot()
                                                        .getAdwordsId(),
                                                AdType.REWARDED,
                                                rewardIndex
                                        );
                                // 上报广告转化
                                EventReporterManager
                                        .getInstance()
                                        .reportRegister();
                            }

                            @Override
                            public void onAdClosed() {
                                AdEventReporter
                                        .reportAdClose(
                                                getRewardedSlot()
                                                        .getAdwordsId(),
                                                AdType.REWARDED
                                        );
                            }

                            @Override
                            public void onRewarded() {
                                // 透传给外部接口
                                listener.onRewarded();
                                // 上报广告转化
                                EventReporterManager
                                        .getInstance()
                                        .reportPurchase();
                            }
                        }
                );
            }
        }
    }

    /**
     * The stored config is replaced even when its code id is empty, so readiness checks then look
     * up that slot's provider while no ad is loaded for it.
     */
    private void requestRewardedSlot() {
        requestSlot(AdType.REWARDED,
                new AdLoadListener() {
                    @Override
                    public void onSlotLoaded(
                            @NonNull AdSlotConfig slot) {
                        setRewardedSlot(slot);
                        if (StringUtils.isEmpty(slot.getCodeId())) {
                            Logger.w(TAG, "激励视频广告代码位ID为null");
                            return;
                        }
                        AdProvider provider =
                                getProvider(slot.getAdwordsId());
                        if (provider != null) {
                            provider.loadRewardVideo(slot);
                        }
                    }
                });
    }

    /**
     * Same flow as the rewarded request, ending in loadInterstitial.
     */
    private void requestInterstitialSlot() {
        requestSlot(AdType.INTERSTITIAL,
                new AdLoadListener() {
                    @Override
                    public void onSlotLoaded(
                            @NonNull AdSlotConfig slot) {
                        setInterstitialSlot(slot);
                        if (StringUtils.isEmpty(slot.getCodeId())) {
                            Logger.w(TAG,
                                    "插屏广告代码位ID为null");
                            return;
                        }
                        AdProvider provider =
                                getProvider(slot.getAdwordsId());
                        if (provider != null) {
                            provider.loadInterstitial(slot);
                        }
                    }
                });
    }

    private void requestFullscreenSlot() {
        requestSlot(AdType.FULLSCREEN,
                new AdLoadListener() {
                    @Override
                    public void onSlotLoaded(
                            @NonNull AdSlotConfig slot) {
                        setFullscreenSlot(slot);
                        if (StringUtils.isEmpty(slot.getCodeId())) {
                            Logger.w(TAG,
                                    "全屏视频广告代码位ID为null");
                            return;
                        }
                        AdProvider provider =
                                getProvider(slot.getAdwordsId());
                        if (provider != null) {
                            // The timer starts only after a fullscreen slot with a code id and a
                            // known provider loads. A timer that is already running keeps its old
                            // period.
                            provider.loadFullscreen(slot);
                            // 启动定时器
                            long interval =
                                    getFullscreenSlot()
                                            .getShowRate() * 60 * 1000;
                            fullscreenTimer
                                    .start(interval);
                        }
                    }
                });
    }

    /**
     * The interceptor is built once, from the first loaded interstitial slot's showFrequency.
     * Later slot reloads do not change its frequency.
     */
    public void showInterstitialAd() {
        if (interstitialSlot != null) {
            if (interstitialIntercept == null) {
                interstitialIntercept =
                        new InterstitialAdInterceptor(
                                interstitialSlot.getShowFrequency()
                        );
            }
            // Every call with a loaded slot counts toward the frequency, even when no provider
            // matches below.
            if (interstitialIntercept.shouldIntercept()) {
                Logger.i(TAG, "showInterstitialAd: 拦截插屏广告展示");
                return;
            }
            // The only provider call here is setInterstitialListener. The listener reports show
            // and reward events and reloads the slot on dismissal.
            AdProvider adProvider = getProvider(interstitialSlot.getAdwordsId());
            if (adProvider != null) {
                adProvider.setInterstitialListener(
                        new InterstitialAdListener() {
                            @Override
                            public void onAdRewardEarned() {
                                AdEventReporter
                                        .reportAdReward(
                                                getInterstitialSlot()
                                                        .getAdwordsId(),
                                                AdType.INTERSTITIAL,
                                                0
                                        );
                            }

                            @Override
                            public void onAdShown() {
                                AdEventReporter
                                        .reportAdShow(
                                                getInterstitialSlot()
                                                        .getAdwordsId(),
                                                AdType.INTERSTITIAL
                                        );
                            }

                            @Override
                            public void onAdDismissed() {
                                requestInterstitialSlot();
                            }
                        }
                );
            }
        }
    }

    /**
     * Registers one provider per platform, built from its factory and keyed by platform id.
     */
    private void initProviders() {
        // 创建广告供应商
        AdProvider ttAdProvider =
                TtAdLoaderFactory
                        .newInstance()
                        .create();
        providers.put(AdPlatform.TT.getPlatformId(), ttAdProvider);

        AdProvider gdtAdLoader =
                GdtAdLoaderFactory
                        .newInstance()
                        .create();
        providers.put(AdPlatform.GDT.getPlatformId(), gdtAdLoader);
    }

    /**
     * Runs on the main thread from each timer tick. It does nothing while the fullscreen slot or
     * its provider is missing, and otherwise passes a new listener on each tick.
     */
    private void attachFullscreenListener() {
        if (fullscreenSlot != null) {
            AdProvider adProvider = getProvider(fullscreenSlot.getAdwordsId());
            if (adProvider != null) {
                adProvider.setFullscreenListener(
                        new FullscreenAdListener() {
                            @Override
                            public void onAdRewardEarned() {
                                AdEventReporter
                                        .reportAdReward(
                                                getFullscreenSlot()
                                                        .getAdwordsId(),
                                                AdType.FULLSCREEN,
                                                0
                                        );
                            }

                            @Override
                            public void onAdShown() {
                                AdEventReporter
                                        .reportAdShow(
                                                getFullscreenSlot()
                                                        .getAdwordsId(),
                                                AdType.FULLSCREEN
                                        );
                            }

                            @Override
                            public void onAdClosed() {
                                AdEventReporter
                                        .reportAdClose(
                                                getFullscreenSlot()
                                                        .getAdwordsId(),
                                                AdType.FULLSCREEN
                                        );
                            }

                            @Override
                            public void onAdDismissed() {
                                // Dismissal requests a new fullscreen slot, and its arrival tries
                                // to start the timer again.
                                requestFullscreenSlot();
                            }
                        }
                );
            }
        }
    }

    /**
     * Sends the ad type's API name along with the current screen orientation from the app
     * configuration. On failure only a warning is logged, and the stored slot keeps its previous
     * value, which may be null.
     */
    private void requestSlot(
            @NonNull AdType adType,
            @NonNull AdLoadListener listener
    ) {
        int orientation =
                AppContext.getContext()
                        .getResources()
                        .getConfiguration()
                        .orientation;
        ApiClient.getInstance()
                .requestSlot(
                        AdTypeNames.toApiName(adType),
                        orientation
                )
                .enqueue(
                        new ApiCallback<AdSlotConfig>() {
                            @Override
                            public void onSuccess(AdSlotConfig slot) {
                                listener.onSlotLoaded(slot);
                            }

                            @Override
                            public void onFailure(String message) {
                                Logger.w(TAG, message);
                            }
                        }
                );
    }

    @Nullable
    public static AdSlotConfig getFullscreenSlot() {
        return fullscreenSlot;
    }

    @Nullable
    public static AdSlotConfig getInterstitialSlot() {
        return interstitialSlot;
    }

    @Nullable
    public static AdSlotConfig getRewardedSlot() {
        return rewardedSlot;
    }

    /**
     * 请求广告位信息回调
     */
    public interface AdLoadListener {
        /**
         * Receives each successfully fetched slot config. The implementations in this class store
         * it before loading an ad.
         */
        void onSlotLoaded(@NonNull AdSlotConfig slot);
    }
}
