// Stand-in for Google Mobile Ads / Google Play services (an ad service, not rebuilt): the advertising id
// client. This host has no Google Play services, so there is no id to read and the call fails as
// it does on such a device.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws; the real client returns Info where Play services run.
        throw new IOException("Google Play services is not available on this device");
    }
}
