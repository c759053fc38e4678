/*
 * Stand-in for the SwipyRefreshLayout library (omadahealth), which no registry serves: a layout
 * holding one scrolling child. Pulling down while the child is at its top (direction TOP or BOTH)
 * or pulling up while it is at its bottom (BOTTOM or BOTH) past a threshold starts a refresh: a
 * spinner stays at that edge and OnRefreshListener.onRefresh gets the edge it was pulled from.
 * setRefreshing(true) shows the spinner without calling the listener; setRefreshing(false) hides
 * it. A disabled layout takes no pulls.
 */
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets one scrolling child be pulled past its top or bottom edge to start a refresh: the touch
 * methods record the pull in mDragOffset and mDirection, dispatchDraw paints a white circle
 * holding the spinner at that edge, and releasing beyond mTotalDragDistance calls
 * setRefreshing(true) and then the listener. Unlike the library, which moves its spinner with
 * animations, this one places the circle straight from the current offset and removes it at once
 * when the pull ends.
 */
public class SwipyRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = .5f;
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int DRAG_DISTANCE_DP = 64;
    private static final int REFRESH_MARGIN_DP = 16;

    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBothDirection;
    /** The edge allowed (when not both) and the edge of the current or last pull. */
    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;

    private final int mTouchSlop;
    private final float mTotalDragDistance;
    private final int mCircleDiameter;
    private final int mRefreshMargin;
    private final CircularProgressDrawable mProgress;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mActivePointerId = -1;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    /** The spinner's pull distance while dragging: positive for TOP, negative for BOTTOM. */
    private float mDragOffset;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        // The attribute set goes only to the superclass, so a direction given in XML is not read
        // and the layout stays at TOP until setDirection is called; the library takes its
        // direction from such an attribute.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTotalDragDistance = DRAG_DISTANCE_DP * density;
        mCircleDiameter = (int) (CIRCLE_DIAMETER_DP * density);
        mRefreshMargin = (int) (REFRESH_MARGIN_DP * density);
        mProgress = new CircularProgressDrawable(context);
        mProgress.setStyle(CircularProgressDrawable.DEFAULT);
        mProgress.setCallback(this);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setShadowLayer(2 * density, 0, density, 0x40000000);
        setWillNotDraw(false);
    }

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * TOP allows pulls down only, BOTTOM pulls up only, BOTH either.
     */
    public void setDirection(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.BOTH) {
            mBothDirection = true;
        } else {
            mBothDirection = false;
            mDirection = direction;
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows or hides the spinner at the edge of the last pull (TOP at first); the listener is not
     * called.
     */
    public void setRefreshing(boolean refreshing) {
        mIsBeingDragged = false;
        mDragOffset = 0;
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            mProgress.setArrowEnabled(false);
            mProgress.setStartEndTrim(0f, .8f);
            mProgress.start();
        } else {
            // The circle disappears on the next draw, with no animation to shrink or slide it away
            // as the library does.
            mProgress.stop();
        }
        invalidate();
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        setColorSchemeColors(colors);
    }

    public void setColorSchemeColors(int... colors) {
        mProgress.setColorSchemeColors(colors);
        invalidate();
    }

    // ---------------------------------------------------------------- layout

    private void ensureTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mTarget) {
            mTarget = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureTarget();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (mTarget != null) {
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - hPadding), MeasureSpec.EXACTLY);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                mTarget.measure(childWidthSpec,
                        MeasureSpec.makeMeasureSpec(Math.max(0, height - vPadding), MeasureSpec.EXACTLY));
            } else {
                // Wrapping: the layout takes the child's own height.
                mTarget.measure(childWidthSpec,
                        getChildMeasureSpec(heightMeasureSpec, vPadding, mTarget.getLayoutParams().height));
                height = resolveSize(mTarget.getMeasuredHeight() + vPadding, heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
    }

    // ---------------------------------------------------------------- touch

    private boolean canPull(SwipyRefreshLayoutDirection edge) {
        return mBothDirection || mDirection == edge;
    }

    private boolean canChildScrollUp() {
        return mTarget != null && mTarget.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mTarget != null && mTarget.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards an allowed edge whose
     * side the child can no longer scroll to.
     */
    private void startDragging(float y) {
        float dy = y - mInitialDownY;
        if (dy > mTouchSlop && canPull(SwipyRefreshLayoutDirection.TOP) && !canChildScrollUp()) {
            mDirection = SwipyRefreshLayoutDirection.TOP;
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;
        } else if (dy < -mTouchSlop && canPull(SwipyRefreshLayoutDirection.BOTTOM) && !canChildScrollDown()) {
            mDirection = SwipyRefreshLayoutDirection.BOTTOM;
            mInitialMotionY = mInitialDownY - mTouchSlop;
            mIsBeingDragged = true;
        }
        if (mIsBeingDragged) {
            mProgress.setArrowEnabled(true);
        }
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mInitialDownY = ev.getY();
        mIsBeingDragged = false;
        mDragOffset = 0;
    }

    private float activeY(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        return index < 0 ? -1 : ev.getY(index);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = activeY(ev);
                if (y < 0) {
                    return false;
                }
                if (!mIsBeingDragged) {
                    startDragging(y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = activeY(ev);
                if (y < 0) {
                    return false;
                }
                if (!mIsBeingDragged) {
                    startDragging(y);
                }
                if (mIsBeingDragged) {
                    float offset = (y - mInitialMotionY) * DRAG_RATE;
                    mDragOffset = mDirection == SwipyRefreshLayoutDirection.TOP
                            ? Math.max(0, offset) : Math.min(0, offset);
                    float percent = Math.min(1f, Math.abs(mDragOffset) / mTotalDragDistance);
                    mProgress.setStartEndTrim(0f, .8f * percent);
                    mProgress.setArrowScale(percent);
                    mProgress.setProgressRotation(.5f * percent);
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                boolean dragged = mIsBeingDragged;
                boolean trigger = dragged && Math.abs(mDragOffset) > mTotalDragDistance;
                mIsBeingDragged = false;
                mActivePointerId = -1;
                mDragOffset = 0;
                if (trigger) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh(mDirection);
                    }
                } else {
                    // A pull released short of the threshold simply clears the circle on this
                    // redraw instead of animating it back to the edge as the library does.
                    invalidate();
                }
                return dragged;
            }
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = -1;
                mDragOffset = 0;
                invalidate();
                return false;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- spinner

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && !(mIsBeingDragged && mDragOffset != 0)) {
            return;
        }
        // While dragging the spinner slides in from beyond the edge; while refreshing it rests a
        // margin inside it.
        float travel = mRefreshing ? mRefreshMargin + mCircleDiameter
                : Math.min(Math.abs(mDragOffset), mTotalDragDistance + mRefreshMargin);
        float top = mDirection == SwipyRefreshLayoutDirection.BOTTOM
                ? getHeight() - travel : travel - mCircleDiameter;
        float left = (getWidth() - mCircleDiameter) / 2f;
        float radius = mCircleDiameter / 2f;
        canvas.drawCircle(left + radius, top + radius, radius, mCirclePaint);
        int inset = mCircleDiameter / 8;
        mProgress.setBounds((int) left + inset, (int) top + inset,
                (int) left + mCircleDiameter - inset, (int) top + mCircleDiameter - inset);
        mProgress.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mProgress || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (drawable == mProgress) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mProgress.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshing) {
            mProgress.start();
        }
    }
}
