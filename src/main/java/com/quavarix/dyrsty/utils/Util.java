package com.quavarix.dyrsty.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.EditText;

import com.quavarix.dyrsty.utils.sputil.LoginUtil;

/**
 * Small app helpers: the phone number check, the app's system settings page, the soft keyboard.
 */
public class Util {
    /** The same rule as the login's: 11 digits starting with 1; spaces around it are ignored. */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && LoginUtil.isPhoneNumberValid(phoneNumber.trim());
    }

    /** Opens the system settings page of this app, where the user can grant permissions. */
    public static void enterSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void showSoftInputFromWindow(EditText editText) {
        KeyBoardUtils.showSoftInputFromWindow(editText);
    }
}
