/*
 * Fetches per-slot ad configuration from a remote endpoint at intervals and writes it into local
 * preferences. Message 5 on this handler starts a PriorityFetchTask on a shared executor. The task
 * builds encoded request parameters from the stored ad id, the priority slot ids and the pk, then
 * passes the request to HttpRequester with a PriorityResponseCallback. parseConfig reads a
 * response into wait times, priority orders, switches and game and download settings held by
 * AdConfigManager and DlConfigStore. scheduleNext posts message 5 again after a delay, which keeps
 * the refresh cycle going.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvotor.PullRequestController;
import com.galvotor.stump.SharedPreferencesCompat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriorityHandler extends Handler {

    /**
     * The encoded query parameters are appended straight after the trailing "?".
     */
    public static String priorityUrl = "https://config.example/nova/slot/getSrcPrio?";
    public Context context;
    /**
     * Built with this handler, and scheduleNext reaches a handler through it to post the next
     * fetch.
     */
    public StrategyCallback strategyCallback = new StrategyCallbackImpl(this);

    public PriorityHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 5:
                // Clears any other pending 5, so a manual trigger and a scheduled one do not both
                // start fetches.
                this.removeMessages(5);
                PriorityFetchTask fetchTask = new PriorityFetchTask(this.context, strategyCallback);
                // The task is submitted only when this message is handled on the main looper; on
                // any other looper it is created and dropped.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ThreadManager.getInstance().executor.execute(fetchTask);
                }
            // Case 5 falls through to this break, so every message also reaches
            // super.handleMessage.
            default:
                break;
        }

        super.handleMessage(message);
    }

    /**
     * Runnable for one configuration request. It keeps the callback so that both the response path
     * and the error path can schedule the next fetch.
     */
    static class PriorityFetchTask implements Runnable {
        public Context context;
        public StrategyCallback callback;

        public PriorityFetchTask(Context context, StrategyCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The elapsed time from this point is reported as the request duration, on the error
            // path as well.
            long start = SystemClock.elapsedRealtime();

            try {
                String adid = AdIdStore.getInstance(context).getAdId();
                List<RequestParam> pms = AdRequestParams.buildRequestParams(context, adid);
                Set<Integer> set = AdIdStore.getInstance(context).prioritySids;
                StringBuilder sb = new StringBuilder();

                // Joins the slot ids with commas. For example, {3, 7} gives "3,7," and the trim
                // below leaves "3,7"; an empty set gives "" and the trim is skipped.
                for (Integer e : set) {
                    sb.append(e);
                    sb.append(",");
                }

                String sidStr = sb.toString();
                if (sidStr.length() > 0) {
                    sidStr = sidStr.substring(0, sidStr.length() - 1);
                }

                pms.add(new RequestParam("sid", sidStr));
                pms.add(new RequestParam("res", "1080*460,244*244,170*170,108*108"));
                pms.add(new RequestParam("pk", AdConfigManager.getInstance(context).getPk()));
                String beforeEncrypt = ParamEncoder.encode(pms);
                URL url = new URL(priorityUrl + beforeEncrypt);
                // The last stored value under "ls_priotity_server", or 0 when none exists, sent
                // along with the request.
                long serverTime = AdConfigManager.getInstance(context).getPrefs().getLong("ls_priotity_server", 0L);
                HttpRequester.request(url, new PriorityResponseCallback(this, start), serverTime);
            } catch (MalformedURLException e) {
                FetchReporter.report(this.context, -102, SystemClock.elapsedRealtime() - start);
                this.scheduleNext(0);
            }

        }

        /**
         * Applies one response. "datas" is first read as an encrypted string; if decrypting or
         * parsing throws, it is read as a plain JSON object, and if that also fails the
         * JSONException goes to the caller. Each entry in "list" updates one slot's wait times and
         * priority order. Top-level fields then update global switches, the refresh interval and
         * game and download settings. Values are written as they are read, so an exception partway
         * through leaves the earlier ones saved.
         */
        public final void parseConfig(JSONObject result) throws JSONException {
            JSONObject dataObject;
            try {
                dataObject = new JSONObject(CryptoUtil.decrypt(result.getString("datas"), "onlineSt", "stOnline"));
            } catch (Exception e) {
                dataObject = result.getJSONObject("datas");
            }

            JSONArray listArray = dataObject.optJSONArray("list");
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); ++i) {
                    JSONObject oneSdkObject = listArray.optJSONObject(i);
                    if (oneSdkObject != null) {
                        // optInt gives 0 when the entry has no sid.
                        int sid = oneSdkObject.optInt("sid");
                        // The raw entry JSON is saved for providers only when the slot is one of
                        // the provider slots.
                        if (AdIdStore.getInstance(this.context).providerSids.contains(sid)) {
                            AdIdProvider.saveConfig(this.context, sid, oneSdkObject.toString());
                        }

                        JSONObject time = oneSdkObject.optJSONObject("wt");
                        // An entry without a non-empty "wt" object skips the rest of the loop
                        // body, so its priority list is not stored either.
                        if (time == null || time.length() == 0) {
                            continue;
                        }

                        // Each source gets its own wait time, and any key missing from "wt" falls
                        // back to 2000.
                        int download = time.optInt("download", 2000);
                        AdConfigManager.getInstance(this.context).setDownloadWaitTime(sid, download);
                        int facebook = time.optInt("facebook", 2000);
                        AdConfigManager.getInstance(this.context).setFacebookWaitTime(sid, facebook);
                        int online = time.optInt("online", 2000);
                        AdConfigManager.getInstance(this.context).setOnlineWaitTime(sid, online);
                        int admob = time.optInt("admob", 2000);
                        AdConfigManager.getInstance(this.context).setAdmobWaitTime(sid, admob);
                        int dlh = time.optInt("dlh", 2000);
                        AdConfigManager.getInstance(this.context).setDlhWaitTime(sid, dlh);
                        int admob1 = time.optInt("admob1", 2000);
                        AdConfigManager.getInstance(this.context).setAdmob1WaitTime(sid, admob1);
                        int admobb = time.optInt("admobb", 2000);
                        AdConfigManager.getInstance(this.context).setAdmobbWaitTime(sid, admobb);
                        int isb = time.optInt("isb", 2000);
                        AdConfigManager.getInstance(this.context).setIsbWaitTime(sid, isb);
                        int avoc = time.optInt("avoc", 2000);
                        AdConfigManager.getInstance(this.context).setAvocWaitTime(sid, avoc);
                        int facebook1 = time.optInt("facebook1", 2000);
                        AdConfigManager.getInstance(this.context).setFacebook1WaitTime(sid, facebook1);
                        int adx = time.optInt("adx", 2000);
                        AdConfigManager.getInstance(this.context).setAdxWaitTime(sid, adx);
                        int admobIs = time.optInt("admobis", 2000);
                        AdConfigManager.getInstance(this.context).setAdmobIsWaitTime(sid, admobIs);
                        int alis = time.optInt("alis", 2000);
                        AdConfigManager.getInstance(this.context).setAlisWaitTime(sid, alis);
                        int isis = time.optInt("isis", 2000);
                        AdConfigManager.getInstance(this.context).setIsisWaitTime(sid, isis);
                        int ogury = time.optInt("ogury", 2000);
                        AdConfigManager.getInstance(this.context).setOguryWaitTime(sid, ogury);
                        int fbIs = time.optInt("fbis", 2000);
                        AdConfigManager.getInstance(this.context).setFbIsWaitTime(sid, fbIs);
                        int adxIs = time.optInt("adxis", 2000);
                        AdConfigManager.getInstance(this.context).setAdxIsWaitTime(sid, adxIs);
                        int unityis = time.optInt("unityis", 2000);
                        AdConfigManager.getInstance(this.context).setUnityIsWaitTime(sid, unityis);

                        JSONArray jSONArray = oneSdkObject.optJSONArray("priority");
                        // Joins the order with "#". For example, ["a","b"] builds "a#b#", which is
                        // stored as "a#b" and split back into {"a","b"} for PullRequestController.
                        if (jSONArray != null && jSONArray.length() > 0) {
                            StringBuilder prioritys = new StringBuilder();

                            for (int j = 0; j < jSONArray.length(); ++j) {
                                prioritys.append(jSONArray.get(j));
                                prioritys.append("#");
                            }

                            String prioritysStr = prioritys.toString();
                            AdConfigManager.getInstance(this.context).setPriority(sid, prioritysStr.substring(0, prioritysStr.length() - 1));
                            String[] prioritysArray = prioritysStr.substring(0, prioritysStr.length() - 1).split("#");
                            PullRequestController.getInstance(this.context).updatePriorityChange(sid, prioritysArray);
                        } else {
                            // A missing or empty priority array stores an empty order for the
                            // slot.
                            AdConfigManager.getInstance(this.context).setPriority(sid, "");
                        }
                    }
                }
            }

            // Defaults to 3 when absent and is copied into the video preference file; a failure
            // writing that copy is ignored.
            int logPriority = dataObject.optInt("logPriority", 3);
            SharedPreferences.Editor editor = AdConfigManager.getInstance(context).getPrefs().edit();
            editor.putInt("log_priotity", logPriority);
            SharedPreferencesCompat.apply(editor);
            try {
                this.context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE).edit().putInt("key_vsdk_log_pt", logPriority).apply();
            } catch (Exception e) {
                // the video preference is optional
            }

            // Runs after the log level is written and before the fields below are stored.
            AdConfigManager.getInstance(this.context).reload();

            int fbct = dataObject.optInt("fbct", 0);
            // A zero or missing value leaves the stored count unchanged.
            if (fbct > 0) {
                AdConfigManager.getInstance(this.context).putInt("key_filbert_ct", fbct);
            }

            // A missing "prioTime" reads as 0, which makes scheduleNext use the stored interval.
            this.scheduleNext(dataObject.optInt("prioTime"));

            String pk = dataObject.optString("pk");
            AdConfigManager.getInstance(this.context).setPk(pk);


            String province = dataObject.optString("location");
            AdConfigManager.getInstance(this.context).setLocation(province);

            // This and "itwd" default to 1, meaning enabled; only 0 or a negative value stores
            // false.
            int isSus = dataObject.optInt("isSus", 1);
            boolean sus = isSus > 0;
            AdConfigManager.getInstance(this.context).putBoolean("k_isSus", sus);

            int itwd = dataObject.optInt("itwd", 1);
            boolean itwdEnabled = itwd > 0;
            AdConfigManager.getInstance(this.context).putBoolean("itwd", itwdEnabled);

            JSONArray priorityBrowsers = dataObject.optJSONArray("priorityBrowsers");
            if (priorityBrowsers != null && priorityBrowsers.length() > 0) {
                SharedPreferences.Editor browsersEditor = AdConfigManager.getInstance(this.context).getPrefs().edit();
                browsersEditor.putString("key_priority_browsers", priorityBrowsers.toString());
                SharedPreferencesCompat.apply(browsersEditor);
            }

            JSONObject pinfo = dataObject.optJSONObject("pInfo");
            if (pinfo != null) {
                String fbfi = pinfo.optString("fbfi");
                AdConfigManager.getInstance(this.context).putString("key_fbfi", fbfi);
                int fbc = pinfo.optInt("fbc");
                AdConfigManager.getInstance(this.context).putInt("fbc", fbc);
                int itwdp = pinfo.optInt("itwdp", 1);
                AdConfigManager.getInstance(this.context).putBoolean("itwdp", itwdp > 0);
                int analysisSwitch = pinfo.optInt("analysisSwitch", 1);
                AdConfigManager.getInstance(this.context).putInt("analysis_switch", analysisSwitch);
                int mSwitch = pinfo.optInt("gpSwitch", 1);
                AdConfigManager.getInstance(this.context).putInt("gp_dir_switch", mSwitch);
                // Defaults to 60 when absent, and an explicit 0 keeps the manager's current value.
                int maxPullTime = pinfo.optInt("input_max_pull_time", 60);
                if (maxPullTime != 0) {
                    AdConfigManager.getInstance(this.context).maxPullTime = maxPullTime;
                }
            }

            // gSwitch arrives as a JSON string rather than an object, so it is parsed again here;
            // a malformed string throws JSONException out of this method.
            String gSwitch = dataObject.optString("gSwitch");
            if (!TextUtils.isEmpty(gSwitch)) {
                JSONObject jsonObject = new JSONObject(gSwitch);
                int callLimit = jsonObject.optInt("call_limit", 0);
                AdConfigManager.getInstance(this.context).putInt("game_sf_limit", callLimit);
                JSONArray id_config = jsonObject.optJSONArray("id_config");
                if (id_config != null && id_config.length() > 0) {
                    int count = id_config.length();

                    for (int j = 0; j < count; ++j) {
                        // getJSONObject throws if an element is not an object, which stops all the
                        // settings after it.
                        JSONObject json = id_config.getJSONObject(j);
                        int sid = json.optInt("sid");
                        String limit = json.optString("limit");
                        AdConfigManager.getInstance(this.context).setSidLimit(sid, limit);
                    }
                }

                JSONObject ad_config = jsonObject.optJSONObject("ad_config");
                if (ad_config != null && ad_config.length() > 0) {
                    String value = ad_config.toString();
                    AdConfigManager.getInstance(this.context).putString("sf_config", value);
                    // Applied with GameModule's context, not with this task's context.
                    GameConfigParser.applyAdConfig(GameModule.getInstance().context, value);
                }

                JSONObject rater_config = jsonObject.optJSONObject("rater_config");
                if (rater_config != null && rater_config.length() > 0) {
                    String value = rater_config.toString();
                    AdConfigManager.getInstance(this.context).putString("rate_config", value);
                }

                JSONObject admobb_config = jsonObject.optJSONObject("admobb_config");
                if (admobb_config != null && admobb_config.length() > 0) {
                    String value = admobb_config.toString();
                    AdConfigManager.getInstance(this.context).putString("almondb_config", value);
                }

                String hybrid_config_value = jsonObject.optString("hybrid_config");
                if (!TextUtils.isEmpty(hybrid_config_value)) {
                    AdConfigManager.getInstance(this.context).putString("hybrid_config", hybrid_config_value);
                    GameConfigParser.applyHybridConfig(GameModule.getInstance().context, hybrid_config_value);
                }

                String protect_config_value = jsonObject.optString("protect_config");
                if (!TextUtils.isEmpty(protect_config_value)) {
                    AdConfigManager.getInstance(this.context).putString("protect_config", protect_config_value);
                    GameConfigParser.applyProtectConfig(GameModule.getInstance().context, protect_config_value);
                }

                JSONObject dl_config = jsonObject.optJSONObject("dl_config");
                JSONObject jsonObject1;
                // Each of the three sub-objects is optional. In "is" and "video", a sid of 0
                // leaves the stored slot id unchanged, while the other fields are written even
                // when missing, as 0.
                if (dl_config != null && dl_config.length() > 0) {
                    jsonObject1 = dl_config.optJSONObject("is");
                    if (jsonObject1 != null) {
                        int isSid = jsonObject1.optInt("sid");
                        if (isSid != 0) {
                            DlConfigStore.putInt(this.context, "pid_dl_is", isSid);
                        }
                        DlConfigStore.putInt(this.context, "key_dl_is_new_user", jsonObject1.optInt("new"));
                        DlConfigStore.putInt(this.context, "key_dl_is_switch", jsonObject1.optInt("switch"));
                        DlConfigStore.putInt(this.context, "key_dl_is_time_interval", jsonObject1.optInt("interval"));
                        DlConfigStore.putInt(this.context, "key_dl_is_show_total", jsonObject1.optInt("show_times"));
                    }
                    jsonObject1 = dl_config.optJSONObject("video");
                    if (jsonObject1 != null) {
                        int videoSid = jsonObject1.optInt("sid");
                        if (videoSid != 0) {
                            DlConfigStore.putInt(this.context, "pid_dl_vd", videoSid);
                        }
                        DlConfigStore.putInt(this.context, "key_dl_vd_new_user", jsonObject1.optInt("new"));
                        DlConfigStore.putInt(this.context, "key_dl_vd_switch", jsonObject1.optInt("switch"));
                        DlConfigStore.putInt(this.context, "key_dl_vd_time_interval", jsonObject1.optInt("interval"));
                        DlConfigStore.putInt(this.context, "key_dl_vd_show_total", jsonObject1.optInt("show_times"));
                    }
                    jsonObject1 = dl_config.optJSONObject("is_no");
                    if (jsonObject1 != null) {
                        DlConfigStore.setIsNoNewUser(this.context, jsonObject1.optInt("new"));
                        DlConfigStore.putInt(this.context, "key_dl_is_switch_no", jsonObject1.optInt("switch"));
                        DlConfigStore.putInt(this.context, "key_dl_is_interval_no", jsonObject1.optInt("interval"));
                        DlConfigStore.putInt(this.context, "key_dl_is_s_total_no", jsonObject1.optInt("show_times"));
                    }
                }
            }

        }

        /**
         * A value under 30, including 0 from a missing prioTime, uses the last stored interval in
         * minutes, default 360, so the delay is 360 × 60000 = 21,600,000 ms. A value such as 45
         * gives 2,700,000 ms and is stored as the new interval. The delay is then posted as
         * message 5 through the handler held by the callback, and on a PriorityHandler that
         * message starts the next fetch.
         */
        public final void scheduleNext(int cushionTime) {
            long schedule;
            if (cushionTime < 30) {
                schedule = AdConfigManager.getInstance(this.context).getPrefs().getInt("key_pri_time", 360) * 60000L;
            } else {
                schedule = cushionTime * 60 * 1000L;
                SharedPreferences.Editor editor = AdConfigManager.getInstance(this.context).getPrefs().edit();
                editor.putInt("key_pri_time", cushionTime);
                editor.apply();
            }

            ((StrategyCallbackImpl) this.callback).handler.sendEmptyMessageDelayed(5, schedule);
        }
    }

    /**
     * Has no methods; scheduleNext casts the instance to StrategyCallbackImpl to reach its
     * handler.
     */
    interface StrategyCallback {
    }

}
