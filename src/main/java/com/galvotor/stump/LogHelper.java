/*
 * Passes a debug message straight to Android's log under the given tag.
 */
package com.galvotor.stump;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
