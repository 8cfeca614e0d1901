/*
 * Passes an AppLovin interstitial click on to the app's listener and then sends the click report
 * for the adapter's sid.
 */
package com.galvotor.proguard;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public class AlisClickListener implements AppLovinAdClickListener {
    private final AppLovinInterstitialAdapter adapter;

    public AlisClickListener(AppLovinInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        // The app listener is optional; the report goes out either way.
        if (adapter.listener != null) {
            adapter.listener.onClick();
        }
        AnalyticsTracker.reportClick(adapter.context, "alis", adapter.sid);
    }
}
