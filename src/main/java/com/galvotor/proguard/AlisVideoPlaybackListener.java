package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * The interstitial's video playback; the native part acts on neither event.
 */
public class AlisVideoPlaybackListener implements AppLovinAdVideoPlaybackListener {
    /**
     * The adapter is taken but not kept, since neither callback uses it.
     */
    public AlisVideoPlaybackListener(AppLovinInterstitialAdapter adapter) {
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
    }
}
