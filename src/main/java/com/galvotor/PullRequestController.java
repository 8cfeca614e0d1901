/*
 * Stores, per sid, the latest priority array passed to updatePriorityChange, replacing any earlier
 * one. The map is concurrent, so updates from different threads need no extra lock.
 */
package com.galvotor;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest channel order the config server gave for each sid.
 */
public class PullRequestController {
    private static PullRequestController instance;
    private final Map<Integer, String[]> priorities = new ConcurrentHashMap<>();

    /**
     * Created once on first call; the context is not used.
     */
    public static synchronized PullRequestController getInstance(Context context) {
        if (instance == null) {
            instance = new PullRequestController();
        }
        return instance;
    }

    public void updatePriorityChange(int sid, String[] priority) {
        priorities.put(sid, priority);
    }
}
