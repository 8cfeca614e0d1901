/*
 * Shows an app's use of the video SDK on a Robolectric host. The run test passes init a config for
 * pid 7 and grants consent. It then gets the video for that pid and attaches a listener that
 * prints and records each event. Next it loads and waits until a channel is playable or the wait
 * runs out, then plays. The priorityConfig test points PriorityHandler at a local ConfigServer,
 * starts a fetch and waits for AdConfigManager's prefs to hold the result, which it prints.
 */
package com.elterio.carp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideo;
import com.elterio.carp.video.PkxVideoListener;
import com.elterio.carp.video.PkxVideoSDK;
import com.galvotor.CarpError;
import com.galvotor.proguard.AdConfigManager;
import com.galvotor.proguard.AdIdStore;
import com.galvotor.proguard.PriorityHandler;
import com.galvotor.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * How an app uses the SDK, run under Robolectric as the Android host:
 * mvn test -Dtest=VideoExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {
    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so it can be the context
        // the video is shown in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The config lists each network's ids under pid 7, the same number getVideo asks for
        // below.
        PkxVideoSDK.init(app, "{\"video\":[{\"pid\":7,\"fbid\":\"YOUR_FB_PLACEMENT\","
                + "\"applovin_zone_id\":\"YOUR_ZONE\",\"ironsource_id\":\"YOUR_PLACEMENT\","
                + "\"ironsource_appkey\":\"YOUR_APP_KEY\"}]}");
        // Consent is given before load(), since loaders check it on each load attempt.
        PkxVideoSDK.setConsentStatus(app, true);

        PkxVideo video = PkxVideoSDK.getVideo(app, 7);
        // Events are appended in arrival order, so the final print shows the sequence the listener
        // saw.
        List<String> heard = new ArrayList<>();
        video.addListener(new PkxVideoListener() {
            private void hear(String event) {
                System.out.println("listener: " + event);
                heard.add(event);
            }

            @Override
            public void onStart() {
                hear("onStart");
            }

            @Override
            public void onEnd(CarpResult result) {
                hear("onEnd completed=" + result.isCompleted());
            }

            @Override
            public void onCompleted() {
                hear("onCompleted");
            }

            @Override
            public void onClose() {
                hear("onClose");
            }

            @Override
            public void onPlayable() {
                hear("onPlayable");
            }

            @Override
            public void onClick() {
                hear("onClick");
            }

            @Override
            public void onError(CarpError error) {
                hear("onError " + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onShowFail(CarpError error) {
                hear("onShowFail " + error.getErrorCode());
            }
        });

        video.load();
        // The SDKs answer on the main looper; an app's looper runs by itself, here it is run by hand.
        for (int i = 0; i < 300 && !video.isCarpPlayable(); i++) {
            // idle() runs the tasks now queued on the main looper; the sleep gives other threads
            // time to post more. The loop gives up after 300 rounds, about 3 s of sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Can print false when no channel delivered in time; playCarp is still called either way.
        System.out.println("playable: " + video.isCarpPlayable());
        video.playCarp(activity);
        // Runs the callbacks the show posted, so heard holds them before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the listener heard: " + heard);
    }

    /** The native part's channel order per sid, fetched from the config server (its stand-in here). */
    @Test
    public void priorityConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server answers with sid 7's order facebook then admob, a facebook wait of 1500 and a
        // prioTime of 60.
        ConfigServer server = new ConfigServer("{\"datas\":{\"prioTime\":60,\"list\":[{\"sid\":7,"
                + "\"wt\":{\"facebook\":1500},\"priority\":[\"facebook\",\"admob\"]}]}}");
        // A static field, so every PriorityHandler created after this uses the local server.
        PriorityHandler.priorityUrl = server.url();
        AdIdStore.getInstance(app).prioritySids.add(7);
        new PriorityHandler(app).sendEmptyMessage(5);
        SharedPreferences prefs = AdConfigManager.getInstance(app).getPrefs();
        // The loop waits for key_pri_time; if it never appears, the reads below print their
        // defaults null, 0 and 0.
        for (int i = 0; i < 300 && !prefs.contains("key_pri_time"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Keys follow AdConfigManager's pattern of prefix plus sid: "priority7" from setPriority
        // and "wt_facebook7" from setFacebookWaitTime.
        System.out.println("priority of sid 7: " + prefs.getString("priority7", null)
                + ", facebook wait " + prefs.getInt("wt_facebook7", 0) + " ms, next fetch in "
                + prefs.getInt("key_pri_time", 0) + " min");
        // Stops the local server so it does not outlive the test.
        server.stop();
    }
}
