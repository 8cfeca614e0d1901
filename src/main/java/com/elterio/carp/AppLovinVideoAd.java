/*
 * Wraps one preloaded AppLovin incentivized interstitial together with the reward, playback,
 * display and click listeners that its loader built, so a caller can show it later through the
 * CarpAd interface. showAd passes all four listeners to the SDK, so playback and reward events
 * from the show flow back into the loader that created them. After destroy dismisses the ad and
 * drops every reference, isReady returns false and showAd takes its failure branch.
 */
package com.elterio.carp;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinVideoAd implements CarpAd {
    // AppLovin激励视频...
    private AppLovinIncentivizedInterstitial interstitial;

    // 视频奖励监听
    private AppLovinAdRewardListener rewardListener;
    // 视频广告播放监听
    private AppLovinAdVideoPlaybackListener playbackListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;



    public AppLovinVideoAd(AppLovinIncentivizedInterstitial interstitial,
                    AppLovinAdRewardListener rewardListener,
                    AppLovinAdVideoPlaybackListener playbackListener,
                    AppLovinAdDisplayListener displayListener,
                    AppLovinAdClickListener clickListener) {
        this.interstitial = interstitial;
        this.rewardListener = rewardListener;
        this.playbackListener = playbackListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;

    }

    @Override
    public String getName() {
        return "applovinvideo";
    }

    @Override
    public void showAd(Context context, int slot) {
        // The field is null after destroy or when the wrapper was built without an ad; the event
        // is reported as soon as show is requested.
        if (interstitial != null) {
            interstitial.show(context,rewardListener,playbackListener,displayListener,clickListener);
            AdReporter.reportEvent(context, slot, 0);
        } else {
            AdReporter.reportFailure(context, slot, "641");
        }
    }

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    @Override
    public boolean destroy() {
        // 关闭广告
        if (interstitial != null) {
            interstitial.dismiss();
        }
        // 回收广告对象
        interstitial = null;
        // 回收监听对象
        rewardListener = null;
        playbackListener = null;
        displayListener = null;
        clickListener = null;
        return true;
    }

    /**
     * 是否准备好展示...
     */
    @Override
    public boolean isReady() {
        // A destroyed wrapper reports not ready without calling into the SDK.
        if(interstitial == null){
            return false;
        }
        return interstitial.isAdReadyToDisplay();
    }

    @Override
    public String getErrorCode() {
        return "641";
    }
}
