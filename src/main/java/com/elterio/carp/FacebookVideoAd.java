/*
 * Wraps one loaded Facebook rewarded video so it can be shown and destroyed through the adapter
 * interface; the loader hands each loaded instance to a new wrapper and then drops its own
 * reference.
 */
package com.elterio.carp;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;

/**
 * Facebook插屏视频
 *
 */

public final class FacebookVideoAd extends AdAdapter {
    // 当前的videoAd
    private final RewardedVideoAd facebookAd;

    public FacebookVideoAd(RewardedVideoAd facebookAd) {
        this.facebookAd = facebookAd;
    }

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public void showAd(Context context, int slot) {
        String failReason;
        // A missing, unloaded or invalidated ad is not shown; on both paths a reason code is
        // reported at the end, and on the show path that code depends on whether show returned
        // true.
        if (facebookAd == null || !facebookAd.isAdLoaded() || facebookAd.isAdInvalidated()) {
            failReason = "614";
        } else {
            AdReporter.reportEvent(context, slot, 0);
            failReason = facebookAd.show()
                    ? "665"
                    : "666";
        }
        AdReporter.reportFailure(context, slot, failReason);
    }


    @Override
    public boolean destroy() {
        facebookAd.destroy();
        return false;
    }

    @Override
    public boolean isReady() {
        return facebookAd.isAdLoaded() && !facebookAd.isAdInvalidated();
    }

    @Override
    public String getErrorCode() {
        return "614";
    }
}
