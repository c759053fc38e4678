/*
 * Sets the app icon's badge number by broadcasting BADGE_COUNT_UPDATE with the count and this
 * app's launch activity. It first asks the package manager whether any receiver handles that
 * action. The result is true only when the broadcast was sent; a missing launch activity, no
 * receiver or a runtime exception all give false.
 */
package com.haopinjia.base.common.pages.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 桌面图标角标。用通用的 BADGE_COUNT_UPDATE 广播设置未读数，只在桌面声明了接收它时才发送；
 * 没有桌面支持时什么也不做并返回 false。
 */
public class ShortcutBadger {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    /**
     * 设置角标数字，0 为清除
     *
     * @return 是否已交给桌面处理
     */
    public static boolean applyCount(Context context, int badgeCount) {
        try {
            ComponentName launcher = getLauncherComponent(context);
            if (launcher == null) {
                return false;
            }
            Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
            // Negative counts are sent as 0, which clears the badge just like removeCount does.
            intent.putExtra(EXTRA_BADGE_COUNT, Math.max(0, badgeCount));
            intent.putExtra(EXTRA_PACKAGE_NAME, launcher.getPackageName());
            intent.putExtra(EXTRA_CLASS_NAME, launcher.getClassName());
            // Sending is skipped when no installed receiver matches, so the result tells the
            // caller whether anything could show the badge.
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (receivers == null || receivers.isEmpty()) {
                return false;
            }
            context.sendBroadcast(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    /**
     * 本应用的启动界面
     */
    private static ComponentName getLauncherComponent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launchable activity; applyCount then returns false.
        return launch == null ? null : launch.getComponent();
    }
}
