/*
 * Tests PkxVideoSDK's entry points under Robolectric: init storing per-sid network ids in
 * CarpPrefs and flushing stored play counts, the data init refuses, the environment, debug log and
 * version settings, consent stopping every load, and the global callback's start-show notice. Each
 * test begins with VideoTestSupport.reset, so init runs fresh every time.
 */
package com.elterio.carp.video;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.elterio.carp.AdClickNotifier;
import com.elterio.carp.AppSession;
import com.elterio.carp.CarpPrefs;
import com.elterio.carp.VideoTestSupport;
import com.elterio.carp.VideoTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PkxVideoSDKTest {
    private Application app;

    @Before
    public void setUp() {
        app = VideoTestSupport.reset();
    }

    @Test
    public void initStoresIdsFlushesCountsAndReadiesTheSession() {
        SharedPreferences prefs = app.getSharedPreferences("video_pref_def", 0);
        // Counts left over from earlier (4 playable and 1 unplayable for 201) must be reported by
        // init and then cleared to 0.
        prefs.edit().putInt("playable_count201", 4).putInt("unplayable_count201", 1).commit();
        // Ids are stored under their name plus the sid, so "fbid" with 201 gives "fbid201"; the
        // IronSource app key is stored once, with no sid.
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":201,\"fbid\":\"fb201\",\"ironsource_appkey\":\"k\"},"
                + "{\"pid\":202,\"applovin_zone_id\":\"z202\",\"ironsource_id\":\"is202\"}]}");
        assertEquals("fb201", CarpPrefs.getString("fbid201", null));
        assertEquals("z202", CarpPrefs.getString("applovin_zone_id202", null));
        assertEquals("is202", CarpPrefs.getString("ironsource_id202", null));
        assertEquals("k", CarpPrefs.getString("ironsource_appkey", null));
        assertTrue(AdClickNotifier.sids.contains(201) && AdClickNotifier.sids.contains(202));
        assertTrue(reported("\"playable\":4"));
        assertEquals(0, CarpPrefs.getPlayableCount(201));
        assertTrue(AppSession.registered);
        // Registration is finished when init returns, but readiness comes from init's task, hence
        // the await.
        await(() -> AppSession.getInstance().ready);
    }

    @Test
    public void initRefusesEmptyDataButNotMalformedJson() {
        // Empty data throws at once, while malformed JSON is accepted and init still readies the
        // session.
        assertThrows(IllegalArgumentException.class, () -> PkxVideoSDK.init(app, ""));
        PkxVideoSDK.init(app, "{not json");
        await(() -> AppSession.getInstance().ready);
    }

    @Test
    public void settings() {
        // The environment cannot be set before init.
        assertThrows(IllegalStateException.class, () -> PkxVideoSDK.setEnvironment("dev"));
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":203,\"applovin_zone_id\":\"z203\"}]}");
        PkxVideoSDK.setEnvironment("dev");
        assertTrue(AdClickNotifier.testMode);
        PkxVideoSDK.setEnvironment("prod");
        assertFalse(AdClickNotifier.testMode);

        PkxVideoSDK.setDebugLogEnable(false);
        PkxVideoSDK.getVideo(app, 203).clearListener();
        // With debug logging off, calls leave nothing under "PKX_VIDEO"; with it on, each call
        // logs its sid and method name, such as "203 clearListener".
        assertTrue(ShadowLog.getLogsForTag("PKX_VIDEO").isEmpty());
        PkxVideoSDK.setDebugLogEnable(true);
        PkxVideoSDK.getVideo(app, 203).clearListener();
        assertEquals("203 clearListener", ShadowLog.getLogsForTag("PKX_VIDEO").get(0).msg);

        assertEquals("gamev1.2.3", PkxVideoSDK.getVersionName());
        // Rainbow priority takes the short channel codes such as "fv", not network names such as
        // "facebook".
        assertTrue(PkxVideoSDK.isRainbowPriority("fv"));
        assertFalse(PkxVideoSDK.isRainbowPriority("facebook"));
    }

    @Test
    public void withoutConsentNoLoaderLoads() {
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":204,\"fbid\":\"fb204\",\"applovin_zone_id\":\"z204\"}]}");
        PkxVideoSDK.setConsentStatus(app, false);
        PkxVideo video = PkxVideoSDK.getVideo(app, 204);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        // Twenty seconds of looper time covers every retry, yet no event may arrive while consent
        // is refused.
        VideoTestSupport.idleFor(20000);
        assertTrue(recorder.heard.isEmpty());
        assertFalse(PkxVideoSDK.getConsentStatus(app));
    }

    @Test
    public void callbackHearsStartShowOncePerShow() {
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":205,\"applovin_zone_id\":\"z205\",\"fbid\":\"fb205\"}]}");
        List<String> heard = new ArrayList<>();
        PkxVideoSDK.setCallback(new PkxVideoSDK.Callback() {
            @Override
            public void onClick(int adType, String vrn) {
                heard.add("click " + adType + " " + vrn);
            }

            @Override
            public void onStartShow() {
                heard.add("startShow");
            }
        });
        PkxVideo video = PkxVideoSDK.getVideo(app, 205);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.setRainbowPriority(java.util.Arrays.asList("av"));
        video.load();
        // Both networks must be ready before the show, so one play is compared against two
        // available ads.
        await(() -> recorder.count("playable") == 2);
        video.playCarp(Robolectric.buildActivity(Activity.class).setup().get());
        // One play gives exactly one startShow, even though two ads were ready.
        assertEquals(List.of("startShow"), heard);
    }
}
