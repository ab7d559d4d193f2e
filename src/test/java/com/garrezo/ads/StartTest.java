/*
 * Tests how the SDK starts and how its play-duration service reports. The first test leaves the
 * start entirely to AdsInitProvider, then checks the one user fetch, both ad loaders and the
 * service the start launched. The second test advances the main looper's clock through a pause and
 * a resume, then reads the durations the server received.
 */
package com.garrezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrezo.ads.core.AdsInitProvider;
import com.garrezo.ads.core.GarreZoAdsImpl;
import com.garrezo.ads.internal.stats.PlayDurationStatsService;
import com.garrezo.ads.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

public class StartTest extends SdkTestBase {

    /** The library's provider alone starts the SDK from the meta-data. */
    @Test
    public void providerStartInitializesTheSdk() throws Exception {
        Robolectric.setupContentProvider(AdsInitProvider.class, "com.garrezo.ads.garrezo-ads-init");
        settle();
        // The UID read from preferences must appear in the answer to the single user fetch. This
        // shows the fetched user is the one that was stored.
        String uid = Prefs.getString("UID");
        assertEquals(1, server.requests("user/fetch").size());
        assertTrue(server.requests("user/fetch").get(0).get("answer").contains(uid));
        // A non-null adNative and the GDT app id "1100001" from setUp's meta-data show that both
        // loaders were set up from the manifest values.
        assertNotNull(tt().adNative);
        assertEquals("1100001", gdt().appId);
        assertEquals(PlayDurationStatsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Time played up to a pause, and from a resume to the service's end, is reported. */
    @Test
    public void playDurationIsReportedOnPauseAndOnStop() throws Exception {
        GarreZoAdsImpl.getInstance().initialize(app);
        ServiceController<PlayDurationStatsService> service =
                Robolectric.buildService(PlayDurationStatsService.class).create();
        // idleFor advances the looper's clock, not real time. With 90 s played, 600 s paused and
        // 30 s played, the expected reports are 90000 and 30000 ms, so the paused time is left
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        GarreZoAds.onMainActivityPaused();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        GarreZoAds.onMainActivityResumed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Destroying the service is what sends the second report, covering play from the resume
        // until now.
        service.destroy();
        settle();
        assertEquals(List.of("90000", "30000"), fieldValues("stats/duration", "duration_ms"));
    }
}
