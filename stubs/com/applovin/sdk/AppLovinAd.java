// Stand-in for the AppLovin SDK (an ad service, not rebuilt): a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
