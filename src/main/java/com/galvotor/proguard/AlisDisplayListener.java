package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * The display listener while the dialog renders the ad; a close tells the app.
 */
public class AlisDisplayListener implements AppLovinAdDisplayListener {
    private final AppLovinInterstitialAdapter adapter;

    public AlisDisplayListener(AppLovinInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // notifyClosed runs before dismissed is set, so anything it calls still sees the adapter
        // as not dismissed.
        adapter.notifyClosed();
        adapter.dismissed = true;
    }
}
