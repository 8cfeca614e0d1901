package com.galvotor.proguard;

import android.content.Context;

import com.elterio.carp.AdReporter;

/**
 * Reports whether a pool had an ad when the app asked for one: "OK" or "FAIL".
 */
public class AdEventReporter {
    /**
     * The context is unused; the event carries only the sid and the status.
     */
    public static void report(Context context, String status, int sid) {
        AdReporter.report("n_take", "sid", sid, "status", status);
    }
}
