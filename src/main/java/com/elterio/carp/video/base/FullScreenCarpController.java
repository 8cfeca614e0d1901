/*
 * Owns one sid's three loaders (Facebook, AppLovin, IronSource), which it creates and points back
 * at itself. The first load() starts each loader; later calls ask started ones to reload only if
 * their retries are spent. Loaders report through onEvent, which keeps delivered ads and maps the
 * other codes onto the listener, tracking whether a show completed. Callers take ads with peek or
 * poll, for one channel or any, under the list's lock.
 */
package com.elterio.carp.video.base;

import android.content.Context;

import com.elterio.carp.AdConfig;
import com.elterio.carp.AdLoader;
import com.elterio.carp.AppLovinVideoLoader;
import com.elterio.carp.CarpAd;
import com.elterio.carp.FacebookVideoLoader;
import com.elterio.carp.IronSourceVideoLoader;
import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideoListener;
import com.galvotor.CarpError;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the loaders of one sid, keeps the ads they deliver in arrival order and turns their events
 * into listener calls.
 */
public class FullScreenCarpController {
    private final Context context;
    private final PkxVideoListener listener;
    private final List<AdLoader<CarpAd>> loaders = new ArrayList<>();
    /**
     * Written from loader callbacks and read by find, so both sides lock on it.
     */
    private final List<CarpAd> ads = new LinkedList<>();
    private final AdConfig adConfig = new AdConfig();
    /**
     * Set by event 5 and cleared by events 1 and 7, so onEnd reports true only when completion
     * came between open and close.
     */
    private boolean completed = false;

    public FullScreenCarpController(Context context, int sid, PkxVideoListener listener) {
        this.context = context;
        this.listener = listener;
        loaders.add(new FacebookVideoLoader(context, sid));
        loaders.add(new AppLovinVideoLoader(context, sid));
        loaders.add(new IronSourceVideoLoader(context, sid));
        for (AdLoader<CarpAd> loader : loaders) {
            // Until this is set, a loader's dispatch drops its events.
            loader.controller = this;
        }
    }

    public void load() {
        for (AdLoader<CarpAd> loader : loaders) {
            if (loader.isStarted()) {
                // A started loader that is still retrying, or that holds its ad, is left as it is.
                loader.reloadIfSpent();
                continue;
            }
            loader.start(context, adConfig);
            // AppLovin's start leaves the first load to its caller.
            if (loader instanceof AppLovinVideoLoader) {
                loader.scheduleLoad(0);
            }
        }
    }

    /**
     * The loaders' events: 1 impression, 2 show failure, 3 ad loaded, 4 load error, 5 completed,
     * 6 click, 7 closed.
     */
    public void onEvent(int what, Object obj) {
        switch (what) {
            case 1:
                completed = false;
                listener.onStart();
                break;
            case 2:
                listener.onShowFail((CarpError) obj);
                break;
            case 3:
                synchronized (ads) {
                    // Added even when an ad of the same channel is already kept, so several per
                    // channel can pile up.
                    ads.add((CarpAd) obj);
                }
                listener.onPlayable();
                break;
            case 4:
                listener.onError((CarpError) obj);
                break;
            case 5:
                completed = true;
                listener.onCompleted();
                break;
            case 6:
                listener.onClick();
                break;
            case 7:
                listener.onClose();
                // onClose comes before onEnd. Events 1, 5, 7 end with completed true; events 1, 7
                // end with false.
                listener.onEnd(new CarpResult(completed));
                completed = false;
                break;
            default:
                break;
        }
    }

    public CarpAd peek() {
        return find(null, false);
    }

    public CarpAd poll() {
        return find(null, true);
    }

    public CarpAd peek(String name) {
        return find(name, false);
    }

    public CarpAd poll(String name) {
        return find(name, true);
    }

    /**
     * The oldest kept ad of the channel (any channel for null), a ready one before any other.
     */
    private CarpAd find(String name, boolean take) {
        // With ads [A not ready, B ready] and no name, A is kept as the fallback and B is
        // returned. If none is ready, the oldest match is returned; with no match, null.
        synchronized (ads) {
            CarpAd found = null;
            for (CarpAd ad : ads) {
                if (name != null && !name.equals(ad.getName())) {
                    continue;
                }
                if (ad.isReady()) {
                    found = ad;
                    break;
                }
                if (found == null) {
                    found = ad;
                }
            }
            if (take && found != null) {
                // Removes only the returned ad; no match leaves the list unchanged.
                ads.remove(found);
            }
            return found;
        }
    }
}
