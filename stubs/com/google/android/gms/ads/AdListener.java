// Stand-in for Google Mobile Ads / Google Play services (an ad service, not rebuilt): an ad request's callbacks.
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad here; the real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
