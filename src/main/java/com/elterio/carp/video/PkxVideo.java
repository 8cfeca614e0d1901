package com.elterio.carp.video;

import android.content.Context;

import java.util.List;

/**
 * The rewarded video of one sid, as PkxVideoSDK.getVideo hands it to the app.
 */
public interface PkxVideo {
    void addListener(PkxVideoListener listener);

    void removeListener(PkxVideoListener listener);

    void setListener(PkxVideoListener listener);

    void clearListener();

    boolean isCarpPlayable();

    boolean isCarpPlayable(String channel);

    boolean isRainbowPriority(String channelName);

    void setRainbowPriority(List<String> priorities);

    void load();

    void playCarp(Context context);

    void playCarp(Context context, String channelName);
}
