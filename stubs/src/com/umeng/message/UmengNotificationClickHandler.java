package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler: handleMessage is where a
 * notification's click arrives. After-open "go_custom" goes to dealWithCustomAction; any other
 * opens the app's launcher activity.
 */
public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /**
     * Called when the user swipes the notification away.
     */
    public void dismissNotification(Context context, UMessage msg) {
    }
}
