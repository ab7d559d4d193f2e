/*
 * An empty implementation of TTNativeExpressAd's interaction listener. Clicks, shows, dismissals
 * and render successes are ignored unless a subclass overrides them, and the view, type and size
 * arguments are never read.
 */
package com.garrezo.ads.b.f.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Does nothing on every express ad event, so TtAdLoader overrides only the ones it handles.
 */
public class ExpressAdInteractionAdapter implements TTNativeExpressAd.ExpressAdInteractionListener {
    @Override
    public void onAdClicked(View view, int type) {
    }

    @Override
    public void onAdShow(View view, int type) {
    }

    @Override
    public void onAdDismiss() {
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }
}
