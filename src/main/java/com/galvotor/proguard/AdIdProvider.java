package com.galvotor.proguard;

import android.content.Context;
import android.provider.Settings;

/**
 * The advertising id where Google Play services has none to give, and the raw configs of the
 * provider sids.
 */
public class AdIdProvider {
    /**
     * The id that devices without Google Play services keep in the secure settings, or null.
     */
    public static AdvertisingIdHolder getHolder(Context context) {
        String adId = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        return adId == null ? null : new AdvertisingIdHolder(adId);
    }

    /**
     * Each sid's raw config has its own key, e.g. sid 7 under "config7"; a later save replaces it.
     */
    public static void saveConfig(Context context, int sid, String config) {
        context.getSharedPreferences("pkx_provider", 0).edit().putString("config" + sid, config).apply();
    }
}
