// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a rewarded video
// that loads one ad asynchronously on the main looper and plays it through to the close.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * Always false, unlike Facebook's for expired ads.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        main.post(() -> listener.onLoggingImpression(this));
        main.post(() -> listener.onRewardedVideoCompleted());
        main.post(() -> listener.onRewardedVideoClosed());
        return true;
    }
}
