/*
 * Adapts an IronSource interstitial placement to the Native ad interface. It carries no creative:
 * text, image and id getters return null and the rating is a fixed 4.5. Registering a view reports
 * to AnalyticsTracker, then shows the interstitial for placementName when IronSource has one
 * ready, otherwise reports show error 638. onAdClicked and onAdDismissed notify the
 * PkxDataCallBack set through setPkxCarpListener, if any, and report the event.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.ironsource.mediationsdk.IronSource;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class IronSourceNativeAd implements Native {
    public Context context;
    public String placementName;
    public int sid;
    /**
     * May stay null; both event methods check it before calling.
     */
    public PkxDataCallBack listener;

    public IronSourceNativeAd(Context context, int sid, String placementName) {
        this.context = context;
        this.sid = sid;
        this.placementName = placementName;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public float getAdStarRating() {
        // Fixed value, the same for every instance.
        return 4.5F;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    /**
     * Holds nothing to release, so this does nothing.
     */
    @Override
    public void destroy() {
    }

    /**
     * This single-view form reports an impression, while the list form reports a show with source
     * isis; both then try the interstitial.
     */
    @Override
    public void registerViewForInteraction(View mediaView) {
        AnalyticsTracker.reportImpression(this.context, this.sid);
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(this.placementName);
        } else {
            AnalyticsTracker.reportShowError(this.context, this.sid, "638");
        }

    }

    @Override
    public void registerViewForInteraction(View clickableView, List<View> clickableViews) {
        AnalyticsTracker.reportShow(this.context, "isis", this.sid);
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial(this.placementName);
        } else {
            AnalyticsTracker.reportShowError(this.context, this.sid, "638");
        }

    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack carpListener) {
        this.listener = carpListener;
    }

    /**
     * No view was attached, so there is nothing to detach.
     */
    @Override
    public void unregisterView() {
    }

    @Override
    public int getAdChannelType() {
        // Channel code 26, alongside source and type isis and an AdMob type of -1.
        return 26;
    }

    @Override
    public String getAdSource() {
        return "isis";
    }

    @Override
    public String getSourceType() {
        return "isis";
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public Object getRealData() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    /**
     * Listener is notified before the click is reported.
     */
    public void onAdClicked() {
        if (this.listener != null) {
            this.listener.onClick();
        }

        AnalyticsTracker.reportClick(this.context, "isis", this.sid);
    }

    public void onAdDismissed() {
        if (this.listener != null) {
            this.listener.onDismissed();
        }

        AnalyticsTracker.reportClose(this.context, "isis", this.sid);
    }
}
