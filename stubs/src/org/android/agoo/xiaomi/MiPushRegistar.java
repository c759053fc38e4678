package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng/agoo Xiaomi push channel's MiPushRegistar: there is no Xiaomi push
 * service here, so register only logs that the channel is not available.
 */
public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel not available");
    }
}
