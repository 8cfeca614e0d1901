/*
 * Adapts an AdMob NativeAppInstallAd to Native. Headline, body and call-to-action come from the
 * wrapped ad; all other text and image fields and the views are null. The registration, listener,
 * unregister and destroy methods do nothing, and getRealData returns the wrapped ad itself.
 */
package com.galvotor.admob;

import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.galvotor.entity.video.PkxVideoController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.List;

/**
 * An AdMob app-install ad as a Native; AdMob records its impressions and clicks through its own
 * ad view.
 */
public class AdmobNative implements Native {
    private final NativeAppInstallAd ad;

    public AdmobNative(NativeAppInstallAd ad) {
        this.ad = ad;
    }

    private static String text(CharSequence value) {
        // A missing asset stays null rather than turning into the string "null".
        return value == null ? null : value.toString();
    }

    @Override
    public String getAdTitle() {
        return text(ad.getHeadline());
    }

    @Override
    public String getAdSocialContext() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return text(ad.getCallToAction());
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
        // A fixed value, not read from the wrapped ad.
        return 4.5f;
    }

    @Override
    public String getAdBody() {
        return text(ad.getBody());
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

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public String getAdSource() {
        // The source and source type are both "admob", whatever the wrapped ad.
        return "admob";
    }

    @Override
    public String getSourceType() {
        return "admob";
    }

    @Override
    public int getAdChannelType() {
        return 2;
    }

    @Override
    public int getAdmobAdType() {
        return 1;
    }

    @Override
    public int getSid() {
        // Every instance returns -1; no sid is held.
        return -1;
    }

    @Override
    public Object getRealData() {
        return ad;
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
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    @Override
    public void setPkxCarpListener(PkxDataCallBack listener) {
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public void destroy() {
    }
}
