/*
 * The three ad slot kinds, each mapped to a server name by AdTypeNames.
 */
package com.garrezo.ads.core.loader;

public enum AdType {
    INTERSTITIAL,
    REWARDED,
    FULLSCREEN,
}
