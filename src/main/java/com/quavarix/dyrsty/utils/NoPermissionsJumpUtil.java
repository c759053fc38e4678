package com.quavarix.dyrsty.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.pages.MainActivity;

/**
 * For a reply with code 1005 (no permission): shows the server's message and goes back to the
 * main screen, closing the pages above it and the current one.
 */
public class NoPermissionsJumpUtil {

    public static void jumpHome(Activity activity, String description) {
        if (!TextUtils.isEmpty(description)) {
            ToastView.showAutoDismiss(activity.getApplicationContext(), description);
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
