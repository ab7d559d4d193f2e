/*
 * Forwards every lifecycle and permission callback of one activity to GarreZoAds, with no logic of
 * its own. In onCreate, the SDK learns of the activity before it requests permissions. In onPause
 * and onDestroy, the SDK is told before the platform's own handling runs.
 */
package com.garrezo.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.garrezo.ads.GarreZoAds;

/**
 * The example game's main activity: it makes the calls that GarreZoAds asks of a game.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarreZoAds.onMainActivityCreated(this);
        // Requests permissions on this activity, which leads to the onRequestPermissionsResult
        // callback further down.
        GarreZoAds.requestPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarreZoAds.onMainActivityResumed();
    }

    @Override
    protected void onPause() {
        GarreZoAds.onMainActivityPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GarreZoAds.onMainActivityDestroyed();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the request code, the permissions and their results to the SDK unchanged.
        GarreZoAds.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
