// Stand-in for Kuaishou's app log (an attribution SDK that is not served): only the members that
// KsEventReporter calls; it logs what it receives under the tag "KsAppLog".
package com.kuaishou.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class KsAppLog {
    public static final String TAG = "KsAppLog";

    public static void start(Context context, String appId, String appName) {
        Log.i(TAG, "start " + appId + " " + appName);
    }

    public static void onPageResume(Activity activity) {
        Log.i(TAG, "page resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        Log.i(TAG, "page pause " + activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        Log.i(TAG, "register");
    }

    public static void onPay() {
        Log.i(TAG, "pay");
    }
}
