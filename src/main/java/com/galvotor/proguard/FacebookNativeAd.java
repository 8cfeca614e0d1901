/*
 * Wraps one Facebook NativeAd behind the Native interface for one sid. The constructor creates the
 * NativeAd and installs a listener that sends load success and failure to the current
 * loadCallback, sends clicks to the app's PkxDataCallBack along with a click report, and turns
 * impressions into reports. Most Native getters pass straight through to the NativeAd, while
 * fields this source does not supply return null or fixed values. Load results reach the pool only
 * when loadCallback is set before the load answers; while it is null they are dropped.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * One Facebook native ad of one sid; ready while its ad is loaded.
 */
public class FacebookNativeAd implements Native {
    public final NativeAd nativeAd;
    public boolean loadStarted = false;
    /**
     * The pool's callback for the current load; it receives both onError and onAdLoaded.
     */
    public FacebookLoadCallback loadCallback;
    private final Context context;
    private final String placementId;
    private final int sid;
    /**
     * The app's callback, set when the ad is accepted into the pool; until then a click only sends
     * the report.
     */
    private PkxDataCallBack listener;

    public FacebookNativeAd(Context context, String placementId, int sid) {
        this.context = context;
        this.placementId = placementId;
        this.sid = sid;
        // The NativeAd is bound to placementId at construction, so a different placement needs a
        // new FacebookNativeAd.
        this.nativeAd = new NativeAd(context, placementId);
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (loadCallback != null) {
                    // A failed load passes loaded=false, after which FacebookLoadCallback destroys
                    // this ad.
                    loadCallback.onLoadResult(FacebookNativeAd.this, false);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadCallback != null) {
                    loadCallback.onLoadResult(FacebookNativeAd.this, true);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onClick();
                }
                // The click report goes out whether or not an app listener is set.
                AnalyticsTracker.reportClick(FacebookNativeAd.this.context, "facebook", FacebookNativeAd.this.sid);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Impressions are counted when Facebook logs them, not when the view is
                // registered; registration sends the separate show report.
                AnalyticsTracker.reportImpression(FacebookNativeAd.this.context, FacebookNativeAd.this.sid);
            }
        });
    }

    public boolean isReady() {
        return nativeAd.isAdLoaded();
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getAdSocialContext() {
        return nativeAd.getAdSocialContext();
    }

    @Override
    public String getAdCallToAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getAdCoverImageUrl() {
        // Cover and icon are null-checked because an ad can lack either; the getter is called once
        // for the check and once for the URL.
        return nativeAd.getAdCoverImage() == null ? null : nativeAd.getAdCoverImage().getUrl();
    }

    @Override
    public String getAdIconUrl() {
        return nativeAd.getAdIcon() == null ? null : nativeAd.getAdIcon().getUrl();
    }

    @Override
    public float getAdStarRating() {
        // A fixed 4.5 for every Facebook ad.
        return 4.5f;
    }

    @Override
    public String getAdBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getId() {
        // This ad's id is the Facebook placement id, not the sid.
        return placementId;
    }

    @Override
    public String getPkgName() {
        // Package, GIF and brand are not available from this source, so each of them returns null.
        return null;
    }

    @Override
    public String getGifUrl() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public String getSourceType() {
        return "facebook";
    }

    @Override
    public int getAdChannelType() {
        return 1;
    }

    @Override
    public int getAdmobAdType() {
        return -1;
    }

    @Override
    public int getSid() {
        return sid;
    }

    @Override
    public Object getRealData() {
        // The raw NativeAd, for callers that need the Facebook API directly.
        return nativeAd;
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
    public void registerViewForInteraction(View view) {
        // The show report is sent once per registration call, so registering the same ad twice
        // reports twice.
        AnalyticsTracker.reportShow(context, "facebook", sid);
        nativeAd.registerViewForInteraction(view);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        AnalyticsTracker.reportShow(context, "facebook", sid);
        nativeAd.registerViewForInteraction(view, clickableViews);
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterView() {
        // Releases the view bound by registerViewForInteraction; the ad itself lives on until
        // destroy.
        nativeAd.unregisterView();
    }
}
