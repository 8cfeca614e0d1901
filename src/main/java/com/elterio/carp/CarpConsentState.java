package com.elterio.carp;

import android.content.Context;

/**
 * The user's consent to ads, held in memory; without it no loader loads.
 */
public class CarpConsentState {
    public static volatile boolean consentGiven = false;

    /**
     * The context is not read; consent lives only in memory and is lost with the process.
     */
    public static boolean isAllowed(Context context) {
        return consentGiven;
    }
}
