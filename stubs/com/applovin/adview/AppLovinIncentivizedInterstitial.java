// Stand-in for the AppLovin SDK (an ad service, not rebuilt): a rewarded video that preloads one ad
// asynchronously on the main looper and plays it through to the close.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        main.post(() -> {
            int error = AppLovinSdk.nextLoadErrorCode;
            AppLovinSdk.nextLoadErrorCode = 0;
            if (error != 0) {
                listener.failedToReceiveAd(error);
            } else {
                ad = new AppLovinAd() { };
                listener.adReceived(ad);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * This stub posts display, start, a verified reward, a 100% watched end and hide all at once,
     * with no video; the AppLovin SDK calls these as the video plays and the user closes it.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        main.post(() -> displayListener.adDisplayed(shown));
        main.post(() -> playbackListener.videoPlaybackBegan(shown));
        main.post(() -> rewardListener.userRewardVerified(shown, Collections.singletonMap("amount", "1")));
        main.post(() -> playbackListener.videoPlaybackEnded(shown, 100d, true));
        main.post(() -> displayListener.adHidden(shown));
    }

    public void dismiss() {
        ad = null;
    }
}
