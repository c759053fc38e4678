/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException raised by the superclass
 * turns into an unhandled event and does not escape.
 */
package com.haopinjia.base.common.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager。多指缩放时 ViewPager 拦截事件可能因手指序号失效抛
 * IllegalArgumentException，这里吞掉，让缩放继续。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here means the pager does not intercept, so the event goes on to the
            // child view and a pinch in progress keeps running.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
