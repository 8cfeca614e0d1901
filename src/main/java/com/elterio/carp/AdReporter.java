package com.elterio.carp;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's reports. Each one becomes a single event written through reportEvent under one tag;
 * the reporting service that reads them is not part of this code.
 */
public class AdReporter {
    public static final String TAG = "PkxReport";

    /**
     * The one sink of every report.
     */
    public static void reportEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    /**
     * Builds one event from its key and name/value pairs.
     */
    public static void report(String key, Object... pairs) {
        JSONObject event = new JSONObject();
        try {
            event.put("key", key);
            // Pairs are read two at a time and an odd last item is dropped: ("sid", 7, "code")
            // writes only sid:7.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // String.valueOf turns a null name into "null" rather than throwing.
                event.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // The sink does not read the context, so null is passed.
        reportEvent(null, event.toString());
    }

    // 展示阶段: 0 开始展示, 1 展示成功
    public static void reportEvent(Context context, int slot, int stage) {
        report("v_shown", "sid", slot, "stage", stage);
    }

    public static void reportFailure(Context context, int slot, String code) {
        report("v_fail", "sid", slot, "code", code);
    }

    public static void reportLoadResult(int slot, int code, long used) {
        report("v_load", "sid", slot, "code", code, "used", used);
    }

    public static void reportClosed(Context context, int slot, boolean rewarded) {
        report("v_close", "sid", slot, "rewarded", rewarded);
    }

    public static void reportClick(Context context, String channel, int slot) {
        report("v_click", "sid", slot, "channel", channel);
    }

    public static void reportCounts(Context context, int sid, int playableCount, int unplayableCount) {
        report("v_playable", "sid", sid, "playable", playableCount, "unplayable", unplayableCount);
    }

    public static void reportShow(int sid, String channel) {
        report("v_rainbow", "sid", sid, "channel", channel);
    }
}
