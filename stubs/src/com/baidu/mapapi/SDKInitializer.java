package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: it keeps the application context that the map
 * stand-ins need to load resources. It contacts no service, so it makes no key check.
 */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The context given to initialize, or null before it.
     */
    public static Context getContext() {
        return context;
    }
}
