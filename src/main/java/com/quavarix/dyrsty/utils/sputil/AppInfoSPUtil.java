/*
 * Persists app-level values in the private SharedPreferences file appinfo_sp. These include a
 * JSON-serialized AppInfo, the last open time, a device token, an unread count, an app version
 * number, per-URL download flags and boolean flags under caller-chosen keys. Each write is a
 * one-key edit finished with commit, which writes synchronously. Most readers catch any exception
 * and return a default such as 0, false, an empty string or a fallback AppInfo. isLatestVersion
 * compares the stored AppInfo with the running build's version string through ComparisonV.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.AppInfo;
import com.quavarix.dyrsty.utils.RunTimeConstant;

/**
 * Description 保存获取App相关信息
 */

public class AppInfoSPUtil {
    private static String APPINFO_SP = "appinfo_sp";
    private static String APPINFO_KEY = "appinfo_key";
    private static String OPENTIME_KEY = "opentime_key";
    private static String DEVICETOKEN_KEY = "devicetoken_key";
    private static final String UNREADNUM_KEY = "unreadnum_key";
    private static String AD_KEY = "ad_key";
    private static String COMPANY_PHONE_KEY = "company_phone_key";
    private static String APP_DICT_KEY = "app_dict_key";
    private static final String DOWNLOAD_KEY = "download_key";
    private static final String APP_VERSION_KEY = "app_version_key";

    /**
     * 清除所有数据
     * @param context
     */
    public static void deleteAll(Context context) {
        // Clears the whole file, including caller-keyed flags and per-URL download flags, not just
        // the named keys.
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存AppInfo到sp
     * @param context
     * @param appInfo
     */
    public static void saveAppInfo(Context context, AppInfo appInfo) {
        if (appInfo == null) return;
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the object as one JSON string, which getAppInfo and isLatestVersion parse back.
        editor.putString(APPINFO_KEY, JsonConverter.toJsonString(appInfo));
        editor.commit();
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            // A missing key passes null to the parser. Any exception is swallowed and handled by
            // the null fallback below.
            appInfo = JsonConverter.parseObjectFromJsonString(sp.getString(APPINFO_KEY, null), AppInfo.class);
        } catch (Exception e) {
        }
        if (appInfo == null) {
            // With nothing stored or unreadable JSON, callers still get a non-null AppInfo
            // carrying only a fixed phone number.
            appInfo = new AppInfo();
            appInfo.setApp_tel("12345678901");
        }
        return appInfo;
    }

    /**
     * 保存登录app的时间
     * @param context
     * @param time
     */
    public static void saveAppOpenTime(Context context, Long time) {
        if (time == null) return;
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(OPENTIME_KEY, time);
        editor.commit();
    }

    public static Long getAppOpenTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        // Returns 0 when no time was saved. The boxed result is never null.
        return sp.getLong(OPENTIME_KEY, 0);
    }

    /**
     * 保存DeviceToken
     * @param context
     * @param deviceToken
     */
    public static void saveDeviceToken(Context context, String deviceToken) {
        // A null token is ignored, so any stored token is kept.
        if (deviceToken == null) return;
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICETOKEN_KEY, deviceToken);
        editor.commit();
    }

    public static String getDeviceToken(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            return sp.getString(DEVICETOKEN_KEY, "");
        } catch (Exception e) {
        }
        return "";
    }

    public static void saveUnReadNum(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(UNREADNUM_KEY, num);
        editor.commit();
    }

    public static int getUnReadNum(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            return sp.getInt(UNREADNUM_KEY, 0);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The key comes from the caller and shares the file with the fixed keys above, so it must not
     * reuse one of their names. The two boolean pairs below store the same way and differ only in
     * parameter order.
     */
    public static void saveIsCloseItemTip(Context context, String key, boolean isClose) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, isClose);
        editor.commit();
    }

    /**
     * Returns false both when the flag was never set and when reading fails.
     */
    public static boolean getIsCloseItemTip(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            return sp.getBoolean(key, false);
        } catch (Exception e) {
        }
        return false;
    }

    public static void saveIsCloseSetTeam(String key, Context context, boolean isClose) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, isClose);
        editor.commit();
    }

    public static boolean getIsCloseSetTeam(String key, Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            return sp.getBoolean(key, false);
        } catch (Exception e) {
        }
        return false;
    }

    public static void saveIsCloseNoti(String key, Context context, boolean isClose) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, isClose);
        editor.commit();
    }

    public static boolean getIsCloseNoti(String key, Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            return sp.getBoolean(key, false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存当前文件是否已下载标识
     * @param context
     * @param url
     */
    public static void saveIsDownload(Context context, String url) {
        if (url == null) return;
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is DOWNLOAD_KEY followed by the full URL, giving one flag per URL. For example,
        // a/b.pdf is stored under download_keya/b.pdf. Only deleteAll removes it.
        editor.putBoolean(DOWNLOAD_KEY + url, true);
        editor.commit();
    }

    /**
     * 根据url获取当前文件是否已下载标识
     * @param context
     * @param url
     * @return
     */
    public static boolean getIsDownload(Context context, String url) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            // A null url is concatenated as the text null, so it reads key download_keynull.
            return sp.getBoolean(DOWNLOAD_KEY + url, false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保存app版本号
     * @param context
     */
    public static void saveAppVersion(Context context, int version) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(APP_VERSION_KEY, version);
        editor.commit();
    }

    public static int getAppVersion(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            // Returns 0 when no version was saved and -1 only when reading throws, so callers can
            // tell the two apart.
            return sp.getInt(APP_VERSION_KEY, 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns true only when the version in the stored AppInfo is higher than
     * RunTimeConstant.APP_VERSION. A missing AppInfo, a null version or a non-numeric segment
     * throws inside the try and yields false.
     */
    public static boolean isLatestVersion(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            AppInfo appInfo = JsonConverter.parseObjectFromJsonString(sp.getString(APPINFO_KEY, null), AppInfo.class);
            // Versions are split on literal dots and compared segment by segment as integers. For
            // example, 2.10.1 becomes [2, 10, 1], and 10 beats 9.
            String[] newVersion = appInfo.getApp_version().split("\\.");
            String[] localVersion = RunTimeConstant.APP_VERSION.split("\\.");
            return ComparisonV(newVersion, localVersion);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 目标版本v1与当前版本v2比较
     */
    private static boolean ComparisonV(String[] v1, String[] v2) {
        // With equal segment counts, the first differing segment decides. For example, target
        // 1.4.0 against current 1.3.9 returns true at index 1. All segments equal falls through to
        // false.
        if (v1.length == v2.length) {
            for (int i = 0; i < v1.length; i++) {
                if (Integer.parseInt(v1[i]) > Integer.parseInt(v2[i])) {
                    //当前版本不是最新的
                    return true;
                } else if (Integer.parseInt(v1[i]) < Integer.parseInt(v2[i])) {
                    //当前版本是最新的
                    return false;
                } else {
                    // 与前面版本号一样的情况下
                    Integer.parseInt(v1[i]);
                    Integer.parseInt(v2[i]);
                }
            }
        } else if (v1.length > v2.length) {
            // When the target has more segments, the shared prefix is compared first. If it
            // matches and the current version has more than one segment, the extra target segments
            // decide: 1.2.1 against 1.2 is true, 1.2.0 against 1.2 is false.
            for (int i = 0; i < v2.length; i++) {
                if (Integer.parseInt(v1[i]) > Integer.parseInt(v2[i])) {
                    //当前版本不是最新的
                    return true;
                } else if (Integer.parseInt(v1[i]) < Integer.parseInt(v2[i])) {
                    //当前版本是最新的
                    return false;
                } else if (Integer.parseInt(v1[i]) == Integer.parseInt(v2[i])) {
                    // 与前面版本号一样的情况下
                    if (v2.length != 1) {
                        // Equal segments before the last shared index just move on to the next
                        // one.
                        if (i != v2.length - 1) {
                            continue;
                        }
                        // 检查目标版本多出来的各段是否都为0
                        for (int j = i + 1; j < v1.length; j++) {
                            // Any nonzero extra segment means the target is newer. Reaching the
                            // last extra segment with all zeros means it is not.
                            if (Integer.parseInt(v1[j]) != 0) {
                                //当前版本不是最新的
                                return true;
                            }
                            if (j == v1.length - 1) {
                                //当前版本是最新的
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        } else {
            // When the target has fewer segments, a fully matching prefix returns false. For
            // example, 1.2 against 1.2.5 is false, while 1.3 against 1.2.5 returns true at index
            // 1.
            for (int i = 0; i < v1.length; i++) {
                if (Integer.parseInt(v1[i]) > Integer.parseInt(v2[i])) {
                    //当前版本不是最新的
                    return true;
                } else if (Integer.parseInt(v1[i]) < Integer.parseInt(v2[i])) {
                    //当前版本是最新的
                    return false;
                } else if (Integer.parseInt(v1[i]) == Integer.parseInt(v2[i])) {
                    // 与前面版本号一样的情况下
                    if (v1.length != 1) {
                        if (i != v1.length - 1) {
                            continue;
                        }
                        //当前版本是最新的
                        return false;
                    }
                }
            }
        }
        // Reached when no compared segment differed and no branch returned, e.g. identical
        // versions.
        return false;
    }
}
