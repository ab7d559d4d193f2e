// Stand-in for GDT's ad SDK, which is not served: only the members that GarreZoAds calls.
// A load is received at once; a show is opened, exposed, then closed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.util.Log;

public class UnifiedInterstitialAD {
    public final String codeId;
    private final UnifiedInterstitialADListener listener;

    /**
     * Ignores activity and app id, which the real class uses to load the ad.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String codeId,
                                 UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADReceive();
    }

    public void show() {
        Log.i("UnifiedInterstitialAD", "stand-in shows interstitial " + codeId);
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }
}
