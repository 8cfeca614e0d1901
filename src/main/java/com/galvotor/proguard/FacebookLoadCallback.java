package com.galvotor.proguard;

import android.os.SystemClock;

import com.elterio.carp.AdReporter;

/**
 * The result of one Facebook native load of a round: a loaded ad is kept, then the next of the
 * requested amount is asked for, or the round ends with the status report.
 */
public class FacebookLoadCallback {
    private final FacebookNativeAdPool pool;
    private final long requestTime;
    private final int requestAmount;

    /**
     * The ad argument is not kept; onLoadResult receives the ad itself.
     */
    public FacebookLoadCallback(FacebookNativeAdPool pool, FacebookNativeAd ad, long requestTime, int requestAmount) {
        this.pool = pool;
        this.requestTime = requestTime;
        this.requestAmount = requestAmount;
    }

    public void onLoadResult(FacebookNativeAd ad, boolean loaded) {
        // Any answer cancels the round's pending timeout; the next request arms a new one.
        pool.mainHandler.removeMessages(3);
        AdReporter.report("n_load", "sid", pool.placementId, "loaded", loaded,
                "used", SystemClock.elapsedRealtime() - requestTime);
        if (loaded) {
            ad.setPkxCarpListener(pool.dataCallback);
            pool.pendingAds.add(ad);
        } else {
            // A failed ad is destroyed and never joins the pool.
            ad.destroy();
        }
        // A result that comes after the timeout ended the round starts no new request.
        if (!pool.refreshing) {
            return;
        }
        if (requestAmount > 1) {
            // Each answer asks the worker for one fewer, so a round of 3 makes 3 loads one after
            // another.
            pool.workerHandler.obtainMessage(2, requestAmount - 1, 0).sendToTarget();
        } else {
            pool.refreshing = false;
            pool.done = true;
            if (pool.statusListener != null) {
                pool.statusListener.reportStatus("facebook", pool.enabled);
            }
        }
    }
}
