// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): a native ad that
// loads asynchronously on the main looper; a registered view logs the impression and its taps
// are the ad's clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends StandInAd<AdListener> {
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public String getAdTitle() {
        return loaded ? "Ad of " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Body of " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Sponsored" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("https://ads.invalid/" + placementId + "/icon.png") : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image("https://ads.invalid/" + placementId + "/cover.png") : null;
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(v -> listener.onAdClicked(this));
        main.post(() -> listener.onLoggingImpression(this));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> listener.onAdClicked(this));
        }
        main.post(() -> listener.onLoggingImpression(this));
    }

    /**
     * Empty here; Facebook's removes the click listeners.
     */
    public void unregisterView() {
    }
}
