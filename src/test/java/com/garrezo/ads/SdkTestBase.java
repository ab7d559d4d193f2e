/*
 * Gives each test the same starting state. One server replacement per test class listens on a free
 * local port and records every request. Before each test, the slot data is restored from
 * stubs/server, the meta-data is rebuilt to point at that server, and the SDK's static state is
 * cleared. Tests call startGame to initialize the SDK and create the main activity, and settle to
 * let requests go out and their answers run on the main looper. settle also runs after every test,
 * so nothing in flight leaks into the next one.
 */
package com.garrezo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.garrezo.ads.b.f.gdt.GdtAdLoader;
import com.garrezo.ads.b.f.toutiao.TtAdLoader;
import com.garrezo.ads.core.AppConfig;
import com.garrezo.ads.core.GameStateNotifier;
import com.garrezo.ads.core.GarreZoAdsImpl;
import com.garrezo.ads.core.api.ApiClient;
import com.garrezo.ads.core.loader.AdLoaderManager;
import com.garrezo.ads.user.UserService;
import com.garrezo.ads.util.DeviceInfo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.SdkServer;

/**
 * Runs the SDK against the server replacement from stubs/server, with the meta-data a host's
 * manifest sets, and clears the SDK's static state before each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in the class; only its handled list is cleared between tests.
     */
    protected static SdkServer server;
    /**
     * A temporary copy of the slot data that the server reads on each slot request. Edits made
     * through setSlot therefore apply to the very next request.
     */
    protected static Path slotFile;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        slotFile = Files.createTempFile("slots", ".properties");
        // Port 0 lets the system choose a free port, which port() reads back for the base URL. The
        // app id and key given here match the meta-data set in setUp, so the server refuses any
        // request carrying other values.
        server = new SdkServer(0, slotFile, "1000", "demo-app-key");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Copying over the temporary file undoes the previous test's setSlot edits. The path is
        // relative, so tests must run from the directory that holds stubs.
        Files.copy(Paths.get("stubs/server/slots.properties"), slotFile,
                StandardCopyOption.REPLACE_EXISTING);
        app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt(AppConfig.APP_ID_KEY, 1000);
        metaData.putString(AppConfig.APP_KEY_NAME, "demo-app-key");
        metaData.putString(AppConfig.API_BASE_URL_KEY, "http://127.0.0.1:" + server.port() + "/");
        metaData.putInt(AppConfig.TT_AD_APP_ID_KEY, 5000001);
        metaData.putString(AppConfig.TT_AD_APP_NAME_KEY, "Demo Game");
        metaData.putInt(AppConfig.GDT_AD_APP_ID_KEY, 1100001);
        // Replaces the whole meta-data bundle of the app's package info. metaData() returns this
        // same bundle, so a test can add or overwrite keys before it starts the SDK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // The SDK's static state is cleared before handled, so requests from earlier tests are
        // gone by the time the new test begins.
        restartProcess();
        // The server's handler threads add to this plain ArrayList while holding the server's
        // lock. Clearing it under the same lock keeps the two from racing.
        synchronized (server) {
            server.handled.clear();
        }
    }

    /** Clears what a process restart clears; SharedPreferences stay. */
    protected void restartProcess() {
        // The timer is stopped first because, once instance is null, the old timer can no longer
        // be reached to stop it.
        if (AdLoaderManager.instance != null) {
            AdLoaderManager.instance.fullscreenTimer.stop();
        }
        // Every field below is process-wide state that survives between tests in one JVM. Nulling
        // them or setting them to 0 lets the next test, or a second launch within one test, start
        // without them. SharedPreferences, such as the stored UID, are left alone.
        GarreZoAdsImpl.instance = null;
        AdLoaderManager.instance = null;
        AdLoaderManager.rewardedSlot = null;
        AdLoaderManager.interstitialSlot = null;
        AdLoaderManager.fullscreenSlot = null;
        UserService.INSTANCE = null;
        GameStateNotifier.instance = null;
        AppConfig.cachedAppId = 0;
        AppConfig.cachedAppKey = null;
        DeviceInfo.cachedImei = null;
        DeviceInfo.cachedAndroidId = null;
    }

    /**
     * Takes the provider at a fixed index in the manager's list. The cast fails with
     * ClassCastException if that list's order changes.
     */
    protected static TtAdLoader tt() {
        return (TtAdLoader) AdLoaderManager.getInstance().providers.get(2);
    }

    protected static GdtAdLoader gdt() {
        return (GdtAdLoader) AdLoaderManager.getInstance().providers.get(7);
    }

    /** One field of every request to this path that the server handled, oldest first. */
    protected static List<String> fieldValues(String path, String field) {
        // A request that lacks the field adds null, so the list always has one entry per handled
        // request to the path.
        List<String> values = new ArrayList<>();
        for (Map<String, String> request : server.requests(path)) {
            values.add(request.get(field));
        }
        return values;
    }

    protected Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /**
     * Blanks every line that assigns the key, then appends key=value at the end. The key's dots
     * are escaped so they match only literal dots. For example, a file "a.b=1\nc=2\n" with
     * setSlot("a.b", "3") becomes "\nc=2\n\na.b=3\n".
     */
    protected void setSlot(String key, String value) throws Exception {
        String text = new String(Files.readAllBytes(slotFile), "UTF-8");
        Files.write(slotFile, (text.replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", "")
                + "\n" + key + "=" + value + "\n").getBytes("UTF-8"));
    }

    /** Initializes the SDK, creates the main activity and lets the three slots arrive. */
    protected Activity startGame() throws Exception {
        // The SDK is initialized before the activity is handed to onMainActivityCreated. The
        // closing settle lets the requests sent during startup be answered before startGame
        // returns.
        GarreZoAdsImpl.getInstance().initialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarreZoAds.onMainActivityCreated(activity);
        settle();
        return activity;
    }

    /**
     * Waits until every request sent so far has been answered, and runs the answers, which arrive
     * on the main looper, with what they send in turn.
     */
    @After
    public void settle() throws Exception {
        // Four rounds allow answers that send further requests, up to four steps deep. Each round
        // waits for an empty task submitted behind everything already queued on the client's
        // executor. That waits for all earlier requests only if the executor runs its tasks one at
        // a time, in order. The round then runs whatever the answers posted to the main looper.
        for (int round = 0; round < 4; round++) {
            ApiClient.getInstance().executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
