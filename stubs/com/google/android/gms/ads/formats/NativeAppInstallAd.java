// Stand-in for Google Mobile Ads / Google Play services (an ad service, not rebuilt): an app-install native ad.
package com.google.android.gms.ads.formats;

/**
 * Concrete with only text fields; the real class is abstract.
 */
public class NativeAppInstallAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final String headline;
    private final String body;
    private final String callToAction;

    public NativeAppInstallAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }
}
