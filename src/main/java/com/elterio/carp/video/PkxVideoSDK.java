/*
 * Static entry point of the video SDK. init keeps the application context, sets up prefs and reads
 * a JSON config whose "video" array lists placements. It stores each placement's network ids in
 * prefs under the id name followed by its pid, registers each positive pid as a sid, flushes
 * playable counts left from earlier, hooks activity lifecycle callbacks and hands an InitTask to
 * the task scheduler. getVideo returns one cached PkxVideoImpl per sid. The other methods set
 * process-wide static flags: test mode, test ids, debug logging, the show callback and consent.
 */
package com.elterio.carp.video;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elterio.carp.AdClickNotifier;
import com.elterio.carp.AppSession;
import com.elterio.carp.CarpInitializer;
import com.elterio.carp.CarpPrefs;
import com.elterio.carp.CarpPrefsHolder;
import com.elterio.carp.CarpConsentState;
import com.elterio.carp.CarpTaskScheduler;
import com.elterio.carp.AdReporter;
import com.elterio.carp.InitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkxVideoSDK {
    /**
     * App hook stored in AdClickNotifier.callback; PkxVideoImpl calls onStartShow right before
     * each ad is shown.
     */
    public interface Callback {
        void onClick(int sid, String channel);

        void onStartShow();
    }


    public static final String boomTestUnitId = "ca-app-pub-3940256099942544/5224354917";

    public static final String adxTestUnitId = "/6499/example/rewarded-video";

    public static String boomTestDeviceId = "";
    public static Boolean boomIsTest = Boolean.FALSE;

    /**
     * 应用开始时需要初始化此 SDK
     */
    public static void init(Context context, String data) {
        // The application context is what gets stored statically and later passed to every
        // PkxVideoImpl.
        Context appContext = context.getApplicationContext();

        AdClickNotifier.context = appContext;
        CarpPrefsHolder prefsHolder = AdClickNotifier.prefsHolder;
        // Prefs are opened only if the holder has none yet, so a holder already set keeps its
        // prefs. Mode 0 is Context.MODE_PRIVATE.
        if (prefsHolder.prefs == null) {
            prefsHolder.prefs = appContext.getSharedPreferences("video_pref_def", 0);
        }
        CarpPrefs.init(prefsHolder.prefs);


        try {
            // This exception is not caught by the JSONException handler below, so empty data makes
            // init throw before counts, lifecycle callbacks or InitTask are handled.
            if (TextUtils.isEmpty(data)) {
                throw new IllegalArgumentException("pidsJson cannot be null");
            }
            // Malformed JSON jumps to the catch. Entries stored before the error stay in prefs,
            // and the rest of init still runs.
            JSONObject object = new JSONObject(data);
            JSONArray array = object.optJSONArray("video");
            List<String> vgList = new ArrayList<>();
            if (array != null) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject ad = array.optJSONObject(i);
                    if (ad == null) {
                        continue;
                    }
                    // optInt falls back to -1 and optString to an empty string, so missing fields
                    // are skipped by the isEmpty checks that follow.
                    int pid = ad.optInt("pid", -1);
                    final String utGid = ad.optString("ut_gid");
                    final String ironSourceAppKey = ad.optString("ironsource_appkey");
                    final String utPid = ad.optString("ut_pid");
                    final String vgId = ad.optString("vg_pid");
                    final String vgAppId = ad.optString("vg_app_id");
                    final String fbId = ad.optString("fbid");
                    final String amId = ad.optString("amid");
                    final String intoId = ad.optString("intowow_id");
                    final String appLovinId = ad.optString("applovin_zone_id");
                    final String ironSourceId = ad.optString("ironsource_id");
                    final String buid = ad.optString("buid");

                    // These three values apply to the whole app, not to a pid, so a later entry
                    // overwrites an earlier one, and they are stored even when pid is not
                    // positive.
                    if (!TextUtils.isEmpty(utGid)) {
                        CarpPrefs.putString("ut_gid", utGid);
                    }

                    if (!TextUtils.isEmpty(vgAppId)) {
                        CarpPrefs.putString("vg_app_id", vgAppId);
                    }

                    if (!TextUtils.isEmpty(ironSourceAppKey)) {
                        CarpPrefs.putString("ironsource_appkey", ironSourceAppKey);
                    }


                    // Per-pid ids are stored under the name plus the pid: with pid 7 a "fbid"
                    // value goes to key "fbid7". Note that "ut_pid" goes under "utid" and "vg_pid"
                    // under "vgid".
                    if (pid > 0) {
                        // fb id
                        if (!TextUtils.isEmpty(fbId)) {
                            CarpPrefs.putString("fbid" + String.valueOf(pid), fbId);
                        }

                        // am id
                        if (!TextUtils.isEmpty(amId)) {
                            CarpPrefs.putString("amid" + String.valueOf(pid), amId);
                        }
                        // intowow id
                        if (!TextUtils.isEmpty(intoId)) {
                            CarpPrefs.putString("intowow_id" + String.valueOf(pid), intoId);
                        }
                        // applovin id
                        if (!TextUtils.isEmpty(appLovinId)) {
                            CarpPrefs.putString("applovin_zone_id" + String.valueOf(pid), appLovinId);
                        }
                        // ironsource id
                        if (!TextUtils.isEmpty(ironSourceId)) {
                            CarpPrefs.putString("ironsource_id" + String.valueOf(pid), ironSourceId);
                        }

                        // utPid
                        if (!TextUtils.isEmpty(utPid)) {
                            CarpPrefs.putString("utid" + String.valueOf(pid), utPid);
                        }

                        // vgPid
                        if (!TextUtils.isEmpty(vgId)) {
                            CarpPrefs.putString("vgid" + String.valueOf(pid), vgId);
                            // Collected so that every vg id is prefetched in one call after the
                            // loop.
                            vgList.add(vgId);
                        }

                        // buid
                        if (!TextUtils.isEmpty(buid)) {
                            CarpPrefs.putString("buid" + String.valueOf(pid), buid);
                        }

                        // Only entries with a positive pid become sids, which the count flush
                        // below then walks.
                        AdClickNotifier.sids.add(pid);
                    }
                }
            }

            if (!vgList.isEmpty()) {
                AdClickNotifier.prefetch(vgList);
            }
        } catch (JSONException ignored) {
        }

        // Sends counts left over from a previous run for each known sid, skipping sids with both
        // counts at zero, then zeroes them and restarts the shared one-hour window.
        for (Integer sid : AdClickNotifier.sids) {
            int playableCount = CarpPrefs.getPlayableCount(sid);
            int unplayableCount = CarpPrefs.getUnplayableCount(sid);
            if (playableCount == 0 && unplayableCount == 0) {
                continue;
            }
            AdReporter.reportCounts(appContext, sid, playableCount, unplayableCount);
            CarpPrefs.setPlayableCount(sid, 0);
            CarpPrefs.setUnplayableCount(sid, 0);
            CarpPrefs.setLastTime(System.currentTimeMillis());
        }


        AppSession session = AppSession.getInstance();
        Application application = null;
        try {
            // Lifecycle callbacks can only be registered on an Application, so the context is
            // checked directly and then through getApplicationContext.
            if (appContext instanceof Application) {
                application = (Application) appContext;
            } else {
                Context requestContext = appContext.getApplicationContext();
                if (requestContext instanceof Application) {
                    application = (Application) requestContext;
                }
            }

            // Without an Application the lifecycle hook is skipped and AppSession.registered stays
            // unchanged; init itself continues.
            if (application == null) {
                Log.e(AppSession.TAG, "not Application instance is achieved, malfunction of some mediation SDK may be found");
            } else {
                application.registerActivityLifecycleCallbacks(session.lifecycleCallbacks);
                AppSession.registered = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // Runs last, after prefs, sids and lifecycle callbacks are in place.
        CarpTaskScheduler.getInstance().execute(new InitTask(appContext));
    }

    /**
     * Guarded by the synchronized getVideo, so concurrent callers for one sid get the same
     * instance.
     */
    private static final Map<Integer, PkxVideo> videos = new HashMap<>();

    /**
     * The one video of a sid; init must have run.
     */
    public static synchronized PkxVideo getVideo(Context context, int sid) {
        CarpInitializer.ensureInitialized();
        PkxVideo video = videos.get(sid);
        if (video == null) {
            // Built with the application context stored by init rather than the context passed in.
            video = new PkxVideoImpl(AdClickNotifier.context, sid);
            videos.put(sid, video);
        }
        return video;
    }

    /**
     * Only "prod", "dev" and "test" change the mode; any other value, including null, leaves it as
     * it was.
     */
    public static void setEnvironment(String environment) {
        CarpInitializer.ensureInitialized();
        if ("prod".equals(environment)) {
            AdClickNotifier.testMode = false;
        } else if ("dev".equals(environment) || "test".equals(environment)) {
            AdClickNotifier.testMode = true;
        }
    }

    public static void setBoomTestUnitId(Boolean isTest) {
        boomIsTest = isTest;
    }

    public static void setBoomTestDeviceId(String id) {
        boomTestDeviceId = id;
    }

    public static String getBoomTestDeviceId() {
        return boomTestDeviceId;
    }

    public static void setDebugLogEnable(boolean logEnable) {
        PkxVideoSDK.logDebug = logEnable;
    }

    public static String getVersionName() {
        return "gamev1.2.3";
    }

    /**
     * Starts from whether the "PKX_VIDEO" log tag is enabled at DEBUG; setDebugLogEnable overrides
     * it.
     */
    public static boolean logDebug = Log.isLoggable("PKX_VIDEO", Log.DEBUG);

    /**
     * A single static slot: a later call replaces the earlier callback, and null removes it.
     */
    public static void setCallback(Callback callback) {
        AdClickNotifier.callback = callback;
    }


    /**
     * 使用广告时的声明，如果用户点了同意，则将此字段设置为 true，否则设置为 false
     */
    public static void setConsentStatus(Context context, boolean consent) {
        // Kept in one static field, so the value applies to all sids.
        CarpConsentState.consentGiven = consent;
    }

    public static boolean getConsentStatus(Context context) {
        return CarpConsentState.consentGiven;
    }

    /**
     * 查询某个渠道名称是否是彩虹模式的渠道
     *
     * @param channelName 渠道名称
     * @return true 代表是彩虹模式的渠道，false 代表不是。
     */
    public static boolean isRainbowPriority(String channelName) {
        // Same check as PkxVideoImpl.isRainbowPriority, so "N" gives false here as well.
        return PkxVideoImpl.R_NAME_MAP.keySet().contains(channelName);
    }
}
