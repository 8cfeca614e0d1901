/*
 * Shows IronSource rewarded video for one placement, naming that placement in IronSourceRouter
 * before asking the SDK, so the router sends the show's callbacks to that placement's holder.
 */
package com.elterio.carp;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;

// iron Source 视频广告...
public class IronSourceVideoAd extends AdAdapter {
    private static final String TAG = IronSourceVideoAd.class.getSimpleName();


    // 位置
    private final String placement;

    public IronSourceVideoAd(String placement) {
        this.placement = placement;
    }



    @Override
    public String getName() {
        return "ironsource";
    }

    @Override
    public void showAd(Context context,int slot) {
        // 设置广告位置...
        IronSourceRouter.setCurrentPlacement(placement);
        // Availability is checked for the whole SDK rather than per placement, so any available
        // rewarded video makes every wrapper ready.
        boolean ready = IronSource.isRewardedVideoAvailable();
        if(ready){
            IronSource.showRewardedVideo(placement);
            // 显示开始...
            AdReporter.reportEvent(context,slot,0);
        } else {
            // 展示失败...
            AdReporter.reportFailure(context,slot,"638");
        }
    }

    @Override
    public boolean destroy() {
        // No SDK object is held, so there is nothing to release.
        return false;
    }

    @Override
    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public String getErrorCode() {
        return "638";
    }
}
