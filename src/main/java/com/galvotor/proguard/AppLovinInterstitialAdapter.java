/*
 * Wraps a loaded AppLovin interstitial ad in the Native ad interface so callers can handle it like
 * other ad sources, with the source tag "alis". Most text and media getters return null, because
 * the interstitial draws itself. Showing goes through registerViewForInteraction. It builds a
 * fresh dialog, attaches click, display and video listeners that receive this adapter, reports to
 * AnalyticsTracker and renders the stored ad. After destroy clears the ad, a show attempt only
 * reports error "641". notifyClosed forwards a close to the listener given to setPkxCarpListener.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

public class AppLovinInterstitialAdapter implements Native {
    public Context context;
    public AppLovinAd ad;
    /**
     * Set when the adapter is created, so isFresh measures age from construction.
     */
    public long loadTime = System.currentTimeMillis();
    public boolean loaded = false;
    /**
     * When true, notifyClosed skips onDismissed but still reports the close.
     */
    public boolean dismissed = false;
    public int sid;
    /**
     * Replaced on each show call and holds the dialog made by the latest
     * registerViewForInteraction.
     */
    public AppLovinInterstitialAdDialog interstitialDialog;
    public PkxDataCallBack listener;

    public AppLovinInterstitialAdapter(Context context, int sid, AppLovinAd ad) {
        this.context = context;
        this.ad = ad;
        this.sid = sid;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "alis";
    }

    @Override
    public int getAdChannelType() {
        return 27;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "alis";
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    /**
     * A fixed value, not read from the ad.
     */
    @Override
    public float getAdStarRating() {
        return 4.5f;
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdBody() {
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
    public String getBrand() {
        return null;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public PkxVideoController getVideoController() {
        return null;
    }

    /**
     * Gives callers the underlying AppLovinAd, which is null after destroy.
     */
    @Override
    public Object getRealData() {
        return this.ad;
    }

    @Override
    public void destroy() {
        ad = null;
    }

    @Override
    public void unregisterView() {

    }

    /**
     * True while the adapter is at most 1,800,000 ms (30 minutes) old. For example, 1,800,001 ms
     * after construction it returns false.
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - this.loadTime <= 1800000L;
    }

    @Override
    public int getSid() {
        return this.sid;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // A null ad, whether never supplied or cleared by destroy, skips the show and reports
        // error code "641".
        if (ad != null) {
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitialDialog.setAdClickListener(new AlisClickListener(this));
            interstitialDialog.setAdDisplayListener(new AlisDisplayListener(this));
            //视频播放监听
            interstitialDialog.setAdVideoPlaybackListener(new AlisVideoPlaybackListener(this));

            // This overload reports an impression, while the two-argument overload reports a show
            // event instead.
            AnalyticsTracker.reportImpression(context, sid);
            interstitialDialog.showAndRender(ad);

            // Set after showAndRender, so the first display listener is the one attached during
            // the show and this one receives display callbacks from then on.
            interstitialDialog.setAdDisplayListener(new AlisPostShowDisplayListener(this));

        } else {
            AnalyticsTracker.reportShowError(context, sid, "641");
        }
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack listener) {

        this.listener = listener;
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        if (ad != null) {
            interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitialDialog.setAdClickListener(new AlisClickListener(this));
            interstitialDialog.setAdDisplayListener(new AlisDisplayListener(this));
            interstitialDialog.setAdVideoPlaybackListener(new AlisVideoPlaybackListener(this));

            AnalyticsTracker.reportShow(context, "alis", sid);
            interstitialDialog.showAndRender(ad);

            interstitialDialog.setAdDisplayListener(new AlisPostShowDisplayListener(this));

        } else {
            AnalyticsTracker.reportShowError(context, sid, "641");
        }
    }

    /**
     * Copies the field into a local so the null check and the call use the same listener.
     */
    public void notifyClosed() {
        PkxDataCallBack listener = this.listener;
        if (listener != null && !dismissed) {
            listener.onDismissed();
        }
        // Reported on every call, even when there is no listener or dismissed is true.
        AnalyticsTracker.reportClose(context, "alis", sid);
    }

}
