/*
 * Serves no data and exists only for the onCreate callback it receives at process start. query and
 * getType always answer null, insert returns null, and delete and update report zero rows.
 */
package com.garrezo.ads.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The SDK's own start: Android creates this provider, declared in the library's manifest, before
 * the host's first activity, and it initializes the SDK with the application context.
 */
public class AdsInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Passes the application context rather than the provider's own, so the SDK holds the
        // context that lives as long as the process.
        GarreZoAdsImpl.getInstance().initialize(getContext().getApplicationContext());
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
