/*
 * Sends a one-time activation request and records success in Prefs under ACTIVATED, so later calls
 * skip the network once it has succeeded.
 */
package com.garrezo.ads.core;

import com.garrezo.ads.core.api.ApiCallback;
import com.garrezo.ads.core.api.ApiClient;
import com.garrezo.ads.util.Logger;
import com.garrezo.ads.util.Prefs;

public final class Activator {

    public static final String TAG = "Activator";
    public static final String ACTIVATED_KEY = "ACTIVATED";

    /**
     * A failed request leaves the flag false, so the next call retries. Calls made before the
     * first reply each send their own request.
     */
    public static void activate() {
        if (!Prefs.getBoolean(ACTIVATED_KEY, false)) {
            ApiClient.getInstance()
                    .request(TAG)
                    .enqueue(new ApiCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            Logger.i(TAG, "激活成功");
                            Prefs.putBoolean(ACTIVATED_KEY, true);
                        }

                        @Override
                        public void onFailure(String message) {
                            Logger.i(TAG, "激活失败");
                        }
                    });
        }
    }
}
