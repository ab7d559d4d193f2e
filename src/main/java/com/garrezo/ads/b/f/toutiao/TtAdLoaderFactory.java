/*
 * Creates a fresh TtAdLoader on each create call, for use through the AdProvider factory
 * interface.
 */
package com.garrezo.ads.b.f.toutiao;

import com.garrezo.ads.core.loader.AdProvider;

public class TtAdLoaderFactory implements AdProvider.AdProviderFactory {

    public static TtAdLoaderFactory newInstance() {
        return new TtAdLoaderFactory();
    }

    @Override
    public AdProvider create() {
        return new TtAdLoader();
    }
}
