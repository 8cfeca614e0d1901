package com.elterio.carp;

import android.content.Context;

import com.elterio.carp.video.PkxVideoSDK;
import com.galvotor.stump.LogHelper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's app-wide state set by PkxVideoSDK: the app context, the prefs, the known sids, the
 * environment and the app's callback.
 */
public class AdClickNotifier {
    public static Context context;
    public static final CarpPrefsHolder prefsHolder = new CarpPrefsHolder();
    /**
     * Copy-on-write set: readers need no lock while sids are added, and a sid added twice is kept
     * once.
     */
    public static final Set<Integer> sids = new CopyOnWriteArraySet<>();
    public static boolean testMode = false;
    /**
     * Volatile because loaders read it from ad callbacks, and they check it for null first.
     */
    public static volatile PkxVideoSDK.Callback callback;

    /**
     * No loader here serves the "vg_pid" ids, so they are only logged.
     */
    public static void prefetch(List<String> vgIds) {
        LogHelper.d(AppSession.TAG, "prefetch " + vgIds);
    }
}
