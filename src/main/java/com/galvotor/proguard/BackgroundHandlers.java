/*
 * Static holders for two handlers and a worker thread. Posts are skipped, dropping the task, while
 * initialized is false, so the handlers must be assigned before that flag is set.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlers {
    public static Handler primaryHandler;
    public static Handler secondaryHandler;
    public static HandlerThread workerThread;
    public static boolean initialized;

    public BackgroundHandlers() {
    }

    public static void postPrimary(Runnable task) {
        if (!initialized) {
            return;
        }
        primaryHandler.post(task);
    }

    public static void postSecondary(Runnable task) {
        if (!initialized) {
            return;
        }
        secondaryHandler.post(task);
    }
}
