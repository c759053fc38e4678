package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * CommonDateEdit for whole days only ("yyyy-MM-dd"), e.g. a warranty period.
 */
public class CommonDateEditYMD extends CommonDateEdit {

    public CommonDateEditYMD(Context context) {
        super(context);
    }

    public CommonDateEditYMD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the start date; "" leaves it for the user to pick.
     */
    public void seStarDate(String date) {
        setStarDate(date);
    }
}
