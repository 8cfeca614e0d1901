/*
 * Saves an editor's changes with apply, which returns without waiting for the disk write.
 */
package com.galvotor.stump;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
