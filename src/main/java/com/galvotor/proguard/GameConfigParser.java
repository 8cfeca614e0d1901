package com.galvotor.proguard;

import android.content.Context;

/**
 * Hands the game configs of the priority config to the game module, into its own preferences;
 * nothing is applied while the module has no context.
 */
public class GameConfigParser {
    public static void applyAdConfig(Context context, String value) {
        apply(context, "ad_config", value);
    }

    public static void applyHybridConfig(Context context, String value) {
        apply(context, "hybrid_config", value);
    }

    public static void applyProtectConfig(Context context, String value) {
        apply(context, "protect_config", value);
    }

    /**
     * A null context drops the value with no error. Each key is overwritten, so the last value
     * applied wins.
     */
    private static void apply(Context context, String key, String value) {
        if (context != null) {
            // Mode 0 is MODE_PRIVATE. apply() writes in the background, so a failed write is never
            // reported here.
            context.getSharedPreferences("pkx_game_module", 0).edit().putString(key, value).apply();
        }
    }
}
