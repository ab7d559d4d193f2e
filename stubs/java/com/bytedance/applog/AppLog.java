// Stand-in for ByteDance's app log (an attribution SDK that is not served): only the members that
// TeaEventReporter calls; it logs what it receives under the tag "AppLog".
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AppLog {
    public static final String TAG = "AppLog";

    public static void init(Context context, String appId, String appName) {
        Log.i(TAG, "init " + appId + " " + appName);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    /**
     * Only writes to logcat; the real AppLog uploads the event.
     */
    public static void onEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
