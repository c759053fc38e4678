/*
 * Wraps android.util.Log: init reads the app's debuggable flag into a static switch that controls
 * verbose and info output, while errors always print.
 */
package com.haopinjia.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志。init 之后按应用是否可调试决定 v、i 是否输出；e 总是输出。
 */
public class JLog {

    /**
     * Stays false until init runs, so v and i log nothing before then.
     */
    private static boolean debug = false;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null tag or message into the text "null".
            Log.v(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
