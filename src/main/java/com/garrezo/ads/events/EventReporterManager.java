/*
 * Sends each EventReporter call on to a static list of reporters built by reflection when the
 * class loads. The static block creates one instance per name in REPORTER_CLASS_NAMES. Any class
 * that cannot be loaded or created is logged and skipped, so the list may be shorter than the
 * array or empty, and calls then do nothing. Each override walks that shared list in order and
 * calls the same method on each reporter.
 */
package com.garrezo.ads.events;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garrezo.ads.internal.stats.EventReporter;
import com.garrezo.ads.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventReporterManager implements EventReporter {
    public static final String TAG = "EventReporterManager";
    public static EventReporterManager INSTANCE;
    // 反射加载
    public static final String[] REPORTER_CLASS_NAMES = new String[]{
            "com.garrezo.ads.internal.stats.impl.TeaEventReporter",
            "com.garrezo.ads.internal.stats.impl.KsEventReporter"
    };
    /**
     * Sized to the number of names, but it only holds the reporters that were created
     * successfully.
     */
    public static final List<EventReporter> reporters = new ArrayList<>(REPORTER_CLASS_NAMES.length);

    static {
        for (String name : REPORTER_CLASS_NAMES) {
            try {
                // newInstance needs an accessible no-arg constructor. If the class does not
                // implement EventReporter, the cast throws a ClassCastException, which the catch
                // below also handles.
                reporters.add((EventReporter) Class.forName(name).newInstance());
            } catch (Exception e) {
                // The same warning is logged whether the class is absent, fails to construct, or
                // has the wrong type.
                Logger.warn(TAG, name + " not found.");
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static EventReporterManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventReporterManager();
        }
        return INSTANCE;
    }

    @Override
    public void initialize(@NonNull Context context) {
        // The reporters run one after another in the order of REPORTER_CLASS_NAMES.
        for (EventReporter reporter : reporters) {
            if (reporter != null) {
                reporter.initialize(context);
            }
        }
    }

    @Override
    public void onGameResume(@NonNull Activity activity) {
        for (EventReporter reporter : reporters) {
            if (reporter != null) {
                reporter.onGameResume(activity);
            }
        }
    }

    @Override
    public void onGamePause(@NonNull Activity activity) {
        for (EventReporter reporter : reporters) {
            if (reporter != null) {
                reporter.onGamePause(activity);
            }
        }
    }

    @Override
    public void reportRegister() {
        for (EventReporter reporter : reporters) {
            if (reporter != null) {
                reporter.reportRegister();
            }
        }
    }

    @Override
    public void reportPurchase() {
        for (EventReporter reporter : reporters) {
            if (reporter != null) {
                reporter.reportPurchase();
            }
        }
    }
}
