// Stand-in for the AppLovin SDK (an ad service, not rebuilt).
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userDeclinedToViewAd(AppLovinAd ad);

    void userOverQuota(AppLovinAd ad, Map<String, String> response);

    void userRewardRejected(AppLovinAd ad, Map<String, String> response);

    void userRewardVerified(AppLovinAd ad, Map<String, String> response);

    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
