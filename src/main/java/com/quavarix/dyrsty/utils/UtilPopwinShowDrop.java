package com.quavarix.dyrsty.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * From Android 7.0 on, showAsDropDown of a MATCH_PARENT-high popup covers the whole screen,
 * anchor included. Call this just before showAsDropDown: it limits the popup's height to the
 * room below the anchor, less the extra offset, so the popup drops down under it as on older
 * systems.
 */
public class UtilPopwinShowDrop {

    public static void adapterApiV24ForShowAsDropDown(PopupWindow popupWindow, View anchor, int yOffset) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int height = screenHeight - visibleFrame.bottom - yOffset;
        if (height > 0) {
            popupWindow.setHeight(height);
        }
    }
}
