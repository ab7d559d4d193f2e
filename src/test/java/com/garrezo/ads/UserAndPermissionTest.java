/*
 * Tests the user and permission side of the public GarreZoAds calls. It covers fetching a unique
 * user and logging it in on a later launch, a refused fetch, and the permission request with the
 * activation it sends. It also covers the logger switch and the rule that ad and user calls must
 * run on the main thread. Callback results are caught in AtomicReferences through into. They are
 * checked both against what the SDK stored and against the requests the server replacement
 * recorded.
 */
package com.garrezo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.GarreZoAdsImpl;
import com.garrezo.ads.util.DeviceInfo;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UserAndPermissionTest extends SdkTestBase {

    /**
     * A failure is stored as the string "failed", so one reference carries either outcome. This
     * cannot clash with a real uid, since the server's uids are 12 hex characters.
     */
    private static ResultCallback<String> into(AtomicReference<String> answer) {
        return new ResultCallback<String>() {
            @Override
            public void onSucceed(String uid) {
                answer.set(uid);
            }

            @Override
            public void onFailed() {
                answer.set("failed");
            }
        };
    }

    /**
     * A user fetched on the first launch, answered to every caller waiting for it, is
     * answered from storage on the next launch.
     */
    @Test
    public void uniqueUserIsFetchedOnceThenAutoLoggedIn() throws Exception {
        GarreZoAdsImpl.getInstance().initialize(app);
        AtomicReference<String> first = new AtomicReference<>();
        // Both calls are made before settle, so the second arrives while the first fetch is still
        // unanswered. The test expects that one fetch answers both callers.
        GarreZoAds.getUniqueUser(into(first));
        AtomicReference<String> secondCaller = new AtomicReference<>();
        GarreZoAds.getUniqueUser(into(secondCaller));
        settle();
        assertEquals(first.get(), secondCaller.get());
        // The recorded answer is the raw JSON text, so the uid is looked for as a quoted userid
        // value.
        assertTrue(server.requests("user/fetch").get(0).get("answer")
                .contains("\"userid\":\"" + first.get() + "\""));
        assertEquals(first.get(), Prefs.getString("UID"));

        // restartProcess leaves SharedPreferences in place, so the UID stored above is still there
        // for the second launch.
        restartProcess();
        GarreZoAdsImpl.getInstance().initialize(app);
        AtomicReference<String> second = new AtomicReference<>();
        GarreZoAds.getUniqueUser(into(second));
        // Checked before settle: with a stored UID, the callback is answered at once, without
        // waiting for the server.
        assertEquals(first.get(), second.get());
        settle();
        // Still one fetch, from the first launch. The second launch instead sends user/login with
        // the stored uid, which the server accepts because it created that user.
        assertEquals(1, server.requests("user/fetch").size());
        assertEquals(first.get(), server.requests("user/login").get(0).get("uid"));
        assertTrue(server.requests("user/login").get(0).get("answer").contains("\"code\":0"));
    }

    @Test
    public void refusedUserFetchFailsAndStoresNothing() throws Exception {
        // With a wrong key, the server answers every request with code 401. The fetch therefore
        // fails, and no UID may be written.
        metaData().putString(AppConfig.APP_KEY_NAME, "wrong-key");
        GarreZoAdsImpl.getInstance().initialize(app);
        AtomicReference<String> answer = new AtomicReference<>();
        GarreZoAds.getUniqueUser(into(answer));
        settle();
        assertEquals("failed", answer.get());
        assertNull(Prefs.getString("UID"));
    }

    /** Storage is asked for; granted phone state stores the IMEI; activation goes once. */
    @Test
    public void permissionsStoreTheImeiAndActivateOnce() throws Exception {
        Activity activity = startGame();
        // Only READ_EXTERNAL_STORAGE is requested. Phone state is granted directly on the shadow
        // application before the result is delivered.
        GarreZoAds.requestPermissions(activity);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setImei(0, "861234567890123");
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // The result says phone state was granted, and the IMEI set on the shadow TelephonyManager
        // is then expected both in DeviceInfo's cache and in the activation request.
        GarreZoAds.onRequestPermissionsResult(233, phoneState, granted);
        settle();
        assertEquals("861234567890123", DeviceInfo.cachedImei);
        assertEquals("861234567890123", server.requests("activate").get(0).get("imei"));
        // The same result delivered a second time must not send another activation, since the
        // first one succeeded.
        GarreZoAds.onRequestPermissionsResult(233, phoneState, granted);
        settle();
        assertEquals(1, server.requests("activate").size());
    }

    @Test
    public void activationIsSentAgainAfterAFailure() throws Exception {
        // Only the context is set, without initialize, so just the permission-result path runs.
        // The cached key "wrong-key" makes the first activation fail with "unknown app".
        GarreZoAdsImpl.getInstance().appContext = app;
        AppConfig.cachedAppKey = "wrong-key";
        GarreZoAds.onRequestPermissionsResult(1, new String[0], new int[0]);
        settle();
        // With the cached key cleared, the second activation carries the right key and succeeds.
        // The third call must then send nothing, leaving exactly one refusal and one success.
        AppConfig.cachedAppKey = null;
        GarreZoAds.onRequestPermissionsResult(1, new String[0], new int[0]);
        settle();
        GarreZoAds.onRequestPermissionsResult(1, new String[0], new int[0]);
        settle();
        List<String> answers = fieldValues("activate", "answer");
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).contains("unknown app"));
        assertTrue(answers.get(1).contains("\"code\":0"));
    }

    /** setLoggerEnabled switches the SDK's log output off and on. */
    @Test
    public void loggerSwitch() {
        // Only the message logged while enabled reaches ShadowLog, at INFO level. This shows
        // Logger.i writes through android.util.Log only while the switch is on.
        GarreZoAds.setLoggerEnabled(false);
        Logger.i("LoggerSwitch", "hidden");
        GarreZoAds.setLoggerEnabled(true);
        Logger.i("LoggerSwitch", "shown");
        assertEquals(1, ShadowLog.getLogsForTag("LoggerSwitch").size());
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("LoggerSwitch").get(0).type);
    }

    /** The ad and user calls throw at once off the main thread. */
    @Test
    public void adAndUserCallsOffTheMainThreadThrow() throws Exception {
        startGame();
        // Each call runs on its own thread, and that thread is joined before the next starts. So
        // thrown is only ever touched by one thread at a time, and it is complete when read.
        List<Runnable> calls = List.of(
                GarreZoAds::isRewardVideoAdReady,
                () -> GarreZoAds.showRewardVideoAd(() -> { }),
                GarreZoAds::showInterstitialAd,
                () -> GarreZoAds.getUniqueUser(into(new AtomicReference<>())));
        List<Throwable> thrown = new ArrayList<>();
        for (Runnable call : calls) {
            Thread thread = new Thread(() -> {
                try {
                    call.run();
                } catch (Throwable e) {
                    thrown.add(e);
                }
            });
            thread.start();
            thread.join();
        }
        // All four calls must throw IllegalStateException. The settle after them shows that none
        // of them sent an ad request before throwing.
        assertEquals(4, thrown.size());
        thrown.forEach(e -> assertTrue(e instanceof IllegalStateException));
        settle();
        assertTrue(server.requests("ad/request").isEmpty());
    }
}
