package com.elterio.carp.video;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
                + "{\"pid\":102,\"applovin_zone_id\":\"z102\"}]}");
    }

    @Test
    public void loadDeliversAnAdFromEachNetwork() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 101);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        await(() -> recorder.count("playable") == 3);
        assertTrue(video.isCarpPlayable("fv"));
        assertTrue(video.isCarpPlayable("av"));
        assertTrue(video.isCarpPlayable("iv"));
    }

    @Test
    public void playShowsTheOldestReadyAdAndReloadsAfterTheClose() {
        PkxVideo video = PkxVideoSDK.getVideo(app, 102);
        Recorder recorder = new Recorder();
        video.addListener(recorder);
        video.load();
        await(() -> recorder.count("playable") == 1);
        video.playCarp(activity);
        await(() -> recorder.heard.contains("end:true"));
        assertEquals(Arrays.asList("playable", "start", "completed", "close", "end:true"), recorder.heard);
        VideoTestSupport.idleFor(2000);
        assertEquals(2, recorder.count("playable"));
    }
}
