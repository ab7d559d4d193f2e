/*
 * Platform ids that key AdLoaderManager's providers. A slot's adwordsId must equal one of them for
 * the slot to be served.
 */
package com.garrezo.ads.core.loader;

/**
 * 广告平台id
 */
public enum AdPlatform {
    TT(2),

    GDT(7);

    public int platformId;

    public int getPlatformId() {
        return platformId;
    }

    AdPlatform(int platformId) {
        this.platformId = platformId;
    }
}
