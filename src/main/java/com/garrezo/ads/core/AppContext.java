/*
 * Gives code that has no Context of its own the context that the GarreZoAdsImpl singleton received
 * in initialize.
 */
package com.garrezo.ads.core;

import android.content.Context;
import android.support.annotation.NonNull;

public final class AppContext {

    /**
     * Returns the context stored by GarreZoAdsImpl.initialize.
     */
    @NonNull
    public static Context getContext() {
        return GarreZoAdsImpl.getInstance().getContext();
    }
}
