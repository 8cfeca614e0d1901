// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): what its rewarded
// and native ads share, one load answered asynchronously on the main looper; a destroyed ad loads
// no more.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StandInAd<L extends AdListener> implements Ad {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    L listener;
    volatile boolean loaded;
    volatile boolean destroyed;

    StandInAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        // No ad is fetched; only AdError.nextLoadError decides the result.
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

    public void destroy() {
        loaded = false;
        destroyed = true;
    }
}
