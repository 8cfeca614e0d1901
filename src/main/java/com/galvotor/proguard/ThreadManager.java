/*
 * Builds one instance per process through a synchronized lazy getter, holding a cached thread
 * pool, and sets up the shared BackgroundHandlers. The primary handler runs on a worker thread and
 * the secondary one on the main looper, and they exist only once getInstance has been called.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads: the executor of its fetches and the background handlers.
 */
public class ThreadManager {
    private static ThreadManager instance;
    public final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadManager() {
        BackgroundHandlers.workerThread = new HandlerThread("pkxWorker");
        // The thread has to be started before getLooper, or the handler would have no looper to
        // bind to.
        BackgroundHandlers.workerThread.start();
        BackgroundHandlers.primaryHandler = new Handler(BackgroundHandlers.workerThread.getLooper());
        BackgroundHandlers.secondaryHandler = new Handler(Looper.getMainLooper());
        BackgroundHandlers.initialized = true;
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }
}
