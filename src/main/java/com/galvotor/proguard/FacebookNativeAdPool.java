/*
 * Keeps a small pool of preloaded Facebook native ads for one placement, rotating through a list
 * of Facebook placement ids. Work runs on a private background HandlerThread: refreshIds posts
 * message 0, which prunes ads no longer ready and posts message 2 with the shortfall. Message 2
 * builds one FacebookNativeAd for the next id, arms a timeout on the main handler and starts its
 * load, with FacebookLoadCallback taking the result. takeAd hands out the first ready ad and, with
 * auto refresh on, triggers another refill. The refreshing flag keeps refills from overlapping,
 * while pendingAds and cachedIds each have their own lock.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.entity.strategy.Native;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class FacebookNativeAdPool extends BaseAdLoader<Native> implements Handler.Callback {
    private static final String TAG = FacebookNativeAdPool.class.getSimpleName();
    /**
     * Facebook placement ids to rotate through; replaced and read under its own monitor.
     */
    public final List<String> cachedIds = new ArrayList<>();
    /**
     * Ids given by the caller; when non-empty they take precedence over stored ids in the
     * constructor and in refreshIds.
     */
    public final List<String> providedIds;
    /**
     * Rotation cursor into cachedIds, advanced only under the cachedIds lock.
     */
    public int nextIndex = 0;

    /**
     * Loaded ads waiting to be handed out, oldest first. Iteration happens inside
     * synchronized(pendingAds) because a synchronized list locks only single calls, not iterators.
     */
    public final List<FacebookNativeAd> pendingAds = Collections.synchronizedList(new LinkedList<>());
    public Context context = null;
    /**
     * Target number of ready ads: clamped to 1..5, then possibly raised by the stored
     * per-placement value.
     */
    public int cacheSize;
    public Handler workerHandler;
    /**
     * Receives the timeout message 3 on the main looper.
     */
    public Handler mainHandler = new FacebookMessageHandler(this, Looper.getMainLooper());

    public FacebookNativeAdPool(Context context, int placementId, List<String> providedIds, long maxWaitTime, int cacheSize) {
        super(context, placementId, maxWaitTime);
        this.context = context.getApplicationContext();
        AdUtils.checkPlacement(placementId);
        // Each pool starts its own background thread; its looper runs handleMessage for messages 0
        // and 2.
        HandlerThread handlerThread = new HandlerThread("facebookNative", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper(), this);
        // Stored ids (a prefs JSON array, then AdIdStore) are used only when no ids were passed
        // in.
        if (providedIds == null || providedIds.size() == 0) {
            List<String> ids = loadCachedIds(this.context, placementId);
            if (ids != null && ids.size() != 0) {
                synchronized (this.cachedIds) {
                    this.cachedIds.clear();
                    this.cachedIds.addAll(ids);
                }
            }
        } else {
            this.cachedIds.addAll(providedIds);
        }
        // Kept even when null or empty so refreshIds can tell whether caller ids exist.
        this.providedIds = providedIds;

        if (this.cachedIds != null && this.cachedIds.size() > 0) {
            // Out-of-range sizes become 1, e.g. 0 or 8 gives 1; requested 2 with a stored 4 ends
            // at 4.
            this.cacheSize = cacheSize > 0 && cacheSize <= 5 ? cacheSize : 1;
            this.timeoutMs = AdConfigManager.getInstance(this.context).getTimeout(this.placementId);
            // A cache size stored in the preferences may raise the requested one
            int configuredSize = PrefUtils.readInt("cache_sizefilbert_", this.placementId, AdConfigManager.getInstance(this.context).getPrefs(), 0);
            this.cacheSize = this.cacheSize > configuredSize ? this.cacheSize : configuredSize;
        } else {
            // With no ids at all the pool reports its status and marks itself done, so nothing is
            // ever requested.
            if (this.statusListener != null) {
                this.statusListener.reportStatus("facebook", this.enabled);
            }

            this.done = true;
        }
    }

    // Message 0 drops stale ads and tops the pool up, message 2 requests one more ad;
    // message 3 on the main handler marks the load timeout.
    @Override
    public boolean handleMessage(Message message) {
        boolean handled;
        if (message.what == 0) {
            // Collapses duplicate refresh requests already queued.
            this.workerHandler.removeMessages(0);
            // A refill still in progress absorbs this request, which still counts as handled.
            if (this.refreshing) {
                handled = true;
            } else {
                this.refreshing = true;
                this.started = true;
                int alreadyAvailableAds = 0;
                synchronized (this.pendingAds) {
                    Iterator<FacebookNativeAd> iterator = this.pendingAds.iterator();

                    while (iterator.hasNext()) {
                        FacebookNativeAd facebookAd = iterator.next();
                        // Null entries are dropped, ready ads counted, and ads no longer ready
                        // removed and destroyed.
                        if (facebookAd == null) {
                            iterator.remove();
                        } else if (facebookAd.isReady()) {
                            ++alreadyAvailableAds;
                        } else {
                            iterator.remove();
                            facebookAd.destroy();
                        }
                    }
                }

                // Requests only the shortfall, e.g. cacheSize 3 with 1 ready ad posts message 2
                // with arg1 2; a full pool ends the refill at once.
                if (alreadyAvailableAds < this.cacheSize) {
                    this.workerHandler.obtainMessage(2, this.cacheSize - alreadyAvailableAds, 0).sendToTarget();
                } else {
                    this.refreshing = false;
                }

                handled = true;
            }
        } else if (message.what == 2) {
            // arg1 is how many ads are still wanted; each message creates one ad and passes the
            // count on to FacebookLoadCallback.
            int requestAmount = message.arg1;
            if (requestAmount > 0) {
                final String requestPlacementId = this.nextPlacementId();
                this.done = false;
                // A null id means cachedIds is empty, so status is reported and the pool is marked
                // done.
                if (requestPlacementId == null) {
                    if (this.statusListener != null) {
                        this.statusListener.reportStatus("facebook", this.enabled);
                    }

                    this.done = true;
                } else {
                    final FacebookNativeAd facebookNativeAd = new FacebookNativeAd(this.context, requestPlacementId, this.placementId);
                    long requestTime = SystemClock.elapsedRealtime();
                    facebookNativeAd.loadCallback = new FacebookLoadCallback(this, facebookNativeAd, requestTime, requestAmount);
                    // The timeout is armed before loading starts, so it fires after timeoutMs even
                    // if the load never calls back.
                    Message timeoutMessage = this.mainHandler.obtainMessage();
                    timeoutMessage.what = 3;
                    this.mainHandler.sendMessageDelayed(timeoutMessage, this.timeoutMs);
                    // An ad that is already loaded is reported at once; otherwise loadAd runs at
                    // most once per ad, guarded by loadStarted.
                    if (facebookNativeAd.nativeAd != null) {
                        if (facebookNativeAd.nativeAd.isAdLoaded()) {
                            facebookNativeAd.loadCallback.onLoadResult(facebookNativeAd, true);
                        } else if (!facebookNativeAd.loadStarted) {
                            facebookNativeAd.loadStarted = true;
                            facebookNativeAd.nativeAd.loadAd();
                        }
                    }
                }
            } else {
                // A count of zero or less ends the refill.
                this.refreshing = false;
            }

            handled = true;
        } else {
            // Returning false lets the Handler fall back to its own handleMessage for other codes.
            handled = false;
        }

        return handled;
    }

    /**
     * Reads ids from a JSON array stored in prefs under key_filbertid_set plus the placement, e.g.
     * ["a","b"] gives a and b. Bad JSON or an empty array falls back to AdIdStore's id list, then
     * to its single id wrapped in a list; the result may be null.
     */
    public final List<String> loadCachedIds(Context context, int placementId) {
        List<String> ids = null;
        String idsJson = AdConfigManager.getInstance(this.context).getPrefs().getString("key_filbertid_set" + placementId, "");
        if (!TextUtils.isEmpty(idsJson)) {
            try {
                List<String> parsedIds = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(idsJson);
                int len = jsonArray.length();

                for (int i = 0; i < len; ++i) {
                    parsedIds.add(jsonArray.getString(i));
                }
                ids = parsedIds;
            } catch (Exception ignored) {
                // ignored
            }
        }

        if (ids != null && ids.size() > 0) {
            return ids;
        }
        List<String> fallbackIds = AdIdStore.getInstance(this.context).facebookIdLists.get(placementId);
        if (fallbackIds == null || fallbackIds.size() == 0) {
            String singleId = AdIdStore.getInstance(context).facebookIds.get(placementId);
            if (!TextUtils.isEmpty(singleId)) {
                fallbackIds = new ArrayList<>();
                fallbackIds.add(singleId);
            }
        }
        return fallbackIds;
    }

    @Override
    public int getReadyCount() {
        int readyCount = 0;
        synchronized (this.pendingAds) {
            Iterator<FacebookNativeAd> iterator = this.pendingAds.iterator();

            while (iterator.hasNext()) {
                FacebookNativeAd facebookAd = iterator.next();
                if (facebookAd == null) {
                    iterator.remove();
                } else if (facebookAd.isReady()) {
                    ++readyCount;
                } else {
                    iterator.remove();
                    facebookAd.destroy();
                }
            }
        }

        return readyCount;
    }

    @Override
    public void refreshIds() {
        // Without a network, or while a refill runs, the call does nothing and done is left as it
        // was.
        if (!AdUtils.isNetworkAvailable(this.context)) {
            return;
        }

        if (this.refreshing) {
            return;
        }

        // Caller ids win; otherwise stored ids are read again, so updated preferences take effect
        // here.
        List<String> latestIds = this.providedIds != null && this.providedIds.size() > 0
                ? this.providedIds : this.loadCachedIds(this.context, this.placementId);
        if (latestIds != null && latestIds.size() != 0) {
            // Lists are compared by their toString text, so the rotation list is replaced only
            // when contents or order differ; nextIndex is kept and wraps in nextPlacementId if now
            // past the end.
            if (!this.cachedIds.toString().equals(latestIds.toString())) {
                synchronized (this.cachedIds) {
                    this.cachedIds.clear();
                    this.cachedIds.addAll(latestIds);
                }
            }
            // A zero size, as left when the constructor found no ids, marks done instead of
            // posting a refill.
            if (this.cacheSize <= 0) {
                this.done = true;
            } else {
                this.done = false;
                this.workerHandler.obtainMessage(0).sendToTarget();
            }
        } else {
            this.done = true;
            if (this.statusListener != null) {
                this.statusListener.reportStatus("facebook", this.enabled);
            }
        }
    }

    /**
     * Round-robin: with ids [a, b, c] and nextIndex 2 it returns c and sets nextIndex to 0. If the
     * list shrank below nextIndex it restarts at a and sets nextIndex to 1 mod size. An empty list
     * gives null.
     */
    public final String nextPlacementId() {
        synchronized (this.cachedIds) {
            String nextId;
            if (this.cachedIds.size() <= 0) {
                nextId = null;
            } else if (this.nextIndex >= this.cachedIds.size()) {
                nextId = this.cachedIds.get(0);
                this.nextIndex = 1 % this.cachedIds.size();
            } else {
                nextId = this.cachedIds.get(this.nextIndex);
                this.nextIndex = (this.nextIndex + 1) % this.cachedIds.size();
            }

            return nextId;
        }
    }

    @Override
    public Native takeAd() {
        FacebookNativeAd ad = null;
        String status;
        synchronized (this.pendingAds) {
            // Discards nulls and destroys unready ads until a ready one is found or the list
            // empties; the returned ad leaves the pool, and null is returned when none is ready.
            while (this.pendingAds.size() > 0) {
                ad = this.pendingAds.remove(0);
                if (ad != null) {
                    if (ad.isReady()) {
                        break;
                    }
                    ad.destroy();
                    ad = null;
                }
            }
        }

        // Every take is reported as OK or FAIL.
        status = ad == null ? "FAIL" : "OK";
        AdEventReporter.report(this.context, status, this.placementId);
        // With auto refresh on, each take starts a refill to replace the ad handed out.
        if (AdConfigManager.getInstance(this.context).isAutoRefresh()) {
            this.refreshIds();
        }

        return ad;
    }

    @Override
    public void clearAds() {
        // Destroys every queued ad and empties the queue under its lock.
        synchronized (this.pendingAds) {
            for (FacebookNativeAd ad : this.pendingAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            this.pendingAds.clear();
        }
    }

    @Override
    public void setCacheSize(int size) {
        this.cacheSize = size > 0 && size <= 5 ? size : 1;
        this.timeoutMs = AdConfigManager.getInstance(this.context).getTimeout(this.placementId);
        int configuredSize = PrefUtils.readInt("cache_sizefilbert_", this.placementId, AdConfigManager.getInstance(this.context).getPrefs(), 0);
        this.cacheSize = this.cacheSize > configuredSize ? this.cacheSize : configuredSize;
    }
}
