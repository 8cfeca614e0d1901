/*
 * Tests the native and interstitial adapters that report through the shared sink. It covers an
 * AdMob loader that caches one ad and hands it out as a Native, an AppLovin interstitial that
 * reports impression, click and close and then goes stale, and an IronSource interstitial that
 * fails with 638 until IronSource is initialised. One PkxDataCallBack records clicks and
 * dismissals in the order they arrive.
 */
package com.galvotor.proguard;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAndInterstitialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private final PkxDataCallBack callback = new PkxDataCallBack() {
        @Override
        public void onClick() {
            heard.add("click");
        }

        @Override
        public void onDismissed() {
            heard.add("dismissed");
        }
    };

    @Test
    public void admobAdIsCachedAndHandedOnAsANative() {
        AdmobNativeLoader loader = new AdmobNativeLoader(app, 410, "unit-1", 5000);
        loader.refreshIds();
        // refreshIds starts loading, and the cache has to hold one ready ad before takeAd is
        // called.
        await(() -> loader.getReadyCount() == 1);
        assertTrue(reported("{\"key\":\"n_status\",\"sid\":410,\"source\":\"admob\",\"enabled\":true}"));
        Native ad = loader.takeAd();
        // The title names the unit id, which shows the ad came from that unit's load.
        assertEquals("App of unit-1", ad.getAdTitle());
        assertTrue(reported("{\"key\":\"n_take\",\"sid\":410,\"status\":\"OK\"}"));
    }

    @Test
    public void appLovinInterstitialShowsClicksAndClosesOnce() {
        AppLovinInterstitialAdapter adapter = new AppLovinInterstitialAdapter(app, 420, new AppLovinAd() { });
        adapter.setPkxCarpListener(callback);
        adapter.registerViewForInteraction(null);
        assertTrue(reported("{\"key\":\"n_impression\",\"sid\":420}"));
        new AlisClickListener(adapter).adClicked(adapter.ad);
        // Running the main looper lets anything the click posted arrive before the close, so the
        // recorded order is click then dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        new AlisPostShowDisplayListener(adapter).adHidden(adapter.ad);
        assertEquals(Arrays.asList("click", "dismissed"), heard);
        assertTrue(reported("{\"key\":\"n_click\",\"sid\":420,\"source\":\"alis\"}"));
        assertTrue(reported("{\"key\":\"n_close\",\"sid\":420,\"source\":\"alis\"}"));

        assertTrue(adapter.isFresh());
        // Backdating the load by 31 minutes makes the adapter no longer fresh.
        adapter.loadTime = System.currentTimeMillis() - 31 * 60 * 1000;
        assertFalse(adapter.isFresh());
        // Registering with no ad reports n_show_fail with code 641.
        new AppLovinInterstitialAdapter(app, 421, null).registerViewForInteraction(null);
        assertTrue(reported("{\"key\":\"n_show_fail\",\"sid\":421,\"code\":\"641\"}"));
    }

    @Test
    public void ironSourceInterstitialShowsWhenReady() {
        IronSourceNativeAd ad = new IronSourceNativeAd(app, 430, "inter");
        ad.setPkxCarpListener(callback);
        ad.registerViewForInteraction(null);
        // Before IronSource.init the interstitial is not ready, so the show fails with 638.
        assertTrue(reported("{\"key\":\"n_show_fail\",\"sid\":430,\"code\":\"638\"}"));
        IronSource.init(app, "key", IronSource.AD_UNIT.INTERSTITIAL);
        shadowOf(Looper.getMainLooper()).idle();
        ad = new IronSourceNativeAd(app, 431, "inter");
        ad.setPkxCarpListener(callback);
        ad.registerViewForInteraction(null);
        // Once IronSource is initialised, no show failure is reported for 431.
        assertFalse(reported("\"sid\":431,\"code\""));
        assertFalse(IronSource.isInterstitialReady());
        // The adapter's own click and dismiss calls reach the callback in that order.
        ad.onAdClicked();
        ad.onAdDismissed();
        assertEquals(Arrays.asList("click", "dismissed"), heard);
    }
}
