/*
 * Stand-in for whinc's RatingBar (com.whinc.widget.ratingbar), which no registry serves: a row of
 * five stars of which the first count are filled. It draws its own star shapes.
 */
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a row of five star paths and fills the first mCount; the count, colours, size and spacing
 * are fixed here and the attribute set is not read, unlike whinc's RatingBar, which takes its
 * maximum count, star images and spacing from XML attributes.
 */
public class RatingBar extends View {

    private static final int FILL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final int mMaxCount = 5;
    private int mCount;
    private final float mStarSize;
    private final float mSpace;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = 14 * density;
        mSpace = 4 * density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Fills the first count stars; the count is kept within 0..5.
     */
    public void setCount(int count) {
        mCount = Math.max(0, Math.min(count, mMaxCount));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mMaxCount * mStarSize + Math.max(0, mMaxCount - 1) * mSpace)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(mStarSize, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < mMaxCount; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mSpace);
            buildStar(left + size / 2f, top + size / 2f, size / 2f);
            mPaint.setColor(i < mCount ? FILL_COLOR : EMPTY_COLOR);
            canvas.drawPath(mStar, mPaint);
        }
    }

    /**
     * A five-pointed star centred on (cx, cy) with outer radius r, point up.
     */
    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        float inner = r * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
