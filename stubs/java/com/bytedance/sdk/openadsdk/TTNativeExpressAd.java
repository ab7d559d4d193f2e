// Stand-in for TT's ad SDK, which is not served: only the members that GarreZoAds calls.
// render() succeeds at once; a show is shown, then dismissed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderSuccess(View view, float width, float height);
    }

    public final AdSlot slot;
    private ExpressAdInteractionListener listener;

    public TTNativeExpressAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Passes a null view and zero size; the real render reports the rendered ad view.
        listener.onRenderSuccess(null, 0, 0);
    }

    public void showInteractionExpressAd(Activity activity) {
        Log.i("TTNativeExpressAd", "stand-in shows interstitial " + slot.codeId);
        listener.onAdShow(null, 0);
        listener.onAdDismiss();
    }
}
