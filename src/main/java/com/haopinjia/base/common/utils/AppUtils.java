/*
 * Static app helpers: open the dialer with a number filled in, find the current process name, and
 * read the screen width in pixels.
 */
package com.haopinjia.base.common.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 应用相关
 */
public class AppUtils {

    /**
     * 打开拨号盘并填入号码（不直接拨出，不需要权限）
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device with no dialer only logs the error; the call does not crash.
            JLog.e("AppUtils", e.toString());
        }
    }

    /**
     * 当前进程名；查不到时为包名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                // Finds this process by pid in the list of running processes; the first entry with
                // a name is returned.
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid && info.processName != null) {
                        return info.processName;
                    }
                }
            }
        }
        // Falls back to the package name when the service or list is unavailable or no entry
        // matches; the package name is also the main process's default name.
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
