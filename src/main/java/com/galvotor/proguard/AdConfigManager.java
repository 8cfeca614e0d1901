/*
 * Keeps the native part's settings in the application context's "pkx_config" SharedPreferences,
 * one instance per process. Per-sid values use a key prefix followed by the sid. pk and location
 * are also cached in fields: construction and reload fill them, and their setters update field and
 * prefs together.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The native part's settings, one per app over its own SharedPreferences: what the priority
 * config sets and what the pools read. pk and location are also kept in memory.
 */
public class AdConfigManager {
    private static AdConfigManager instance;
    private final SharedPreferences prefs;
    private String pk;
    private String location;
    /**
     * Held in memory only; nothing here reads it from or writes it to the prefs.
     */
    public int maxPullTime = 60;

    private AdConfigManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("pkx_config", 0);
        reload();
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to an activity
            // passed in.
            instance = new AdConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Re-reads the values kept in memory.
     */
    public void reload() {
        // Unset keys read as empty strings. A value written through putString("pk", ...) reaches
        // the field only after this runs.
        pk = prefs.getString("pk", "");
        location = prefs.getString("location", "");
    }

    /**
     * How long a Facebook native load of the sid may take, in ms.
     */
    public long getTimeout(int sid) {
        // 2000 ms when the sid has none stored. After setFacebookWaitTime(7, 1500), getTimeout(7)
        // is 1500 and getTimeout(8) is still 2000.
        return prefs.getInt("wt_facebook" + sid, 2000);
    }

    public boolean isAutoRefresh() {
        // True when nothing has been stored.
        return prefs.getBoolean("auto_refresh", true);
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        // The field is set first, so getPk sees the new value at once.
        this.pk = pk;
        putString("pk", pk);
    }

    public void setLocation(String location) {
        this.location = location;
        putString("location", location);
    }

    public void setPriority(int sid, String priority) {
        // Stored as given under "priority" plus sid; nothing here parses it.
        putString("priority" + sid, priority);
    }

    public void setSidLimit(int sid, String limit) {
        putString("sid_limit" + sid, limit);
    }

    public void putInt(String key, int value) {
        // apply() writes in the background, and a failed disk write is not reported to the caller.
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setDownloadWaitTime(int sid, int waitTime) {
        // Each wait-time setter from here on differs only in its key prefix; every value is an int
        // under prefix plus sid.
        putInt("wt_download" + sid, waitTime);
    }

    public void setFacebookWaitTime(int sid, int waitTime) {
        putInt("wt_facebook" + sid, waitTime);
    }

    public void setOnlineWaitTime(int sid, int waitTime) {
        putInt("wt_online" + sid, waitTime);
    }

    public void setAdmobWaitTime(int sid, int waitTime) {
        putInt("wt_admob" + sid, waitTime);
    }

    public void setDlhWaitTime(int sid, int waitTime) {
        putInt("wt_dlh" + sid, waitTime);
    }

    public void setAdmob1WaitTime(int sid, int waitTime) {
        putInt("wt_admob1" + sid, waitTime);
    }

    public void setAdmobbWaitTime(int sid, int waitTime) {
        putInt("wt_admobb" + sid, waitTime);
    }

    public void setIsbWaitTime(int sid, int waitTime) {
        putInt("wt_isb" + sid, waitTime);
    }

    public void setAvocWaitTime(int sid, int waitTime) {
        putInt("wt_avoc" + sid, waitTime);
    }

    public void setFacebook1WaitTime(int sid, int waitTime) {
        putInt("wt_facebook1" + sid, waitTime);
    }

    public void setAdxWaitTime(int sid, int waitTime) {
        putInt("wt_adx" + sid, waitTime);
    }

    public void setAdmobIsWaitTime(int sid, int waitTime) {
        putInt("wt_admobis" + sid, waitTime);
    }

    public void setAlisWaitTime(int sid, int waitTime) {
        putInt("wt_alis" + sid, waitTime);
    }

    public void setIsisWaitTime(int sid, int waitTime) {
        putInt("wt_isis" + sid, waitTime);
    }

    public void setOguryWaitTime(int sid, int waitTime) {
        putInt("wt_ogury" + sid, waitTime);
    }

    public void setFbIsWaitTime(int sid, int waitTime) {
        putInt("wt_fbis" + sid, waitTime);
    }

    public void setAdxIsWaitTime(int sid, int waitTime) {
        putInt("wt_adxis" + sid, waitTime);
    }

    public void setUnityIsWaitTime(int sid, int waitTime) {
        putInt("wt_unityis" + sid, waitTime);
    }
}
