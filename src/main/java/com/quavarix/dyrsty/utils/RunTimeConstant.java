package com.quavarix.dyrsty.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Values of the app and the device, set once by init() at the application's start and sent with
 * the requests (see RequestParams and UserLoginBiz). A value that this device does not give (the
 * IMEI or the Wi-Fi address without permission) stays null and is then not sent.
 */
public class RunTimeConstant {
    /** The API version that this app speaks (the v1 of its paths). */
    public static final String SERVER_VERSION = "v1";
    public static final String MAC_OS = "Android";

    /** Keys of the analytics and push services; this build has none (placeholders). */
    public static final String APP_ID_4_ANALYZE = "YOUR_ANALYZE_APP_ID";
    public static final String UMENG_APPID = "YOUR_UMENG_APPKEY";

    public static String APP_NAME;
    public static String APP_VERSION;
    public static String APP_IDENTIFIER;
    public static String DEVICE_IMEI;
    public static String DEVICE_ANDROIDID;
    public static String ANDROID_MAC_ID;
    public static String DEVICE_MODEL;
    public static String ROM_NAME;
    public static String ROM_VERSION;
    public static String MAC_OS_V;

    /** Server time minus device time, in ms; added to the device time where the server's is meant. */
    public static long SYNCH_TIMESTAMP = 0;

    /** Whether the company info page is showing; the splash clears it at each start. */
    public static boolean isCompanyInfoPageShow = false;

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        APP_IDENTIFIER = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            APP_VERSION = info.versionName;
        } catch (Exception e) {
            APP_VERSION = null;
        }
        ApplicationInfo applicationInfo = app.getApplicationInfo();
        CharSequence label = applicationInfo != null ? app.getPackageManager().getApplicationLabel(applicationInfo) : null;
        APP_NAME = label != null ? label.toString() : null;

        DEVICE_IMEI = readImei(app);
        DEVICE_ANDROIDID = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        ANDROID_MAC_ID = readMac(app);
        DEVICE_MODEL = Build.MODEL;
        ROM_NAME = Build.MANUFACTURER;
        ROM_VERSION = Build.DISPLAY;
        MAC_OS_V = Build.VERSION.RELEASE;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            // No READ_PHONE_STATE, or a system that no longer gives the IMEI to apps.
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
