package com.elterio.carp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The one session of the SDK: its context once InitTask has run, and whether it is ready.
 */
public class AppSession {
    public static final String TAG = "PkxVideoSDK";
    public static boolean registered = false;
    private static final AppSession instance = new AppSession();

    /**
     * Volatile: InitTask writes it on the scheduler's thread and other threads read it. It is null
     * until that task has run.
     */
    private volatile Context context;
    /**
     * Written after the context, so a thread that sees ready as true also sees the context.
     */
    public volatile boolean ready = false;

    /**
     * Hooked to the application by init; the session needs no activity event yet.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static AppSession getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package-private, so only classes in com.elterio.carp, such as InitTask, can set it.
     */
    void setContext(Context context) {
        this.context = context;
    }
}
