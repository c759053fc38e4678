/*
 * Stand-in for the NCalendar library's MyLog (com.necer), which no registry serves: debug logging
 * under one tag.
 */
package com.necer;

import android.util.Log;

public class MyLog {

    private static final String TAG = "NCalendar";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
