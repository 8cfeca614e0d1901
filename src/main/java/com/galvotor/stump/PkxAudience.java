package com.galvotor.stump;

/**
 * What the app tells of its audience: its location code ("lc").
 */
public class PkxAudience {
    /**
     * Volatile so a value set on one thread is seen by others. It is null until set.
     */
    public static volatile String lc;

    public static String getLc() {
        return lc;
    }
}
