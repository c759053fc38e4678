/*
 * Posts each push as a notification of its title and text; display_type is never checked, so
 * custom messages are shown too, unlike the Umeng SDK, which passes them to dealWithCustomMessage.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's UmengMessageHandler: handleMessage is where a push arrives; it
 * posts the notification that getNotification builds (by default the push's title and text).
 */
public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";

    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            manager.notify(msg.msg_id != null ? msg.msg_id.hashCode() : 0, notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        return builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }
}
