/*
 * Robolectric tests for FacebookNativeAdPool, driven by the Facebook NativeAd stub, which loads
 * each placement id asynchronously on the main looper and names its content after that id. They
 * check where a pool gets its placement ids, that it fills to its count and hands out loaded
 * natives, that a sid with no ids ends its round at once, and that a zero wait time ends a round
 * before a late ad arrives. Results are read from the reports gathered by VideoTestSupport, and
 * reported also matches a fragment of a report. Every pool shares the AdConfigManager and
 * AdIdStore instances, so each test uses its own sid.
 */
package com.galvotor.proguard;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static com.elterio.carp.VideoTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.strategy.Native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdPoolTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void idsComeFromPrefsTheStoreOrTheConstructor() {
        // Sid 401 gets its ids as a JSON array under this prefs key, and commit writes them at
        // once, before the pool is built.
        AdConfigManager.getInstance(app).getPrefs().edit().putString("key_filbertid_set401", "[\"p1\",\"p2\"]").commit();
        // Sid 402 gets a list in the store, and 403 a single id, which the pool turns into a
        // one-item list.
        AdIdStore.getInstance(app).facebookIdLists.put(402, Arrays.asList("s1", "s2"));
        AdIdStore.getInstance(app).facebookIds.put(403, "one");
        assertEquals(Arrays.asList("p1", "p2"), new FacebookNativeAdPool(app, 401, null, 2000, 1).cachedIds);
        assertEquals(Arrays.asList("s1", "s2"), new FacebookNativeAdPool(app, 402, null, 2000, 1).cachedIds);
        assertEquals(Arrays.asList("one"), new FacebookNativeAdPool(app, 403, null, 2000, 1).cachedIds);
        // Sid 404 has no stored ids, so the list passed in is used; a pool with ids is not done
        // right after construction, because its loads answer later on the main looper.
        FacebookNativeAdPool given = new FacebookNativeAdPool(app, 404, Arrays.asList("g1"), 2000, 1);
        assertEquals(Arrays.asList("g1"), given.cachedIds);
        assertFalse(given.done);
    }

    @Test
    public void refreshFillsThePoolAndTakeAdHandsOnAReadyNative() {
        FacebookNativeAdPool pool = new FacebookNativeAdPool(app, 405, Arrays.asList("g1", "g2"), 2000, 2);
        // Nothing has loaded yet, so taking an ad gives null and an n_take FAIL report.
        assertNull(pool.takeAd());
        assertTrue(reported("{\"key\":\"n_take\",\"sid\":405,\"status\":\"FAIL\"}"));
        // Waits until both ids, g1 and g2, have loaded into the pool's count of 2 and the round is
        // done.
        await(() -> pool.getReadyCount() == 2 && pool.done);
        assertTrue(reported("{\"key\":\"n_status\",\"sid\":405,\"source\":\"facebook\",\"enabled\":true}"));

        Native ad = pool.takeAd();
        assertTrue(reported("{\"key\":\"n_take\",\"sid\":405,\"status\":\"OK\"}"));
        // The stub builds the title and icon from the placement id, so "Ad of g1" shows that the
        // first ad handed out came from the first id.
        assertEquals("Ad of g1", ad.getAdTitle());
        assertEquals("https://ads.invalid/g1/icon.png", ad.getAdIconUrl());
        List<String> heard = new ArrayList<>();
        ad.setPkxCarpListener(new PkxDataCallBack() {
            @Override
            public void onClick() {
                heard.add("click");
            }

            @Override
            public void onDismissed() {
                heard.add("dismissed");
            }
        });
        View view = new View(app);
        // Registering makes the stub post its impression and turn taps on the view into the ad's
        // clicks; the tap reaches the listener as onClick only, and no dismiss follows.
        ad.registerViewForInteraction(view);
        view.performClick();
        assertEquals(Arrays.asList("click"), heard);
        // n_show follows the impression the stub posted when the view was registered, and n_click
        // follows the tap.
        assertTrue(reported("{\"key\":\"n_show\",\"sid\":405,\"source\":\"facebook\"}"));
        assertTrue(reported("{\"key\":\"n_click\",\"sid\":405,\"source\":\"facebook\"}"));
    }

    @Test
    public void aSidWithoutIdsEndsAtOnce() {
        // Sid 407 has no ids in prefs, in the store or from the constructor, so the pool is done
        // as soon as it is built and still reports a facebook status for the sid.
        FacebookNativeAdPool pool = new FacebookNativeAdPool(app, 407, null, 2000, 1);
        assertTrue(pool.done);
        assertTrue(reported("\"sid\":407,\"source\":\"facebook\""));
    }

    @Test
    public void theTimeoutEndsTheRound() {
        // A wait time of 0 for sid 408 lets the round's timeout fire before the stub's
        // asynchronous load answers.
        AdConfigManager.getInstance(app).setFacebookWaitTime(408, 0);
        FacebookNativeAdPool pool = new FacebookNativeAdPool(app, 408, Arrays.asList("g1"), 2000, 1);
        pool.refreshIds();
        await(() -> pool.getReadyCount() == 1);
        List<String> reports = reports();
        int status = -1;
        int load = -1;
        // Keeps the index of the last n_status and the last n_load report that contain 408, so
        // comparing them shows which was reported first.
        for (int i = 0; i < reports.size(); i++) {
            status = reports.get(i).contains("n_status") && reports.get(i).contains("408") ? i : status;
            load = reports.get(i).contains("n_load") && reports.get(i).contains("408") ? i : load;
        }
        // The round ended before the late ad arrived, and the ad is still kept.
        assertTrue(status >= 0 && status < load);
        assertFalse(pool.refreshing);
    }
}
