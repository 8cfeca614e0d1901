package com.elterio.carp;

/**
 * Reports a kept ad that cannot be shown.
 */
public class CarpTracker {
    private static final CarpTracker instance = new CarpTracker();

    public static CarpTracker getInstance() {
        return instance;
    }

    public void trackFail(int sid, String errorCode) {
        // Passes the context that init stored, although the failure report does not read it.
        AdReporter.reportFailure(AdClickNotifier.context, sid, errorCode);
    }
}
