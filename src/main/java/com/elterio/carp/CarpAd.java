package com.elterio.carp;

import android.content.Context;

/**
 * One loaded video ad of one channel.
 */
public interface CarpAd {
    String getName();

    void showAd(Context context, int slot);

    /**
     * For AdAdapter subclasses this is the same as isReady.
     */
    boolean isAvailable();

    boolean destroy();

    boolean isReady();

    /**
     * 无法展示时上报的错误码
     */
    String getErrorCode();
}
