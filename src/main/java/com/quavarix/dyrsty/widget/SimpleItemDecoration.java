package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows of a list. The line starts marginDp in from the list's start edge, and
 * the first headerCount adapter positions (headers) and the last row get no line.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private final int mOrientation;
    private final int mMargin;
    private final int mHeaderCount;

    /**
     * @param orientation LinearLayoutManager.VERTICAL (1) draws lines under rows, HORIZONTAL (0)
     *                    beside them
     * @param marginDp    inset of the line from the start edge, in dp
     * @param headerCount leading adapter positions that get no line
     */
    public SimpleItemDecoration(Context context, int orientation, int marginDp, int headerCount) {
        mOrientation = orientation;
        mMargin = (int) (marginDp * context.getResources().getDisplayMetrics().density + 0.5f);
        mHeaderCount = headerCount;
        // The theme's list divider until setDrawable gives another.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return mDivider != null && position >= mHeaderCount && position != RecyclerView.NO_POSITION
                && position < count - 1;
    }

    /**
     * A drawable without its own size (a plain colour) is drawn 1 px thick.
     */
    private static int lineSize(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, lineSize(mDivider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, lineSize(mDivider.getIntrinsicWidth()), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft() + mMargin, top,
                        parent.getWidth() - parent.getPaddingRight(), top + lineSize(mDivider.getIntrinsicHeight()));
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop() + mMargin,
                        left + lineSize(mDivider.getIntrinsicWidth()), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
