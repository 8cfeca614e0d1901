/*
 * Defines what a shown ad exposes: display text, image URLs, a rating and ids, and source and type
 * values that tell channels apart. It also gives the network's own ad object through getRealData.
 * View registration, the click and dismiss callback, and destroy follow the ad through its life.
 */
package com.galvotor.entity.strategy;

import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/**
 * One native or interstitial ad of one channel, as the app shows it.
 */
public interface Native {
    String getAdTitle();

    String getAdSocialContext();

    String getAdCallToAction();

    String getAdCoverImageUrl();

    String getAdIconUrl();

    float getAdStarRating();

    String getAdBody();

    String getId();

    String getPkgName();

    String getGifUrl();

    String getBrand();

    String getAdSource();

    String getSourceType();

    int getAdChannelType();

    int getAdmobAdType();

    int getSid();

    Object getRealData();

    View getCardView();

    PkxVideoController getVideoController();

    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> clickableViews);

    void setPkxCarpListener(PkxDataCallBack listener);

    void unregisterView();

    void destroy();
}
