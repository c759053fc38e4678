/*
 * EditText that ignores all touch input until setEnable(true) is called; because enable starts
 * false, a new instance swallows every touch.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomEditTextView extends android.support.v7.widget.AppCompatEditText {

    private boolean enable;         // false

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * While disabled, the base handling is skipped and false is returned, so taps neither focus
     * the field nor move the cursor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (enable) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

}
