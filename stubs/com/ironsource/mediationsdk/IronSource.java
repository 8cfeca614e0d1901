// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt): one rewarded video made available
// after init and again after each close, reported asynchronously on the main looper; an
// interstitial ready after an init for that ad unit, until it is shown.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    /** When set, the next IronSource load fails: availability is reported false; the load clears it. */
    public static boolean failNextLoad;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    /**
     * Ignores the listener, which the real SDK sends logs to.
     */
    public static void setLogListener(LogListener listener) {
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Context context, String appKey, AD_UNIT... adUnits) {
        if (Arrays.asList(adUnits).contains(AD_UNIT.INTERSTITIAL)) {
            main.post(() -> {
                interstitialReady = !failNextLoad;
                failNextLoad = false;
            });
        }
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            rewardedVideoAvailable = false;
            loadRewardedVideo();
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Shows nothing and calls no listener.
     */
    public static void showInterstitial(String placementName) {
        interstitialReady = false;
    }

    private static void loadRewardedVideo() {
        main.post(() -> {
            rewardedVideoAvailable = !failNextLoad;
            failNextLoad = false;
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            main.post(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show")));
            return;
        }
        // No video plays; every callback is queued at once, reward included.
        rewardedVideoAvailable = false;
        main.post(() -> listener.onRewardedVideoAvailabilityChanged(false));
        main.post(listener::onRewardedVideoAdOpened);
        main.post(listener::onRewardedVideoAdStarted);
        main.post(listener::onRewardedVideoAdEnded);
        main.post(() -> listener.onRewardedVideoAdRewarded(new Placement(placementName)));
        main.post(listener::onRewardedVideoAdClosed);
        loadRewardedVideo();
    }
}
