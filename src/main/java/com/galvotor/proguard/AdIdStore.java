package com.galvotor.proguard;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The ids the app gives: its own id, the sids whose priority is fetched, the sids whose raw
 * config is kept, and the Facebook native placement ids of each sid.
 */
public class AdIdStore {
    private static AdIdStore instance;
    public volatile String adId;
    /**
     * Copy-on-write and concurrent collections let these be read and filled from any thread
     * without locking.
     */
    public final Set<Integer> prioritySids = new CopyOnWriteArraySet<>();
    public final Set<Integer> providerSids = new CopyOnWriteArraySet<>();
    public final Map<Integer, List<String>> facebookIdLists = new ConcurrentHashMap<>();
    public final Map<Integer, String> facebookIds = new ConcurrentHashMap<>();

    /**
     * The context is unused; the one instance is made lazily under the class lock, so concurrent
     * first calls share it.
     */
    public static synchronized AdIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdStore();
        }
        return instance;
    }

    public String getAdId() {
        return adId;
    }
}
