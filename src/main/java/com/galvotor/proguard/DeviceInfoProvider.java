/*
 * Reads screen size and density, build model and maker, SDK level, package name and version,
 * network operator, locale and connection type, each afresh on every call. It also hands out a
 * random per-install token kept in the config preferences. The shared instances info and tokens
 * let callers reach both parts without constructing anything.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * What the config requests tell of the device and the app.
 */
public class DeviceInfoProvider {
    public static final DeviceInfoProvider info = new DeviceInfoProvider();
    public static final Tokens tokens = new Tokens();

    /**
     * Pixel sizes come from the current display metrics, so width and height swap when the
     * orientation changes.
     */
    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public String getModel(Context context) {
        return Build.MODEL;
    }

    public String getVendor(Context context) {
        return Build.MANUFACTURER;
    }

    public int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A failed package lookup gives an empty string instead of an exception.
     */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A failed package lookup gives 0 instead of an exception.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when there is no telephony service; otherwise the MCC+MNC string, which can be
        // empty while there is no network.
        return tm == null ? null : tm.getNetworkOperator();
    }

    public String getLocale(Context context) {
        // The process default locale, such as en_US, not the context's own configuration.
        return Locale.getDefault().toString();
    }

    /**
     * "wifi", "mobile", the name of another connected type, or "none".
     */
    public String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // No manager, no active network, or a network that is not connected all give "none".
        if (ni == null || !ni.isConnected()) {
            return "none";
        }
        // Any other type is reported by its lowercased type name, so ethernet gives "ethernet";
        // Locale.US keeps a default locale such as Turkish from changing letters like I.
        return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : ni.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : ni.getTypeName().toLowerCase(Locale.US);
    }

    public static class Tokens {
        /**
         * This install's token, made once and kept in the config prefs.
         */
        public synchronized String getToken(Context context) {
            // The token lives in AdConfigManager's preferences, so clearing those preferences
            // gives the install a new token.
            android.content.SharedPreferences prefs = AdConfigManager.getInstance(context).getPrefs();
            String token = prefs.getString("install_token", null);
            // The method is synchronized, so the read, check and write are atomic for this Tokens
            // object and two threads cannot each make a different token.
            if (token == null) {
                token = UUID.randomUUID().toString();
                // apply writes to disk in the background, but the in-memory preferences already
                // hold the token for the next call.
                prefs.edit().putString("install_token", token).apply();
            }
            return token;
        }
    }
}
