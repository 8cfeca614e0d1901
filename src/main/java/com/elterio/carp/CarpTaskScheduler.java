/*
 * Runs submitted tasks one at a time, in submission order, on one background thread made once per
 * process; no method here stops it.
 */
package com.elterio.carp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's tasks on one background thread.
 */
public class CarpTaskScheduler {
    private static final CarpTaskScheduler instance = new CarpTaskScheduler();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CarpTaskScheduler getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
