/*
 * Small static helpers that read the display size in pixels and check whether a runtime permission
 * is granted.
 */
package com.haopinjia.base.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 屏幕尺寸与权限
 */
public class ActivityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否已获得该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Goes through ContextCompat, so the same call works on platform versions with and without
        // runtime permissions.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
