/*
 * Checks the SDK through its public GarreZoAds calls against the stub server set up by
 * SdkTestBase. Each test starts the game, with slot values changed through setSlot where needed.
 * settle lets the enqueued requests and their main-thread answers finish. The test then checks the
 * form fields the server recorded for each path, along with the loaders' and timer's state.
 */
package com.garrezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.GameStateNotifier;
import com.garrezo.ads.core.GarreZoAdsImpl;
import com.garrezo.ads.core.loader.AdLoaderManager;
import com.garrezo.ads.core.loader.AdSlotConfig;
import com.garrezo.ads.core.loader.FullscreenAdTimer;
import com.garrezo.ads.core.loader.InterstitialAdInterceptor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdsTest extends SdkTestBase {

    private static AdLoaderManager manager() {
        return AdLoaderManager.getInstance();
    }

    /**
     * Gives the ad_type field of each recorded request to the path, in the order the requests were
     * sent.
     */
    private static List<String> adTypes(String path) {
        return fieldValues(path, "ad_type");
    }

    /** Slots are requested with the orientation and the SDK's version, and loaded. */
    @Test
    public void mainActivityCreatedLoadsEachSlotIntoItsProvider() throws Exception {
        startGame();
        List<Map<String, String>> slots = server.requests("slot");
        // Slots are requested in a fixed order: rewarded video first, then interstitial, then
        // fullscreen.
        assertEquals(List.of("rewardVideo", "interaction", "fullscreen"), adTypes("slot"));
        // Recorded fields are strings, so the orientation is compared with "1" and not with the
        // number 1.
        assertEquals("1", slots.get(0).get("orientation"));
        assertEquals(BuildVersion.getVersionName(), slots.get(0).get("sdk_version"));
        assertEquals("945000001", AdLoaderManager.rewardedSlot.getCodeId());
        assertTrue(tt().rewardReady);
        assertTrue(tt().fullScreenReady);
        assertTrue(gdt().interstitialReady);
        assertTrue(manager().fullscreenTimer.running);
    }

    /** A cached rewarded video is ready, and each check is reported. */
    @Test
    public void rewardVideoReadyOnceCachedAndEachCheckIsReported() throws Exception {
        startGame();
        assertTrue(GarreZoAds.isRewardVideoAdReady());
        settle();
        // The ready check sends an ad/request only after settle, because that request goes through
        // the worker thread.
        assertEquals(List.of("rewardVideo"), adTypes("ad/request"));
        // Still three slot requests, so checking readiness did not ask for a new slot.
        assertEquals(3, server.requests("slot").size());
    }

    /** A rewarded video shows, with and without a reward index. */
    @Test
    public void rewardVideoShowRewardsTheGameReportsAndLoadsTheNext() throws Exception {
        startGame();
        // An array lets the lambdas increment a counter they could not reassign.
        int[] rewarded = {0};
        GarreZoAds.showRewardVideoAd(() -> rewarded[0]++);
        settle();
        GarreZoAds.showRewardVideoAd(3, () -> rewarded[0]++);
        settle();
        assertEquals(2, rewarded[0]);
        List<Map<String, String>> rewards = server.requests("ad/reward");
        // A show without an index reports reward_index 0.
        assertEquals("0", rewards.get(0).get("reward_index"));
        assertEquals("3", rewards.get(1).get("reward_index"));
        assertEquals("2", rewards.get(1).get("adwords_id"));
        assertEquals(List.of("rewardVideo", "rewardVideo"), adTypes("ad/close"));
        // There are three rewardVideo slot requests: one at start, then one reload after each of
        // the two shows.
        assertEquals(3, adTypes("slot").stream().filter("rewardVideo"::equals).count());
        assertTrue(tt().rewardReady);
    }

    /** With show_frequency 2, every second call shows. */
    @Test
    public void interstitialShowsEverySecondCall() throws Exception {
        startGame();
        GarreZoAds.showInterstitialAd();
        settle();
        // With a frequency of 2, the first call is intercepted, so nothing is shown or reported.
        assertTrue(server.requests("ad/reward").isEmpty());
        GarreZoAds.showInterstitialAd();
        settle();
        assertEquals(List.of("interaction"), adTypes("ad/reward"));
        assertEquals("7", server.requests("ad/reward").get(0).get("adwords_id"));
        // There are two interaction slot requests: one at start and one reload after the show.
        assertEquals(2, adTypes("slot").stream().filter("interaction"::equals).count());
        assertTrue(gdt().interstitialReady);
    }

    @Test
    public void interstitialCountSurvivesRestartAndLowFrequencyNeverBlocks() throws Exception {
        // Only sets the context, without starting the game, so the interceptors can reach their
        // stored count.
        GarreZoAdsImpl.getInstance().appContext = app;
        assertTrue(new InterstitialAdInterceptor(2).shouldIntercept());
        // A new instance continues the count kept by the previous one. The first call is
        // intercepted, and the second, made on a fresh interceptor, shows.
        assertFalse(new InterstitialAdInterceptor(2).shouldIntercept());
        // With a frequency of 1, the call is not intercepted, so every call shows.
        assertFalse(new InterstitialAdInterceptor(1).shouldIntercept());
    }

    /** A tick of the fullscreen timer shows the TT fullscreen video. */
    @Test
    public void fullscreenTimerTickShowsTheVideo() throws Exception {
        startGame();
        FullscreenAdTimer timer = manager().fullscreenTimer;
        // Runs one timer task directly instead of waiting for the timer's schedule. timer.new is
        // needed because the task is an inner class of the timer.
        timer.new FullscreenAdTimerTask().run();
        settle();
        assertEquals(List.of("fullscreen"), adTypes("ad/reward"));
        assertEquals(List.of("fullscreen"), adTypes("ad/close"));
        assertEquals(2, adTypes("slot").stream().filter("fullscreen"::equals).count());
        assertTrue(tt().fullScreenReady);
    }

    @Test
    public void fullscreenShowRateZeroSwitchesTheTimerOff() throws Exception {
        // A show_rate of 0 switches the timer off for good: even a resume does not start it, and
        // no timer object is created.
        setSlot("fullscreen.show_rate", "0");
        startGame();
        GarreZoAds.onMainActivityResumed();
        assertFalse(manager().fullscreenTimer.enabled);
        assertNull(manager().fullscreenTimer.timer);
    }

    /** Pause and resume reach the game-state observers and the fullscreen timer. */
    @Test
    public void pauseAndResumeReachTheNotifierAndTheFullscreenTimer() throws Exception {
        startGame();
        List<Object> states = new ArrayList<>();
        // The observer is added after startGame, so it records only the pause and resume below, as
        // -1 and 1.
        GameStateNotifier.getInstance().addObserver((notifier, state) -> states.add(state));
        GarreZoAds.onMainActivityPaused();
        assertFalse(manager().fullscreenTimer.running);
        GarreZoAds.onMainActivityResumed();
        assertTrue(manager().fullscreenTimer.running);
        assertEquals(List.of(-1, 1), states);
    }

    @Test
    public void emptyCodeIdKeepsTheSlotButLoadsNothingAndAsksAgain() throws Exception {
        // With an empty code id, the slot is still stored but no ad is loaded. The ready check
        // then asks for the slot again, which makes the second rewardVideo slot request.
        setSlot("rewardVideo.code_id", "");
        startGame();
        assertEquals("", AdLoaderManager.rewardedSlot.getCodeId());
        assertNull(tt().rewardVideoAd);
        assertFalse(GarreZoAds.isRewardVideoAdReady());
        settle();
        assertEquals(2, adTypes("slot").stream().filter("rewardVideo"::equals).count());
    }

    @Test
    public void slotOfUnknownProviderIsStoredButNeverShown() throws Exception {
        // With an adwords id the SDK has no loader for, the slot is kept but nothing can show, so
        // no reward is granted and no reward is reported.
        setSlot("rewardVideo.adwords_id", "5");
        startGame();
        assertEquals(5, AdLoaderManager.rewardedSlot.getAdwordsId());
        assertFalse(GarreZoAds.isRewardVideoAdReady());
        boolean[] rewarded = {false};
        GarreZoAds.showRewardVideoAd(() -> rewarded[0] = true);
        settle();
        assertFalse(rewarded[0]);
        assertTrue(server.requests("ad/reward").isEmpty());
    }

    @Test
    public void refusedSlotRequestKeepsTheStoredSlot() throws Exception {
        startGame();
        AdSlotConfig stored = AdLoaderManager.rewardedSlot;
        setSlot("rewardVideo.code_id", "945000009");
        // post reads the app key for every request, so the next slot request carries the wrong
        // key, and the stub server refuses it.
        AppConfig.cachedAppKey = "wrong-key";
        GarreZoAds.showRewardVideoAd(() -> { });
        settle();
        List<Map<String, String>> slots = server.requests("slot");
        // answer is what the stub recorded as its reply. It contains "unknown app", which confirms
        // that the refusal came from the server.
        assertTrue(slots.get(slots.size() - 1).get("answer").contains("unknown app"));
        // The stored slot object is unchanged, so a failed slot request never replaces the last
        // good configuration.
        assertSame(stored, AdLoaderManager.rewardedSlot);
    }
}
