// Stand-in for the AppLovin SDK (an ad service, not rebuilt): the one SDK instance.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** When not 0, the next AppLovin load fails with this error code; the load clears it. */
    public static int nextLoadErrorCode;

    private static AppLovinSdk instance;

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }
}
