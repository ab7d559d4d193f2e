/*
 * Holds the SDK's version code and version name as public constants, next to a release-date
 * string, and exposes the two version values through static getters for callers that prefer method
 * calls.
 */
package com.garrezo.ads;

import android.support.annotation.Keep;

@Keep
public final class BuildVersion {

    /**
     * SDK 版本 Code
     */
    public static final int VERSION_CODE =
            111;

    /**
     * SDK 版本 Name
     */
    public static final String VERSION_NAME =
            "1.1.1";

    /**
     * 发版日期
     */
    public static final String RELEASE_DATE =
            "2019-11-04";

    public static String getVersionName() {
        return BuildVersion.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildVersion.VERSION_CODE;
    }
}
