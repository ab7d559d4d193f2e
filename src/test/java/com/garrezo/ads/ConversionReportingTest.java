/*
 * Checks that conversion events reach each attribution SDK only when its ids are in the meta-data.
 * Each test first puts ids into the meta-data, then starts the game, passes the main activity
 * through a pause and a resume, and shows a rewarded video. It then compares the messages each
 * SDK's stub logged under its own tag. The expected lists fix both the content and the order:
 * initialization, then the lifecycle calls, then register and purchase.
 */
package com.garrezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrezo.ads.core.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Conversions reach the attribution SDKs that the meta-data configures. */
public class ConversionReportingTest extends SdkTestBase {

    /**
     * Keeps only the message text of each ShadowLog entry for the tag, in the order the entries
     * were logged, so a test can compare whole lists with List.of.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(item -> messages.add(item.msg));
        return messages;
    }

    /**
     * The pause and the resume come after startGame has settled, so both SDKs see the main
     * activity's lifecycle before the video. The final settle lets the requests sent for the show
     * be answered before the logs are read.
     */
    private void playRewardedVideoWithPause() throws Exception {
        startGame();
        GarreZoAds.onMainActivityPaused();
        GarreZoAds.onMainActivityResumed();
        GarreZoAds.showRewardVideoAd(() -> { });
        settle();
    }

    @Test
    public void bothConfiguredReceiveLifecycleRegisterAndPurchase() throws Exception {
        // The ids must be in the meta-data bundle before playRewardedVideoWithPause starts the
        // SDK. Keys added after startGame would come too late for this run.
        metaData().putString(AppConfig.TT_LOG_APP_ID_KEY, "164000");
        metaData().putString(AppConfig.TT_LOG_APP_NAME_KEY, "demo_game");
        metaData().putString(AppConfig.KS_APP_ID_KEY, "77001");
        metaData().putString(AppConfig.KS_APP_NAME_KEY, "demo_game");
        playRewardedVideoWithPause();
        // The activity is a plain android.app.Activity, so its simple name "Activity" is what both
        // stubs put after pause and resume.
        assertEquals(List.of("init 164000 demo_game", "pause Activity", "resume Activity",
                "event register", "event purchase"), logged("AppLog"));
        assertEquals(List.of("start 77001 demo_game", "page pause Activity", "page resume Activity",
                "register", "pay"), logged("KsAppLog"));
    }

    @Test
    public void unconfiguredReceivesNothing() throws Exception {
        // Only the AppLog ids are set here, so KsAppLog must stay empty. AppLog still gets its
        // five lines: init, pause, resume, register and purchase.
        metaData().putString(AppConfig.TT_LOG_APP_ID_KEY, "164000");
        metaData().putString(AppConfig.TT_LOG_APP_NAME_KEY, "demo_game");
        playRewardedVideoWithPause();
        assertTrue(logged("KsAppLog").isEmpty());
        assertEquals(5, logged("AppLog").size());
    }
}
