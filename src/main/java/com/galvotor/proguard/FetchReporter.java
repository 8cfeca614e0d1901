package com.galvotor.proguard;

import android.content.Context;

import com.elterio.carp.AdReporter;

/**
 * Reports a priority config fetch: its code and how long it took.
 */
public class FetchReporter {
    /**
     * Sends event n_fetch with the code under "code" and the elapsed time under "used".
     */
    public static void report(Context context, int code, long elapsed) {
        AdReporter.report("n_fetch", "code", code, "used", elapsed);
    }
}
