/*
 * Wraps one full-screen ad controller for a single sid and decides which queued ad to show.
 * Controller events come in through internalListener, which records readiness in the playable flag
 * and reposts each event to the main thread for every registered listener. Playability checks peek
 * the controller, and a play call polls one ad and shows it, either from a named channel or from
 * the general queue. An optional rainbow priority list, set through setRainbowPriority, makes the
 * no-argument playCarp cycle through channel ids, with "N" slots that show nothing. The
 * no-argument isCarpPlayable also keeps per-sid playable and unplayable counts, which are reported
 * on the first check made more than an hour after the window began.
 */
package com.elterio.carp.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvotor.CarpError;
import com.galvotor.stump.LogHelper;
import com.elterio.carp.AdClickNotifier;
import com.elterio.carp.AdReporter;
import com.elterio.carp.CarpAd;
import com.elterio.carp.CarpLog;
import com.elterio.carp.CarpPrefs;
import com.elterio.carp.CarpTracker;
import com.elterio.carp.AppSession;
import com.elterio.carp.video.base.FullScreenCarpController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

final class PkxVideoImpl implements PkxVideo {
    private static final String TAG = "PkxVideoImpl";
    /**
     * Marks a rainbow slot that shows no ad. It always counts as playable, it is reported as a
     * show on channel "N" plus failure code "622", and setRainbowPriority keeps it even though it
     * is not a key of R_NAME_MAP.
     */
    public static final String EMPTY_R_CHANNEL = "N";

    /**
     * 代表彩虹算法的参数 name 的 map
     */
    static final Map<String, String> R_NAME_MAP = new HashMap<>();

    static {
        // key 是彩虹算法的名称， value 是 SDK 内部的渠道名
        R_NAME_MAP.put("gv", "admobv");
        // Keys are the channel ids a rainbow priority list may hold; setRainbowPriority drops any
        // id not found here but "N", so a new channel must be added to this map first.
        R_NAME_MAP.put("av", "applovinvideo");
        R_NAME_MAP.put("fv", "facebook");
        R_NAME_MAP.put("dv", "download");
        R_NAME_MAP.put("iv", "ironsource");
        R_NAME_MAP.put("uv", "unity");
    }

    /**
     * Listeners are added and removed by caller threads but read on the main thread; the callbacks
     * copy the list to an array (the one toArray returns, as the list may grow after its size is
     * read) before looping so that a listener removing itself does not break the iteration.
     */
    private final List<PkxVideoListener> listeners = Collections.synchronizedList(new LinkedList<>());

    /**
     * Placement id handed to the controller, trackers, reporters and prefs; it also starts every
     * log line.
     */
    private final int mSid;
    private final Context mContext;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * the controller reports on.
     */
    private final Handler mHandler;
    private final FullScreenCarpController controller;
    /**
     * Set true by internalListener.onPlayable and set back to false after each play attempt that
     * passes the general playable check. While it is false, isAdPlayableInternal still peeks if
     * AppSession reports ready.
     */
    private boolean playable = false;

    /**
     * Null until the first non-empty setRainbowPriority. It holds only ids that are keys of
     * R_NAME_MAP or "N", in the caller's order, with duplicates kept.
     */
    private List<String> rainbowPriority;

    /**
     * Only grows, on each successful rainbow show and each "N" slot; playCarp takes it modulo the
     * list size, so the priorities are used in a repeating cycle.
     */
    private int currentRainbowIndex = 0;

    /**
     * 底层 controller 的内部 listener。继承了 listener 接口，并且加入一些控制逻辑
     */
    private PkxVideoListener internalListener = new PkxVideoListener() {

        @Override
        public void onError(CarpError error) {
            CarpLog.log(mSid + " onError " + listeners.size());

            // The size check before posting avoids queueing a runnable when nobody listens. It is
            // repeated inside run because listeners may be removed or cleared before the main
            // thread reaches it. Every callback below follows this same pattern.
            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onError(error);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayable() {
            // Set on the controller's calling thread before the post, so a playability check made
            // right after this callback already sees it, before any listener is told.
            playable = true;
            CarpLog.log(mSid + " onPlayable " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onPlayable();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onStart() {
            CarpLog.log(mSid + " onStart " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onStart();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onShowFail(CarpError error) {
            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onShowFail(error);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onClose() {
            CarpLog.log(mSid + " onClose " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onClose();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onClick() {
            CarpLog.log(mSid + " onClick " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onCompleted() {
            CarpLog.log(mSid + " onCompleted " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onCompleted();
                                    // Records in prefs, once for each listener notified, that this
                                    // sid's video was watched to the end. With no listeners
                                    // nothing is posted, so nothing is recorded.
                                    CarpPrefs.setHaveLook(mContext,mSid);
                                    LogHelper.d(TAG,"setHaveLook:"+CarpPrefs.getHaveLook(mContext));
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onEnd(final CarpResult result) {
            CarpLog.log(mSid + " onEnd invoke " + result + ", " + listeners.size());

            if (listeners.size() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.size() > 0) {
                            PkxVideoListener[] tmp = new PkxVideoListener[listeners.size()];
                            tmp = listeners.toArray(tmp);
                            for (PkxVideoListener listener : tmp) {
                                if (listener != null) {
                                    listener.onEnd(result);
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * The controller receives internalListener, which is the only path its events take to the
     * caller's listeners.
     */
    PkxVideoImpl(Context context, int sid) {
        mSid = sid;
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        controller = new FullScreenCarpController(context, mSid, internalListener);
    }

    /**
     * False both before any priorities are set and after a setRainbowPriority call whose ids were
     * all filtered out.
     */
    private boolean hasRainbowPriority() {
        if (rainbowPriority == null) {
            return false;
        }

        return !rainbowPriority.isEmpty();
    }

    /**
     * Decides in three steps. "N" is always playable. Otherwise nothing is peeked unless
     * onPlayable has fired since the last play or AppSession is ready. Then the peeked ad must
     * report ready. A null channel peeks the general queue, and a named one is first mapped with
     * mapRainbowChannel. An ad that is present but not ready is tracked as a failure with its own
     * error code, while an empty queue returns false with no tracking.
     */
    private boolean isAdPlayableInternal(String channel) {
        if (EMPTY_R_CHANNEL.equals(channel)) {
            return true;
        }

        if (playable || AppSession.getInstance().ready) {
            CarpAd ad;
            if (channel != null) {
                ad = controller.peek(mapRainbowChannel(channel));
            } else {
                ad = controller.peek();
            }

            if (ad != null) {
                if (ad.isReady()) {
                    return true;
                } else {
                    CarpTracker.getInstance().trackFail(mSid, ad.getErrorCode());
                }
            }
        }

        return false;
    }

    /**
     * 把彩虹算法里的渠道 id 映射成 SDK 内部的渠道命名，找不到映射时保持原值
     * @param sdkName 彩虹算法里输出的渠道的 SDK 命名
     * @return SDK 内部的渠道命名
     */
    private String mapRainbowChannel(String sdkName) {
        if (sdkName == null) {
            return null;
        }

        if (EMPTY_R_CHANNEL.equals(sdkName)) {
            return EMPTY_R_CHANNEL;
        }

        // For example, "dv" becomes "download", while an id missing from the map, such as "zz",
        // comes back as "zz".
        String channel = R_NAME_MAP.get(sdkName);
        if (TextUtils.isEmpty(channel)) {
            // 找不到正确的 name，保持原值即可
            return sdkName;
        } else {
            return channel;
        }
    }

    /**
     * Ignores null and any listener already present by equals, so one object is not notified twice
     * for the same event.
     */
    @Override
    public void addListener(PkxVideoListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    @Override
    public void clearListener() {
        CarpLog.log(mSid + " clearListener");
        listeners.clear();
    }

    @Override
    public boolean isCarpPlayable() {
        final boolean canPlay = isCarpPlayable(null);
        // Every call adds one to exactly one of this sid's two counters in prefs.
        if(canPlay){
            CarpPrefs.setPlayableCount(mSid,CarpPrefs.getPlayableCount(mSid)+1);
        }else{
            CarpPrefs.setUnplayableCount(mSid,CarpPrefs.getUnplayableCount(mSid) + 1);
        }
        final long now = System.currentTimeMillis();
        // The stored time is read and written without a sid, so one window is shared by all sids
        // while the counts stay per sid.
        final long lastTime = CarpPrefs.getLastTime();
        if(lastTime != 0L){
            // A stored time of 0 skips this block and starts a window below. Inside the window the
            // counts just grow. Example: lastTime 1,000,000 and now 2,800,000 differ by 1,800,000
            // ms, which is not above 3,600,000, so the method returns. With now 4,700,000 the gap
            // is 3,700,000, so the counts are reported and zeroed.
            if(lastTime <= 0 || now - lastTime <= 1000 * 60 * 60){
                return canPlay;
            }
            AdReporter.reportCounts(mContext,mSid,CarpPrefs.getPlayableCount(mSid),CarpPrefs.getUnplayableCount(mSid));
            CarpPrefs.setPlayableCount(mSid,0);
            CarpPrefs.setUnplayableCount(mSid,0);
        }
        // Reached when no time was stored yet or right after a report, starting a new one-hour
        // window. A check inside the window leaves the stored time unchanged.
        CarpPrefs.setLastTime(now);
        return canPlay;
    }

    /**
     * Unlike the no-argument form it touches no counters; playCarp uses this form for all of its
     * own checks.
     */
    @Override
    public boolean isCarpPlayable(String channel) {
        return isAdPlayableInternal(channel);
    }

    /**
     * True only for keys of R_NAME_MAP, so "N" gives false even though setRainbowPriority accepts
     * it.
     */
    @Override
    public boolean isRainbowPriority(String channelName) {
        return R_NAME_MAP.keySet().contains(channelName);
    }

    @Override
    public void load() {
        controller.load();
    }

    /**
     * Tries the current rainbow channel first. The index moves only when that channel is playable,
     * so an unplayable channel is tried again next time while the general queue is used now. "N"
     * reports the empty channel, shows nothing and moves the index on.
     */
    @Override
    public void playCarp(Context context) {
        if (hasRainbowPriority()) {
            // Example with priorities ["av", "N"]: index 0 picks "av", and if that is playable the
            // index becomes 1. The next call picks "N", reports it and moves to 2. The call after
            // that picks 2 % 2 = 0, which is "av" again.
            String currentRC = rainbowPriority.get(currentRainbowIndex % rainbowPriority.size());
            if (currentRC == null) {
                playCarp(context, null);
                return;
            }

            if (EMPTY_R_CHANNEL.equals(currentRC)) {
                AdReporter.reportShow(mSid, EMPTY_R_CHANNEL);
                AdReporter.reportFailure(mContext, mSid, "622");
                currentRainbowIndex++;
                return;
            }

            // Only the rainbow channel's own queue is checked here. playCarp(context, channel)
            // also requires the general check to pass and otherwise reports failure "600", with
            // the index already moved on.
            if (isCarpPlayable(currentRC)) {
                currentRainbowIndex++;
                playCarp(context, currentRC);
                // Reported after playCarp returns, whether or not an ad was actually polled and
                // shown.
                AdReporter.reportShow(mSid, currentRC);
                return;
            }
        }


        // Reached with no priorities, or when the current channel is not playable; in that case
        // the index stays where it is.
        playCarp(context, null);
    }

    @Override
    public void playCarp(Context context, String channelName) {
        // The context passed in is used only to show the ad.
        try {
            // Each call logs a v_show start event with sid and time before any check, so attempts
            // that end in failure "600" or "622" are logged too.
            AdReporter.reportEvent(mContext, new JSONStringer().object()
                    .key("key")
                    .value("v_show")
                    .key("sid")
                    .value(mSid)
                    .key("st")
                    .value("start")
                    .key("ts")
                    .value(System.currentTimeMillis())
                    .endObject().toString());
        } catch (JSONException e) {
        }
        // The general queue must be playable even when a channel is named. The overload without
        // counters is used here.
        if (isCarpPlayable(null)){
            // A named channel that is not playable falls back to the general queue rather than
            // failing.
            if (channelName != null && isCarpPlayable(channelName)) {
                // "N" reaches this point only from a direct caller, since the no-argument playCarp
                // handles it itself. It returns before playable is reset.
                if (channelName.equals(EMPTY_R_CHANNEL)) {
                    AdReporter.reportFailure(mContext, mSid, "622");
                    return;
                }
                // poll takes the mapped name, so a request for "dv" is looked up as "download".
                CarpAd ad = controller.poll(mapRainbowChannel(channelName));
                if (ad != null) {
                    // The app callback hears onStartShow before the ad is shown. Exceptions it
                    // throws are printed and do not stop the show.
                    if (AdClickNotifier.callback != null) {
                        try {
                            AdClickNotifier.callback.onStartShow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ad.showAd(context, mSid);
                }
            } else {
                CarpAd ad = controller.poll();
                if (ad != null) {
                    if (AdClickNotifier.callback != null) {
                        try {
                            AdClickNotifier.callback.onStartShow();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ad.showAd(context, mSid);
                }
            }
            // Cleared even when poll returned null, so the next check needs a fresh onPlayable or
            // a ready AppSession.
            playable = false;
        }else{
            // Reported when the general queue is not playable; nothing is polled and playable
            // keeps its value.
            AdReporter.reportFailure(mContext,mSid,"600");
        }
    }

    @Override
    public void removeListener(PkxVideoListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Replaces every registered listener with this one; passing null leaves none.
     */
    @Override
    public void setListener(PkxVideoListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Null or empty input keeps the current list. Otherwise the list is rebuilt with only keys of
     * R_NAME_MAP and "N", so ["av", "xx", "N"] becomes ["av", "N"]. currentRainbowIndex is not
     * reset, so the next pick is the old index modulo the new size.
     */
    @Override
    public void setRainbowPriority(List<String> priorities) {
        if (priorities == null) {
            return;
        }
        if (priorities.isEmpty()) {
            return;
        }

        if (rainbowPriority == null) {
            rainbowPriority = new ArrayList<>();
        }

        rainbowPriority.clear();
        for (String channelName : priorities) {
            // A null entry is dropped here too, because the map holds no null key.
            if (!EMPTY_R_CHANNEL.equals(channelName) && TextUtils.isEmpty(R_NAME_MAP.get(channelName))) {
                continue;
            }

            // 是一个合法的渠道，添加
            rainbowPriority.add(channelName);
        }
    }
}
