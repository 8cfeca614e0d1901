/*
 * Each method turns one ad event into an AdReporter event under a fixed name, sending the sid and,
 * where given, the source or error code as key-value pairs. No method here reads its context
 * argument.
 */
package com.galvotor.proguard;

import android.content.Context;

import com.elterio.carp.AdReporter;

/**
 * The reports of shown native and interstitial ads.
 */
public class AnalyticsTracker {
    public static void reportImpression(Context context, int sid) {
        AdReporter.report("n_impression", "sid", sid);
    }

    public static void reportShow(Context context, String source, int sid) {
        AdReporter.report("n_show", "sid", sid, "source", source);
    }

    public static void reportShowError(Context context, int sid, String code) {
        AdReporter.report("n_show_fail", "sid", sid, "code", code);
    }

    public static void reportClick(Context context, String source, int sid) {
        AdReporter.report("n_click", "sid", sid, "source", source);
    }

    public static void reportClose(Context context, String source, int sid) {
        AdReporter.report("n_close", "sid", sid, "source", source);
    }
}
