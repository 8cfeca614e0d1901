/*
 * Tests a PkxVideo's load, play and playable counts against the configured sids: 101 with all
 * three networks, 102 with AppLovin only, and 103 with Facebook and AppLovin. Outcomes are read
 * from a Recorder's events and from the codes and channels in logged reports, which the local
 * count helper tallies. 104 has no entry in init's data, yet AppLovin still loads for it.
 */
package com.elterio.carp.video;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elterio.carp.AppSession;
import com.elterio.carp.CarpPrefs;
import com.elterio.carp.VideoTestSupport;
import com.elterio.carp.VideoTestSupport.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PkxVideoTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = VideoTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PkxVideoSDK.init(app, "{\"video\":["
                + "{\"pid\":101,\"fbid\":\"fb101\",\"applovin_zone_id\":\"z101\",\"ironsource_id\":\"is101\",\"ironsource_appkey\":\"key\"},"
                + "{\"pid\":102,\"applovin_zone_id\":\"z102\"},{\"pid\":103,\"fbid\":\"fb103\",\"applovin_zone_id\":\"z103\"}]}");
        // IronSource registers only once init's task has given the session its context.
        await(() -> AppSession.getInstance().ready);
    }

    @Test
    public void loadDeliversAnAdFromEachNetwork() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 101);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        VideoTestSupport.idleFor(1000);
        // Three playable events for 101, one from each network.
        await(() -> recorder.count("playable") == 3);
        assertTrue(video.isCarpPlayable("fv"));
        assertTrue(video.isCarpPlayable("av"));
        assertTrue(video.isCarpPlayable("iv"));
    }

    @Test
    public void playableChecksAreCountedAndReportedAtMostHourly() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 104);
        // A failed check on a video that has not loaded adds one to its unplayable count.
        assertFalse(video.isCarpPlayable());
        assertEquals(1, CarpPrefs.getUnplayableCount(104));
        video.load();
        await(() -> video.isCarpPlayable("av"));
        assertTrue(video.isCarpPlayable());
        assertEquals(1, CarpPrefs.getPlayableCount(104));
        // Within the hour, checks are only counted, not reported.
        assertFalse(reported("v_playable"));
        // Backdating the last report by 61 minutes makes the next check report 2 playable (the
        // earlier check and this one) and 1 unplayable, then reset the playable count to 0.
        CarpPrefs.setLastTime(System.currentTimeMillis() - 61 * 60 * 1000);
        video.isCarpPlayable();
        assertTrue(reported("\"playable\":2,\"unplayable\":1"));
        assertEquals(0, CarpPrefs.getPlayableCount(104));
    }

    @Test
    public void playShowsTheOldestReadyAdAndReloadsAfterTheClose() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 102);
        // Playing before any load reports code 600 and gives no event, so the recorder is attached
        // only afterwards.
        video.playCarp(activity);
        assertTrue(reported("\"code\":\"600\""));
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        await(() -> recorder.count("playable") == 1);
        video.playCarp(activity);
        await(() -> recorder.heard.contains("end:true"));
        assertEquals(Arrays.asList("playable", "start", "completed", "close", "end:true"), recorder.heard);
        // After the close the video loads again, and within two seconds a second "playable"
        // arrives.
        VideoTestSupport.idleFor(2000);
        assertEquals(2, recorder.count("playable"));
    }

    private static int count(String fragment) {
        int n = 0;
        for (String report : VideoTestSupport.reports()) {
            n += report.contains(fragment) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void channelAndRainbowPriority() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 103);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        await(() -> recorder.count("playable") == 2);
        // The "N" channel shows nothing and reports code 622.
        video.playCarp(activity, "N");
        assertTrue(reported("\"code\":\"622\""));
        // Facebook's show reports 665, AppLovin's playback 669.
        video.playCarp(activity, "fv");
        await(() -> count("\"code\":\"665\"") == 1);
        // Facebook loads again after its show, bringing the playable events to three.
        VideoTestSupport.idleFor(1000);
        await(() -> recorder.count("playable") == 3);

        video.setRainbowPriority(Arrays.asList("fv", "xx", "av"));
        video.playCarp(activity);
        video.playCarp(activity);
        // Facebook has not reloaded yet: the index stays on "fv" and nothing is left to show.
        video.playCarp(activity);
        await(() -> count("\"code\":\"669\"") == 1);
        // Two Facebook shows in all: the one played by channel earlier and one from the rainbow
        // list.
        assertEquals(2, count("\"code\":\"665\""));
        VideoTestSupport.idleFor(2000);
        await(() -> recorder.count("playable") == 5);
        video.playCarp(activity);
        assertEquals(2, count("\"channel\":\"fv\""));
        assertEquals(1, count("\"channel\":\"av\""));

        // The empty channel stays in a rainbow list and shows nothing.
        video.setRainbowPriority(Arrays.asList("N"));
        video.playCarp(activity);
        assertTrue(reported("\"channel\":\"N\""));

        // "N" takes one turn; the next call goes on to the entry after it. The index is 4 here (three
        // shows and the "N" above), so this list starts at "N"; without the turn, "fv" plays first.
        VideoTestSupport.idleFor(1000);
        await(() -> recorder.count("playable") == 6);
        video.setRainbowPriority(Arrays.asList("N", "fv"));
        video.playCarp(activity);
        // This is the third 622: the first came from the "N" channel play and the second from the
        // one-entry "N" list.
        assertEquals(3, count("\"code\":\"622\""));
        video.playCarp(activity);
        // The next call moves on to "fv", giving the test's fourth Facebook show.
        await(() -> count("\"code\":\"665\"") == 4);
    }
}
