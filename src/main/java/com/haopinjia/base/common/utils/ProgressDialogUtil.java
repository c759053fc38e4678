/*
 * Keeps at most one loading dialog, in a static field. Showing first dismisses the previous
 * dialog, then builds a spinner only if a live Activity can be found behind the Context.
 * Dismissing clears the field before closing, so the state is reset even when the dialog can no
 * longer be closed.
 */
package com.haopinjia.base.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 全局唯一的加载框：模态，点外部不消失，返回键可取消。
 * 再次 show 时先关掉前一个。
 */
public class ProgressDialogUtil {

    /**
     * The one current dialog; null when none has been shown or after dismissLoadingDialog.
     */
    private static ProgressDialog dialog;

    public static void showLoadingDialog(Context context, int messageResId) {
        dismissLoadingDialog();
        Activity activity = findActivity(context);
        // 对话框只能挂在活着的界面上
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Built on the Activity itself, since a dialog needs an Activity window.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(messageResId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        dialog = progressDialog;
    }

    public static void dismissLoadingDialog() {
        // Taking and clearing the field first makes isShowLoading false from here on, whatever
        // happens below.
        ProgressDialog current = dialog;
        dialog = null;
        if (current == null || !current.isShowing()) {
            return;
        }
        Activity owner = current.getOwnerActivity();
        Context context = current.getContext();
        Activity activity = owner != null ? owner : findActivity(context);
        // Closing is skipped when the owning Activity is already destroyed.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已不在
        }
    }

    public static boolean isShowLoading() {
        return dialog != null && dialog.isShowing();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
