/*
 * Names the active connection type: it asks ConnectivityManager for the active network and maps
 * Wi-Fi, ethernet and mobile to fixed strings. For mobile networks, the telephony subtype selects
 * a generation label.
 */
package com.haopinjia.base.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * 当前网络类型："WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"（无法细分的移动网络）、"ETHERNET"；
     * 未联网时为 null
     */
    public static String getNetworkType(Context context) {
        // Uses the application context to get the system service.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, both count as offline.
        if (info == null || !info.isConnected()) {
            return null;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileType(info.getSubtype());
            default:
                // Other types fall through to the platform's own type name, so results are not
                // limited to the listed strings.
                return info.getTypeName();
        }
    }

    /**
     * Groups each radio subtype by generation; for example HSPAP is 3G and LTE is 4G.
     */
    private static String getMobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                // Subtypes not listed above, including unknown ones, give the generic "MOBILE".
                return "MOBILE";
        }
    }
}
