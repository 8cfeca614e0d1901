// Stand-in for Google Mobile Ads / Google Play services (an ad service, not rebuilt): loads one app-install ad
// per request, asynchronously on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    /** When not 0, the next AdMob load fails with this error code; the load clears it. */
    public static int nextLoadErrorCode;

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private AdListener adListener = new AdListener() { };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.installListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request and fetches nothing, unlike Google Mobile Ads.
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = nextLoadErrorCode;
            nextLoadErrorCode = 0;
            if (error != 0) {
                builder.adListener.onAdFailedToLoad(error);
            } else {
                builder.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(
                        "App of " + builder.adUnitId, "Body of " + builder.adUnitId, "Install"));
            }
        });
    }
}
