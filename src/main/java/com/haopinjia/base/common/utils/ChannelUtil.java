/*
 * Returns the distribution channel from manifest meta-data, reading it once per process and
 * caching it in a static field.
 */
package com.haopinjia.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道号：取清单 application 下 meta-data "UMENG_CHANNEL" 的值，没有时为 DEFAULT_CHANNEL
 */
public class ChannelUtil {

    public static final String CHANNEL_KEY = "UMENG_CHANNEL";
    public static final String DEFAULT_CHANNEL = "official";

    /**
     * Cached after the first call, default included, so later calls never query the package
     * manager again.
     */
    private static String channel;

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String value = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                // String.valueOf also accepts values the manifest stores as numbers; for example a
                // channel of 1001 comes back as "1001".
                value = String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            JLog.e("ChannelUtil", e.toString());
        }
        // A missing or empty value falls back to DEFAULT_CHANNEL.
        channel = value == null || value.length() == 0 ? DEFAULT_CHANNEL : value;
        return channel;
    }
}
