/*
 * Creates a fresh GdtAdLoader on each create call, for use through the AdProvider factory
 * interface.
 */
package com.garrezo.ads.b.f.gdt;

import com.garrezo.ads.core.loader.AdProvider;

public class GdtAdLoaderFactory implements AdProvider.AdProviderFactory {

    public static GdtAdLoaderFactory newInstance() {
        return new GdtAdLoaderFactory();
    }

    @Override
    public AdProvider create() {
        return new GdtAdLoader();
    }
}
