/*
 * Gives every EventReporter callback an empty body, so a subclass overrides only the lifecycle or
 * event hooks it needs and inherits no-ops for all the others.
 */
package com.garrezo.ads.events;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garrezo.ads.internal.stats.EventReporter;

public abstract class BaseEventReporter implements EventReporter {
    @Override
    public void initialize(@NonNull Context context) {

    }

    @Override
    public void onGameResume(@NonNull Activity activity) {

    }

    @Override
    public void onGamePause(@NonNull Activity activity) {

    }

    @Override
    public void reportRegister() {

    }

    @Override
    public void reportPurchase() {

    }
}
