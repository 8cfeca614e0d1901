/*
 * Closes one priority fetch: it stores the server time, hands the parsed body to the task, and
 * reports the outcome code with the time since start. Only the failure path and the
 * unreadable-body path call scheduleNext here; after a successful parse, this callback queues
 * nothing itself.
 */
package com.galvotor.proguard;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies the config server's answer to a priority fetch; a failed or unreadable answer still
 * queues the next fetch.
 */
public class PriorityResponseCallback implements HttpRequester.Callback {
    private final PriorityHandler.PriorityFetchTask task;
    /**
     * Elapsed-realtime timestamp taken when the request began; every report subtracts it from
     * SystemClock.elapsedRealtime, so a start of 1000 and an answer at 1350 report 350 ms.
     */
    private final long start;

    public PriorityResponseCallback(PriorityHandler.PriorityFetchTask task, long start) {
        this.task = task;
        this.start = start;
    }

    @Override
    public void onSuccess(String body, long serverTime) {
        Context context = task.context;
        // The server time is saved before the body is parsed, so it is kept even when the body
        // turns out to be unreadable.
        AdConfigManager.getInstance(context).getPrefs().edit().putLong("ls_priotity_server", serverTime).apply();
        try {
            task.parseConfig(new JSONObject(body));
            FetchReporter.report(context, 200, SystemClock.elapsedRealtime() - start);
        } catch (JSONException e) {
            // -101 marks a body that is not JSON, apart from whatever codes onFailure passes
            // through.
            FetchReporter.report(context, -101, SystemClock.elapsedRealtime() - start);
            task.scheduleNext(0);
        }
    }

    @Override
    public void onFailure(int code) {
        FetchReporter.report(task.context, code, SystemClock.elapsedRealtime() - start);
        task.scheduleNext(0);
    }
}
