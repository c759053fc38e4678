/*
 * Measures the grid against a huge height bound so it grows to show every row instead of
 * scrolling. A flag shows when a measure pass is in progress.
 */
package com.haopinjia.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度撑开到显示全部条目，用在可滚动的父布局里。
 * 测量期间 isOnMeasure() 为 true，适配器可据此跳过绑定。
 */
public class NoScrollGridView extends GridView {

    private boolean onMeasure;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOnMeasure() {
        return onMeasure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure = true;
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this bound lets GridView report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measuring sets the flag and layout clears it, so isOnMeasure() is true from the start of
        // measuring until layout begins.
        onMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
