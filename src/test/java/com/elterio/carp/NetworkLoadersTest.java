/*
 * Robolectric tests of the per-network loaders behind PkxVideo, Facebook ("fv"), AppLovin ("av")
 * and IronSource ("iv"), checked through isCarpPlayable and the events a Recorder writes down.
 * setUp resets the SDK's static state, runs init with six sids and waits until the session is
 * ready. The tests move the main looper's clock with idleFor to pass retry delays, and use await
 * where background work has to post back.
 */
package com.elterio.carp;

import static com.elterio.carp.VideoTestSupport.await;
import static com.elterio.carp.VideoTestSupport.idleFor;
import static com.elterio.carp.VideoTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.elterio.carp.VideoTestSupport.Recorder;
import com.elterio.carp.video.PkxVideo;
import com.elterio.carp.video.PkxVideoSDK;
import com.elterio.carp.video.base.FullScreenCarpController;
import com.facebook.ads.AdError;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkLoadersTest {
    private Application app;

    @Before
    public void setUp() {
        app = VideoTestSupport.reset();
        // The sids differ only in their ids: 302 has a Facebook id, 306 and 307 have IronSource
        // ids, and the rest have none; 305 has no entry here.
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":301},{\"pid\":302,\"fbid\":\"fb302\"},{\"pid\":303},{\"pid\":304},"
                + "{\"pid\":306,\"ironsource_id\":\"is306\"},{\"pid\":307,\"ironsource_id\":\"is307\"}]}");
        // IronSource registers only once init's task has given the session its context.
        await(() -> AppSession.getInstance().ready);
    }

    /**
     * The recorder is attached before load so that no early event is missed.
     */
    private PkxVideo loaded(int sid, Recorder recorder) {
        PkxVideo video = PkxVideoSDK.getVideo(app, sid);
        video.addListener(recorder);
        video.load();
        return video;
    }

    @Test
    public void facebookIdlesWithoutIdAndRetriesAfterALoadError() {
        PkxVideo idle = loaded(301, new Recorder());
        // Five seconds of looper time gives every loader a chance to act; Facebook, which has no
        // id for 301, must still not be playable.
        idleFor(5000);
        assertFalse(idle.isCarpPlayable("fv"));
        // AppLovin loads its default zone when the sid has none.
        assertTrue(idle.isCarpPlayable("av"));

        // The next Facebook load fails with 1001, which the recorder writes down as "error:1001".
        AdError.nextLoadError = new AdError(1001, "No fill");
        Recorder recorder = new Recorder();
        PkxVideo video = loaded(302, recorder);
        await(() -> recorder.heard.contains("error:1001"));
        assertFalse(video.isCarpPlayable("fv"));
        // Three seconds passes the retry delay, after which the retried Facebook load has to fill.
        idleFor(3000);
        await(() -> video.isCarpPlayable("fv"));
    }

    @Test
    public void aDestroyedFacebookAdIsNotTheOneLoadedAgain() {
        Recorder recorder = new Recorder();
        FullScreenCarpController controller = new FullScreenCarpController(app, 302, recorder);
        controller.load();
        // The first ad is taken out with poll, so the later peek can only see a newly loaded ad.
        await(() -> controller.peek("facebook") != null);
        CarpAd ad = controller.poll("facebook");
        ad.showAd(Robolectric.buildActivity(Activity.class).setup().get(), 302);
        await(() -> recorder.heard.contains("close"));
        // The ad is destroyed only after the close; the peek that follows waits for a fresh load
        // rather than this ad coming back.
        ad.destroy();
        idleFor(1000);
        await(() -> controller.peek("facebook") != null);
    }

    @Test
    public void retriesStopAfterTheLimitUntilTheNextLoad() {
        // 303 loads while consent is refused and ten seconds pass; 304 starts only one second
        // before consent is given back.
        PkxVideoSDK.setConsentStatus(app, false);
        PkxVideo exhausted = loaded(303, new Recorder());
        idleFor(10000);
        Recorder retryingRecorder = new Recorder();
        PkxVideo retrying = loaded(304, retryingRecorder);
        idleFor(1000);
        PkxVideoSDK.setConsentStatus(app, true);
        idleFor(5000);
        assertTrue(retrying.isCarpPlayable("av"));
        assertFalse(exhausted.isCarpPlayable("av"));

        // Loading again restarts the spent loader; the one holding its ad loads no second one.
        exhausted.load();
        retrying.load();
        await(() -> exhausted.isCarpPlayable("av"));
        idleFor(5000);
        // A single "playable" for 304: the second load found the ad it already held and started no
        // new one.
        assertEquals(1, retryingRecorder.count("playable"));
    }

    @Test
    public void appLovinRewardsOnlyACompletedPlayback() throws Exception {
        Recorder recorder = new Recorder();
        FullScreenCarpController controller = new FullScreenCarpController(app, 305, recorder);
        controller.load();
        await(() -> controller.peek("applovinvideo") != null);
        CarpAd ad = controller.poll("applovinvideo");
        // The ad's private listeners are read by reflection so the test can drive a playback the
        // way AppLovin would.
        AppLovinAdVideoPlaybackListener playback = field(ad, "playbackListener");
        AppLovinAdDisplayListener display = field(ad, "displayListener");
        display.adDisplayed(null);
        playback.videoPlaybackBegan(null);
        // Playback ends at 40 percent viewed with the fully-watched flag false, so the expected
        // events hold "end:false" and no "completed".
        playback.videoPlaybackEnded(null, 40d, false);
        display.adHidden(null);
        assertEquals(Arrays.asList("playable", "start", "close", "end:false"), recorder.heard);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void ironSourceInitialisesOnceAndRoutesToTheShownPlacement() throws Exception {
        Recorder first = new Recorder();
        PkxVideo firstVideo = loaded(306, first);
        idleFor(5000);
        // Without the app key the router does not initialise and the loader keeps retrying.
        assertFalse(firstVideo.isCarpPlayable("iv"));
        // Once the key is stored, the retrying loader can initialise the router and fill within
        // three seconds.
        CarpPrefs.putString("ironsource_appkey", "key");
        idleFor(3000);
        assertTrue(firstVideo.isCarpPlayable("iv"));

        Recorder second = new Recorder();
        PkxVideo secondVideo = loaded(307, second);
        await(() -> secondVideo.isCarpPlayable("iv"));
        // The router initialised once: the first sid still has one IronSource video (and AppLovin's).
        assertEquals(2, first.count("playable"));
        List<String> clicks = new ArrayList<>();
        PkxVideoSDK.setCallback(new PkxVideoSDK.Callback() {
            @Override
            public void onClick(int adType, String vrn) {
                clicks.add(adType + " " + vrn);
            }

            @Override
            public void onStartShow() {
            }
        });
        // The click heard later arrives as "307 ironsource": the sid followed by the network name.
        secondVideo.playCarp(Robolectric.buildActivity(Activity.class).setup().get(), "iv");
        // While the video shows, no other is available.
        assertFalse(firstVideo.isCarpPlayable("iv"));
        assertTrue(reported("\"code\":\"638\""));
        await(() -> second.heard.contains("end:true"));
        // Calls the router's single listener with 307's placement, as the IronSource SDK would, to
        // check that the click reaches 307's recorder and not the first one.
        VideoTestSupport.ironSource().onRewardedVideoAdClicked(new Placement("is307"));
        await(() -> second.heard.contains("click"));
        assertEquals(Arrays.asList("playable", "playable", "start", "completed", "close", "end:true"),
                second.heard.subList(0, 6));
        assertFalse(first.heard.contains("start") || first.heard.contains("close"));
        assertEquals(Arrays.asList("307 ironsource"), clicks);

        // A show failure routed the same way reaches the shown placement's listener as
        // "showfail:509".
        VideoTestSupport.ironSource().onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
        await(() -> second.heard.contains("showfail:509"));
    }
}
