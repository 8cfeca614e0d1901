/*
 * Ends a Facebook pool's load round when its timeout message arrives. It clears refreshing, marks
 * the pool done and sends the status report, the same steps FacebookLoadCallback takes when the
 * last requested ad answers.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The pool's main-looper handler: message 3, the load timeout, ends the round.
 */
public class FacebookMessageHandler extends Handler {
    private final FacebookNativeAdPool pool;

    public FacebookMessageHandler(FacebookNativeAdPool pool, Looper looper) {
        super(looper);
        this.pool = pool;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3) {
            // With refreshing cleared, a later load result only keeps or destroys its ad and
            // starts no further request.
            pool.refreshing = false;
            pool.done = true;
            if (pool.statusListener != null) {
                pool.statusListener.reportStatus("facebook", pool.enabled);
            }
        }
    }
}
