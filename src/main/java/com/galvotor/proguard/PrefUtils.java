package com.galvotor.proguard;

import android.content.SharedPreferences;

public class PrefUtils {
    /**
     * The int stored under the prefix and sid, for example "cache_sizefilbert_3".
     */
    public static int readInt(String prefix, int sid, SharedPreferences prefs, int defValue) {
        // The key is prefix then sid with no separator, e.g. "cache_size" and 3 give
        // "cache_size3".
        return prefs.getInt(prefix + sid, defValue);
    }
}
