/*
 * Loads the slot's IronSource rewarded video by posting message 10 to a main-looper handler. Each
 * attempt checks consent and reads the placement id kept under "ironsource_id" plus slot. It then
 * registers a listener for that id with IronSourceRouter and, once the router is initialized,
 * dispatches an ad if a video is already available. Later availability, open, reward, click, close
 * and show-failure callbacks arrive on that listener. They are forwarded to the controller as
 * events 3, 1, 5, 6, 7 and 2, most with a report.
 */
package com.elterio.carp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Registers the slot's IronSource placement with IronSourceRouter and turns the routed callbacks
 * into loader events; IronSource loads by itself, so an ad is dispatched whenever a video becomes
 * available.
 */
public class IronSourceVideoLoader extends AdLoader<CarpAd> implements Handler.Callback {
    /**
     * Created in start; calling scheduleLoad before start throws NullPointerException.
     */
    private Handler handler;
    // 开始加载广告的时间
    private long loadStartTime;
    // 是否奖励了
    private boolean rewarded = false;

    public IronSourceVideoLoader(Context context, int slot) {
        super(context, slot, "ironsource");
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void scheduleLoad(long delay) {
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public final void start(Context context, AdConfig adConfig) {
        // A second start returns here, so the handler and the first load are made only once.
        if (started) {
            return;
        }
        handler = new Handler(Looper.getMainLooper(), this);
        scheduleLoad(0);
        started = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            // Drops other pending loads, so overlapping schedules collapse into this one attempt.
            handler.removeMessages(10);
            if (!CarpConsentState.isAllowed(context)) {
                // Counted against the limit: up to three reloads 3 s apart, then nothing until
                // reloadIfSpent sees the count above three.
                fail();
                return false;
            }
            String placement = CarpPrefs.getString("ironsource_id" + slot, null);
            if (TextUtils.isEmpty(placement)) {
                // With no id, the attempt ends without a retry and without touching retryCount.
                return false;
            }
            // Start of the time reported with the load result.
            loadStartTime = SystemClock.elapsedRealtime();
            IronSourceRouter.registerPlacement(new AdCallbackHolder(listener(placement)), placement);
            // The router registers nothing until it has an app key and the session's context.
            if (!IronSourceRouter.initialized) {
                // This retry bypasses fail(), so it is not counted and repeats every 3 s until the
                // router is initialized.
                reloadLater();
            } else if (IronSource.isRewardedVideoAvailable()) {
                // A video that became available before this placement registered.
                dispatch(3, new IronSourceVideoAd(placement));
            }
        }
        return false;
    }

    @Override
    public final void reloadLater() {
        scheduleLoad(3000L);
    }

    private RewardedVideoListener listener(final String placement) {
        return new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (available) {
                    // A delivered video resets the retry count.
                    retryCount = 0;
                    dispatch(3, new IronSourceVideoAd(placement));
                    // Reports code 200 with the time since loadStartTime. For example, an attempt
                    // at 10000 ms and availability at 12500 ms report 2500.
                    AdReporter.reportLoadResult(slot, 200, SystemClock.elapsedRealtime() - loadStartTime);
                }
                // Restarted on every change, so the next availability is timed from the last
                // change, not from the attempt.
                loadStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // Cleared at each open, so a reward from an earlier show cannot reach this show's
                // close report.
                rewarded = false;
                dispatch(1, null);
                AdReporter.reportEvent(context, slot, 1);
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement p) {
                // Kept until close, where it goes into the close report.
                rewarded = true;
                dispatch(5, null);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement p) {
                AdReporter.reportClick(context, "ironsource", slot);
                // The app callback is optional. An exception it throws is printed and still lets
                // the click event reach the controller.
                if (AdClickNotifier.callback != null) {
                    try {
                        AdClickNotifier.callback.onClick(slot, "ironsource");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dispatch(6, null);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AdReporter.reportClosed(context, slot, rewarded);
                // Reset after the report, so the next show starts unrewarded.
                rewarded = false;
                dispatch(7, null);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                // Wraps IronSource's code in a CarpError whose message carries the "IronSource
                // msg: " prefix.
                dispatch(2, new CarpError(error.getErrorCode(), "IronSource msg: " + error.getErrorMessage()));
                AdReporter.reportFailure(context, slot, String.valueOf(error.getErrorCode()));
            }
        };
    }
}
