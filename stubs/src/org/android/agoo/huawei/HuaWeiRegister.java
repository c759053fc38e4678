package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng/agoo Huawei push channel's HuaWeiRegister: there is no Huawei push service
 * here, so register only logs that the channel is not available.
 */
public class HuaWeiRegister {

    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei push channel not available");
    }
}
