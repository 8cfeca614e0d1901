// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a rewarded video
// that loads one ad asynchronously on the main looper and plays it through to the close.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        main.post(() -> {
            AdError error = AdError.nextLoadError;
            AdError.nextLoadError = null;
            if (error != null) {
                listener.onError(this, error);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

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

    public void destroy() {
        loaded = false;
    }
}
