package com.galvotor.proguard;

import android.content.Context;

import com.galvotor.PkxDataCallBack;

/**
 * Base of the native ad pools of one sid. A round of loads starts with refreshIds and ends with
 * the status report; takeAd hands one ready ad on.
 */
public abstract class BaseAdLoader<T> {
    public final int placementId;
    /**
     * Milliseconds a round waits before its timeout ends it.
     */
    public long timeoutMs;
    public AdStatusListener statusListener;
    public boolean enabled = true;
    /**
     * Volatile because the worker thread, the main looper and callers all read and write these
     * flags.
     */
    public volatile boolean done = false;
    public volatile boolean refreshing = false;
    public volatile boolean started = false;
    public PkxDataCallBack dataCallback;

    public BaseAdLoader(Context context, int sid, long maxWaitTime) {
        this.placementId = sid;
        this.timeoutMs = maxWaitTime;
        // Every pool starts with a reporter for its own sid.
        this.statusListener = new AdStatusReporter(sid);
    }

    public abstract int getReadyCount();

    public abstract void refreshIds();

    public abstract T takeAd();

    public abstract void clearAds();

    public abstract void setCacheSize(int size);
}
