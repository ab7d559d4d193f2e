/*
 * KsEventReporter and TeaEventReporter implement this through BaseEventReporter. initialize must
 * come first, because until it succeeds every later call is ignored.
 */
package com.garrezo.ads.internal.stats;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * A conversion reporter: forwards the game's lifecycle and conversions to an attribution SDK.
 */
public interface EventReporter {
    void initialize(@NonNull Context context);

    void onGameResume(@NonNull Activity activity);

    void onGamePause(@NonNull Activity activity);

    void reportRegister();

    void reportPurchase();
}
