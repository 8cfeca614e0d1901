package com.elterio.carp;

import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * The listener IronSourceRouter calls for one placement.
 */
public class AdCallbackHolder {
    /**
     * Final and set once, with the listener built for one placement.
     */
    public final RewardedVideoListener listener;

    public AdCallbackHolder(RewardedVideoListener listener) {
        this.listener = listener;
    }
}
