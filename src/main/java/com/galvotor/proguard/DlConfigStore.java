package com.galvotor.proguard;

import android.content.Context;

/**
 * The download-ad settings of the priority config, in their own SharedPreferences.
 */
public class DlConfigStore {
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("pkx_dl_config", 0).edit().putInt(key, value).apply();
    }

    public static void setIsNoNewUser(Context context, int value) {
        // Stores the value under "key_dl_is_new_user_no"; a later call overwrites it.
        putInt(context, "key_dl_is_new_user_no", value);
    }
}
