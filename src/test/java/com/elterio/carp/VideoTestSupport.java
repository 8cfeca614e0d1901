/*
 * Resets the static state the video tests depend on (click notifier, consent, session, IronSource
 * router, debug logging) and provides waits and probes. await runs the main looper in 10 ms steps
 * in real time, while idleFor moves the looper's clock without sleeping. reports reads what was
 * logged under AdReporter.TAG, and Recorder turns listener calls into strings that tests compare.
 */
package com.elterio.carp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elterio.carp.video.CarpResult;
import com.elterio.carp.video.PkxVideoListener;
import com.elterio.carp.video.PkxVideoSDK;
import com.galvotor.CarpError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the video tests: the SDK's static state is reset and init runs afresh. */
public final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /**
     * Must run first in each setUp; without it, state from an earlier test, such as a ready
     * session or an initialised router, carries over. Consent is set back to given.
     */
    public static Application reset() {
        AdClickNotifier.context = null;
        AdClickNotifier.prefsHolder.prefs = null;
        AdClickNotifier.callback = null;
        AdClickNotifier.sids.clear();
        CarpConsentState.consentGiven = true;
        AppSession.getInstance().ready = false;
        AppSession.getInstance().setContext(null);
        IronSourceRouter.initialized = false;
        PkxVideoSDK.logDebug = false;
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting background threads post to it, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // At most 300 rounds with a 10 ms sleep each, about three seconds of real time; each round
        // runs whatever is due on the main looper, so background threads get time to post.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static void idleFor(long ms) {
        // Moves the looper's virtual clock forward and runs the posts due within ms; a retry
        // posted 3000 ms ahead runs under idleFor(3000). No real time passes, so work on other
        // threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events the report sink logged. */
    public static List<String> reports() {
        List<String> out = new ArrayList<>();
        // Reads Robolectric's captured log, so a report counts only if it was logged under
        // AdReporter.TAG.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdReporter.TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Matches substrings, so a fragment such as "\"code\":\"600\"" finds a report wherever that
     * field sits in its JSON.
     */
    public static boolean reported(String fragment) {
        for (String report : reports()) {
            if (report.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /** The one listener IronSourceRouter gives the IronSource SDK, to call as the SDK does. */
    public static RewardedVideoListener ironSource() throws ReflectiveOperationException {
        // The field is static, hence get(null).
        Field field = IronSourceRouter.class.getDeclaredField("globalListener");
        field.setAccessible(true);
        return (RewardedVideoListener) field.get(null);
    }

    /** A listener that writes down what it hears. */
    public static class Recorder implements PkxVideoListener {
        public final List<String> heard = new ArrayList<>();

        /**
         * Counts exact matches only, so "end:true" never counts as "end".
         */
        public int count(String event) {
            int n = 0;
            for (String e : heard) {
                n += e.equals(event) ? 1 : 0;
            }
            return n;
        }

        @Override
        public void onStart() {
            heard.add("start");
        }

        @Override
        public void onEnd(CarpResult result) {
            // Gives "end:true" or "end:false" depending on whether the result is completed.
            heard.add("end:" + result.isCompleted());
        }

        @Override
        public void onCompleted() {
            heard.add("completed");
        }

        @Override
        public void onClose() {
            heard.add("close");
        }

        @Override
        public void onPlayable() {
            heard.add("playable");
        }

        @Override
        public void onClick() {
            heard.add("click");
        }

        @Override
        public void onError(CarpError error) {
            // The code is appended so a test can wait for one specific error, such as
            // "error:1001".
            heard.add("error:" + error.getErrorCode());
        }

        @Override
        public void onShowFail(CarpError error) {
            heard.add("showfail:" + error.getErrorCode());
        }
    }
}
