/*
 * Static checks shared by the loaders: rejecting a non-positive sid, testing for a connected
 * network, and hashing an id through CryptoUtils.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdUtils {
    public static void checkPlacement(int sid) {
        // Zero and negative sids throw, so callers must pass a sid of 1 or more.
        if (sid <= 0) {
            throw new IllegalArgumentException("invalid sid " + sid);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String toHashedId(String adId) {
        return CryptoUtils.hashBase64(adId);
    }
}
