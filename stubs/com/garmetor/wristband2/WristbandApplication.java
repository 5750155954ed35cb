// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2;

import android.content.Context;

/**
 * Entry point of the SDK: the app calls {@link #init} once from its Application.onCreate, then
 * reaches the watch through {@link #getWristbandManager()}.
 */
public final class WristbandApplication {
    private static volatile Context context;
    private static WristbandManager manager;

    private WristbandApplication() {
    }

    public static void init(Context appContext) {
        Context app = appContext.getApplicationContext();
        context = app != null ? app : appContext;
    }

    /** The context given to {@link #init}, or null before it. */
    public static Context getContext() {
        return context;
    }

    /** The one manager of the process, created on first use. */
    public static synchronized WristbandManager getWristbandManager() {
        if (manager == null) {
            manager = new WristbandManager();
        }
        return manager;
    }
}
