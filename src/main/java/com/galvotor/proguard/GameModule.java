package com.galvotor.proguard;

import android.content.Context;

/**
 * The game module of the host app; the module sets its context when it starts.
 */
public class GameModule {
    private static final GameModule instance = new GameModule();
    /**
     * Volatile so a context set on one thread is seen by readers on other threads.
     */
    public volatile Context context;

    public static GameModule getInstance() {
        return instance;
    }
}
