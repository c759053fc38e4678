package com.quavarix.dyrsty.net;

import android.content.Context;
import android.text.TextUtils;

import com.haopinjia.base.common.utils.NetWorkUtil;
import com.quavarix.dyrsty.JApplication;
import com.quavarix.dyrsty.utils.RunTimeConstant;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.HashMap;

/**
 * The parameters of one request, as a String map that Retrofit sends as query (@QueryMap) or form
 * fields (@FieldMap). A new object already holds the common parameters that the server reads from
 * every request: the login (login_base_user_id, token, when logged in), the app and the device
 * (the same keys as UserLoginBiz sends with an upload). Callers put the request's own keys.
 * <p>
 * Retrofit rejects a null key or value, so put() with a null value removes the key instead.
 */
public class RequestParams extends HashMap<String, String> {

    public RequestParams() {
        super();
        putCommonParams();
    }

    @Override
    public String put(String key, String value) {
        if (key == null) {
            return null;
        }
        if (value == null) {
            return remove(key);
        }
        return super.put(key, value);
    }

    private void putCommonParams() {
        put("imei", RunTimeConstant.DEVICE_IMEI);
        put("android_id", RunTimeConstant.DEVICE_ANDROIDID);
        put("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
        put("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
        put("timestamp", String.valueOf(System.currentTimeMillis()));
        put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
        put("app_server_version", RunTimeConstant.SERVER_VERSION);
        put("app_version", RunTimeConstant.APP_VERSION);
        put("app_name", RunTimeConstant.APP_NAME);
        put("device_uuid", ImeiUtils.getImeiAndSystem());
        put("device_model", RunTimeConstant.DEVICE_MODEL);
        put("system_name", RunTimeConstant.ROM_NAME);
        put("system_version", RunTimeConstant.ROM_VERSION);
        put("os_name", RunTimeConstant.MAC_OS);
        put("os_version", RunTimeConstant.MAC_OS_V);

        Context context = JApplication.applicationContext;
        if (context == null) {
            return;
        }
        put("net_type", NetWorkUtil.getNetworkType(context));
        String baseUserId = LoginUtil.getBaseUserId(context);
        if (!TextUtils.isEmpty(baseUserId)) {
            put("login_base_user_id", baseUserId);
        }
        String token = LoginUtil.getAppToken(context);
        if (!TextUtils.isEmpty(token)) {
            put("token", token);
        }
    }
}
