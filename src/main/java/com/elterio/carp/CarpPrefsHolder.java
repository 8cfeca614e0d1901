/*
 * Holds the SharedPreferences reference that AdClickNotifier exposes app-wide.
 */
package com.elterio.carp;

import android.content.SharedPreferences;

public class CarpPrefsHolder {
    public SharedPreferences prefs;
}
