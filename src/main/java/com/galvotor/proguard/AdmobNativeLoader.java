/*
 * Keeps a time-limited cache of AdMob native ads for one sid and refills it in rounds. refreshIds
 * works out how many fresh entries are missing, arms a timeout message on the main looper and
 * sends one AdLoader request per missing slot. Each slot's answer counts down outstanding, and the
 * round ends when that count reaches zero or when the timeout fires. The round flags inherited
 * from BaseAdLoader are shared with whoever polls the pool, and every access to cacheList shown
 * here locks it first.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elterio.carp.AdReporter;
import com.galvotor.entity.strategy.Native;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The AdMob app-install ads of one sid: a round requests what the cache lacks, each arrival is
 * cached through AdmobInstallListener, and takeAd hands on the newest fresh one.
 */
public class AdmobNativeLoader extends BaseAdLoader<Native> {
    /**
     * An entry counts as ready for one hour after its loadTime; getReadyCount removes older
     * entries.
     */
    private static final long FRESH_MS = 60 * 60 * 1000L;

    private final Context context;
    private final String adUnitId;
    final List<AdmobCacheEntry> cacheList = new ArrayList<>();
    // message 3: the round's load timeout
    final Handler handler;
    /**
     * How many fresh ads a round aims to keep; setCacheSize limits it to 1 through 5.
     */
    private int cacheSize = 1;
    /**
     * Requests of the current round not yet answered; refreshIds sets it and onSlotResult counts
     * it down.
     */
    private int outstanding = 0;

    public AdmobNativeLoader(Context context, int sid, String adUnitId, long maxWaitTime) {
        super(context, sid, maxWaitTime);
        // The application context is kept, so the loader never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 3) {
                endRound();
            }
            return true;
        });
    }

    /**
     * One requested slot answered with the code (200: an ad); the last one ends the round.
     */
    public void onSlotResult(int slotIndex, int code) {
        AdReporter.report("n_load", "sid", placementId, "slot", slotIndex, "code", code);
        // Pre-decrement with <= 0 lets an extra answer still finish the round; the pending timeout
        // is removed so endRound does not also run later.
        if (--outstanding <= 0) {
            handler.removeMessages(3);
            refreshing = false;
            done = true;
        }
    }

    private void endRound() {
        refreshing = false;
        done = true;
        statusListener.reportStatus("admob", enabled);
    }

    @Override
    public int getReadyCount() {
        int ready = 0;
        synchronized (cacheList) {
            Iterator<AdmobCacheEntry> iterator = cacheList.iterator();
            while (iterator.hasNext()) {
                // Fresh means younger than FRESH_MS, so an entry loaded 30 minutes ago is counted
                // and one loaded 61 minutes ago is dropped; removal goes through the iterator to
                // avoid a ConcurrentModificationException.
                if (System.currentTimeMillis() - iterator.next().loadTime < FRESH_MS) {
                    ready++;
                } else {
                    iterator.remove();
                }
            }
        }
        return ready;
    }

    @Override
    public void refreshIds() {
        // A round already running or an empty ad unit id starts nothing.
        if (refreshing || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Example: cacheSize 3 with one fresh entry gives missing 2, so two requests go out and
        // outstanding becomes 2.
        int missing = cacheSize - getReadyCount();
        // A full cache marks the pool done without starting a round or sending a status report.
        if (missing <= 0) {
            done = true;
            return;
        }
        refreshing = true;
        started = true;
        done = false;
        outstanding = missing;
        // If not every slot answers within timeoutMs, message 3 runs endRound on the main looper.
        handler.sendEmptyMessageDelayed(3, timeoutMs);
        for (int i = 0; i < missing; i++) {
            // Copied to a final local so each request's listener reports its own slot.
            final int slotIndex = i;
            new AdLoader.Builder(context, adUnitId)
                    .forAppInstallAd(new AdmobInstallListener(this, new AdmobCacheEntry(), slotIndex))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            onSlotResult(slotIndex, errorCode);
                            // Each failed slot sends its own status report, apart from the one
                            // endRound sends on timeout.
                            statusListener.reportStatus("admob", enabled);
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public Native takeAd() {
        AdmobCacheEntry newest = null;
        // Drops the entries that are no longer fresh.
        getReadyCount();
        synchronized (cacheList) {
            for (AdmobCacheEntry entry : cacheList) {
                // Strictly greater, so among entries with equal load times the first one in the
                // list wins.
                if (newest == null || entry.loadTime > newest.loadTime) {
                    newest = entry;
                }
            }
            // On an empty cache newest stays null, removing null changes nothing, and the caller
            // gets null with a FAIL report.
            cacheList.remove(newest);
        }
        AdEventReporter.report(context, newest == null ? "FAIL" : "OK", placementId);
        return newest == null ? null : newest.nativeAd;
    }

    @Override
    public void clearAds() {
        synchronized (cacheList) {
            cacheList.clear();
        }
    }

    @Override
    public void setCacheSize(int size) {
        // Sizes outside 1 through 5 fall back to 1, so both 0 and 6 give 1.
        cacheSize = size > 0 && size <= 5 ? size : 1;
    }
}
