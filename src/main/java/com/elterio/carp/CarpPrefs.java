/*
 * Reads and writes the video SDK's counters, ids and flags in one SharedPreferences. init must run
 * before any other method, or that method throws NullPointerException. Per-sid keys append the
 * sid, so sid 7's playable count lives under "playable_count7".
 */
package com.elterio.carp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video SDK's values, kept in the SharedPreferences that PkxVideoSDK.init hands in.
 */
public class CarpPrefs {
    private static SharedPreferences prefs;

    public static void init(SharedPreferences preferences) {
        prefs = preferences;
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public static int getPlayableCount(int sid) {
        return prefs.getInt("playable_count" + sid, 0);
    }

    public static void setPlayableCount(int sid, int count) {
        prefs.edit().putInt("playable_count" + sid, count).apply();
    }

    public static int getUnplayableCount(int sid) {
        return prefs.getInt("unplayable_count" + sid, 0);
    }

    public static void setUnplayableCount(int sid, int count) {
        prefs.edit().putInt("unplayable_count" + sid, count).apply();
    }

    public static long getLastTime() {
        return prefs.getLong("last_report_time", 0L);
    }

    public static void setLastTime(long time) {
        prefs.edit().putLong("last_report_time", time).apply();
    }

    // 记录用户看完过视频
    public static void setHaveLook(Context context, int sid) {
        // One app-wide flag: the key holds no sid, and neither argument is read.
        prefs.edit().putBoolean("have_look", true).apply();
    }

    public static boolean getHaveLook(Context context) {
        return prefs.getBoolean("have_look", false);
    }
}
