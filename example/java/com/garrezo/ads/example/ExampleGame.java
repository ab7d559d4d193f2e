/*
 * Runs a whole game session against the SDK in one Robolectric test and prints each step next to
 * the SDK's own log, so the output reads as a transcript. The provider is created first, because
 * it initializes the SDK, and the activity is built after it. Between steps, pump moves the main
 * looper and the started services along with real time. The single ServiceController field holds
 * the stats service from its first start until a stop is seen, so pump is the only code that
 * creates or destroys it.
 */
package com.garrezo.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garrezo.ads.GarreZoAds;
import com.garrezo.ads.ResultCallback;
import com.garrezo.ads.core.AdsInitProvider;
import com.garrezo.ads.internal.stats.PlayDurationStatsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;

/**
 * The example host, run under Robolectric against the server replacement on 127.0.0.1:18080
 * (see the README): Android's part first (the declared provider, the activity, the services it
 * starts), then a game's: permissions, the unique user, a rewarded video, interstitials, a
 * fullscreen minute, a pause and resume, and the end of the activity.
 */
@RunWith(ExampleGame.Runner.class)
public class ExampleGame {
    private Application app;
    private ServiceController<PlayDurationStatsService> service;

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured android.util.Log output, which includes everything Logger
        // prints, to standard output so it interleaves with the say lines.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // Creates the SDK's provider by hand under the example's authority, so its onCreate
        // initializes the SDK before the activity exists, as a real process start would.
        Robolectric.setupContentProvider(AdsInitProvider.class, "com.garrezo.ads.example.garrezo-ads-init");
        // setup drives the activity through create, start and resume, so onMainActivityCreated,
        // requestPermissions and onMainActivityResumed have all run by the next line.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The server answers arrive on the ApiClient worker thread and are posted to the main
        // looper, so they only reach the SDK while pump idles that looper.
        pump(2000);

        // The request recorded here is the one GarreZoAds.requestPermissions made in onCreate; the
        // test assumes it asked for at least one permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(game.get()).getLastRequestedPermission();
        say("granting " + Arrays.toString(asked.requestedPermissions));
        // The permissions are granted in the shadow first, so later checkSelfPermission calls
        // agree with the result delivered below.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every requested permission is answered as granted, and the answer goes through the
        // activity as Android would deliver it.
        game.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // The answer is delivered on the main thread, so it is printed during the pump that
        // follows, not here.
        GarreZoAds.getUniqueUser(new ResultCallback<String>() {
            @Override
            public void onSucceed(String uid) {
                say("unique user " + uid);
            }

            @Override
            public void onFailed() {
                say("unique user failed");
            }
        });
        pump(1000);

        say("rewarded video ready: " + GarreZoAds.isRewardVideoAdReady());
        // Passes 2 as the reward index, which the SDK sends as reward_index when it reports the
        // reward.
        GarreZoAds.showRewardVideoAd(2, () -> say("rewarded, reward index 2"));
        pump(1000);
        say("rewarded video ready again: " + GarreZoAds.isRewardVideoAdReady());

        // Each of the four round ends asks for an interstitial; whether one actually shows is
        // decided inside the SDK.
        for (int round = 1; round <= 4; round++) {
            say("game round " + round + " over: showInterstitialAd");
            GarreZoAds.showInterstitialAd();
            pump(500);
        }

        say("playing on for a fullscreen minute");
        // Runs 62 seconds of both real and looper time, just over the minute, so the fullscreen
        // timer's tick falls within it.
        pump(62000);

        say("pause and resume");
        // Pausing is followed by a pump so that the notifications it triggers, and any report sent
        // over the network, can complete before the resume.
        game.pause();
        pump(500);
        game.resume();
        pump(500);

        say("activity destroyed");
        // The activity is resumed at this point, so it must be paused before stop and destroy. If
        // the SDK stops the stats service, the next pump destroys its controller.
        game.pause().stop().destroy();
        pump(1000);
    }

    private static void say(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Runs the main looper, its clock keeping up with real time, and the services started or
     * stopped, for a while.
     */
    private void pump(long millis) throws InterruptedException {
        // The deadline is on the wall clock, not the looper clock. A 2000 ms pump therefore takes
        // about two real seconds, whatever time the looper advances.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 20 ms and runs everything due by then. Together
            // with the 20 ms sleep below, this keeps looper time roughly in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Robolectric only records startService calls, so every recorded start is drained
            // here. The first one builds and creates the service, and each start after that only
            // delivers another start command to the same instance.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (service == null) {
                    service = Robolectric.buildService(PlayDurationStatsService.class, started).create();
                }
                // Each start command is delivered with flags 0 and start id 1, so repeated starts
                // all carry the same id.
                service.startCommand(0, 1);
            }
            // Only one stop is consumed per loop pass. A stop that arrives while no service exists
            // is consumed and ignored.
            if (shadowOf(app).getNextStoppedService() != null && service != null) {
                service.destroy();
                // Clearing the field lets a later start build a fresh service through onCreate.
                service = null;
            }
            // The sleep gives the ApiClient worker thread real time to finish its HTTP calls
            // between looper slices.
            Thread.sleep(20);
        }
    }

    /** Points Robolectric at the example host's manifest and resources. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Properties getBuildSystemApiProperties() {
            Properties properties = new Properties();
            properties.setProperty("android_resource_apk", "target/example.apk");
            properties.setProperty("android_merged_manifest", "example/AndroidManifest.xml");
            return properties;
        }
    }
}
