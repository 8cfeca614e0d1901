package com.elterio.carp;

import android.content.Context;

import com.elterio.carp.video.base.FullScreenCarpController;

/**
 * Base of the loaders of one channel for one slot; events go to the controller that created it.
 */
public abstract class AdLoader<T> {
    private static final int MAX_RETRY = 3;

    protected final Context context;
    protected final int slot;
    protected final String name;
    protected boolean started = false;
    protected int retryCount = 0;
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

    // 加载失败后，在有限次数内重试
    protected void fail() {
        if (retryCount < MAX_RETRY) {
            retryCount++;
            reloadLater();
        }
    }
}
