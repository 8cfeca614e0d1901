package com.elterio.carp;

import android.util.Log;

import com.elterio.carp.video.PkxVideoSDK;

/**
 * The SDK's debug log, written only while PkxVideoSDK.logDebug is on.
 */
public class CarpLog {
    /**
     * Nothing is written unless logDebug is on; the caller still builds the message.
     */
    public static void log(String msg) {
        if (PkxVideoSDK.logDebug) {
            Log.d("PKX_VIDEO", msg);
        }
    }
}
