// Stand-in for the AppLovin SDK (an ad service, not rebuilt): an interstitial dialog. It tells
// the display listener while it shows the ad, and the listener set then when the user closes it,
// which happens on the main looper right after.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    /**
     * Clicks are dropped here; AppLovin's dialog reports them.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        displayListener.adDisplayed(ad);
        new Handler(Looper.getMainLooper()).post(() -> displayListener.adHidden(ad));
    }
}
