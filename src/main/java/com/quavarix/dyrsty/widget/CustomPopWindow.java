package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, built with PopupWindowBuilder. It wraps its content,
 * takes focus and closes on a tap outside or on back.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;
    private final int mHeight;

    private CustomPopWindow(View contentView, PopupWindow.OnDismissListener onDismissListener) {
        // Measured up front, so the height is known before the popup is first shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mHeight = contentView.getMeasuredHeight();
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside taps and back to dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    public int getHeight() {
        return mHeight;
    }

    public static class PopupWindowBuilder {
        private View mContentView;
        private PopupWindow.OnDismissListener mOnDismissListener;

        public PopupWindowBuilder(Context context) {
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(mContentView, mOnDismissListener);
        }
    }
}
