package com.elterio.carp;

import android.content.Context;

import com.elterio.carp.video.base.FullScreenCarpController;

/**
 * Base of the loaders of one channel for one slot; events go to the controller that created it.
 */
public abstract class AdLoader<T> {
    /**
     * Example: counts 0, 1 and 2 each give a retry; the fourth failure leaves retryCount at 4,
     * which is above 3, and only then does reloadIfSpent act.
     */
    private static final int MAX_RETRY = 3;

    protected final Context context;
    protected final int slot;
    protected final String name;
    protected boolean started = false;
    // Written on the loader's thread, read by load() on the caller's.
    protected volatile int retryCount = 0;
    /**
     * Set by FullScreenCarpController; until then dispatch drops every event.
     */
    public FullScreenCarpController controller;

    public AdLoader(Context context, int slot, String name) {
        this.context = context;
        this.slot = slot;
        this.name = name;
    }

    public abstract int getType();

    public abstract void scheduleLoad(long delay);

    public abstract void start(Context context, AdConfig adConfig);

    public abstract void reloadLater();

    public boolean isStarted() {
        return started;
    }

    protected void dispatch(int what, Object obj) {
        if (controller != null) {
            controller.onEvent(what, obj);
        }
    }

    // 加载失败后，在有限次数内重试; past the limit the count stays above it until reloadIfSpent
    protected void fail() {
        if (retryCount++ < MAX_RETRY) {
            reloadLater();
        }
    }

    /**
     * Asked to load again: a loader whose retries are spent gets a fresh count and a load now; one
     * still retrying or holding its ad is left as it is.
     */
    public void reloadIfSpent() {
        if (retryCount > MAX_RETRY) {
            retryCount = 0;
            scheduleLoad(0);
        }
    }
}
