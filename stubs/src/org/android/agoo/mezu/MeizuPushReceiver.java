package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Umeng/agoo Meizu push channel's MeizuPushReceiver: a BroadcastReceiver for the
 * Meizu push service's broadcasts, which is not here; what arrives is only logged.
 */
public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "received " + intent.getAction());
    }
}
