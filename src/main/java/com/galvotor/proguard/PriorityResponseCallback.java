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
    private final long start;

    public PriorityResponseCallback(PriorityHandler.PriorityFetchTask task, long start) {
        this.task = task;
        this.start = start;
    }

    @Override
    public void onSuccess(String body, long serverTime) {
        Context context = PriorityHandler.PriorityFetchTask.contextOf(task);
        AdConfigManager.getInstance(context).getPrefs().edit().putLong("ls_priotity_server", serverTime).apply();
        try {
            PriorityHandler.PriorityFetchTask.parseConfigFor(task, new JSONObject(body));
            FetchReporter.report(context, 200, SystemClock.elapsedRealtime() - start);
        } catch (JSONException e) {
            FetchReporter.report(context, -101, SystemClock.elapsedRealtime() - start);
            PriorityHandler.PriorityFetchTask.scheduleNextFor(task, 0);
        }
    }

    @Override
    public void onFailure(int code) {
        FetchReporter.report(PriorityHandler.PriorityFetchTask.contextOf(task), code, SystemClock.elapsedRealtime() - start);
        PriorityHandler.PriorityFetchTask.scheduleNextFor(task, 0);
    }
}
