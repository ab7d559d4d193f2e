// Stand-in for GDT's ad SDK, which is not served: only the members that GarreZoAds calls.
// A load succeeds at once (loaded, cached); a show plays the whole video: shown, exposed,
// rewarded, completed, closed.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.util.Log;

public class RewardVideoAD {
    public final String codeId;
    private final RewardVideoADListener listener;

    /**
     * Ignores context and app id, which the real class uses to load the ad.
     */
    public RewardVideoAD(Context context, String appId, String codeId, RewardVideoADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD() {
        Log.i("RewardVideoAD", "stand-in plays rewarded video " + codeId);
        listener.onADShow();
        listener.onADExpose();
        listener.onReward();
        listener.onVideoComplete();
        listener.onADClose();
    }
}
