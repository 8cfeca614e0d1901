package com.elterio.carp;

import android.content.Context;

/**
 * The part of init that runs off the calling thread: it gives the session its context and marks
 * it ready.
 */
public class InitTask implements Runnable {
    private final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AppSession session = AppSession.getInstance();
        // The order matters: ready is volatile and set last, so a reader that sees it true finds
        // the context already set.
        session.setContext(context);
        session.ready = true;
    }
}
