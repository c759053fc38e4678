package com.quavarix.dyrsty.widget.datepickmonth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.quavarix.dyrsty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list of strings scrolled by drag and fling, always coming to rest with
 * one item between the two middle lines. That item is the selected one; when it changes by the
 * user's scrolling the LoopScrollListener is told its index.
 */
public class LoopView extends View {

    private static final int VISIBLE_COUNT = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    private final float itemHeight;
    private final int centerColor;
    private final int otherColor;
    private final int lineColor;

    private List<String> dataList = new ArrayList<>();
    private int selectedItem = 0;
    /**
     * Scroll distance in px; item i is in the middle when offset == i * itemHeight.
     */
    private float offset = 0;
    /**
     * A fling or a snap is running; when it ends the wheel snaps to the nearest item.
     */
    private boolean moving = false;
    private LoopScrollListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2.2f;
        centerColor = ContextCompat.getColor(context, R.color.widget_text_deep);
        otherColor = ContextCompat.getColor(context, R.color.widget_text_light);
        lineColor = ContextCompat.getColor(context, R.color.widget_line);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                moving = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offset = clampOffset(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scroller.fling(0, Math.round(offset), 0, Math.round(-velocityY), 0, 0, 0, Math.round(maxOffset()));
                moving = true;
                invalidate();
                return true;
            }
        });
    }

    public void setLoopListener(LoopScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items; the selection stays at its index, or at the last item when the new list
     * is shorter.
     */
    public void setDataList(List<String> list) {
        dataList = list == null ? new ArrayList<String>() : list;
        setInitPosition(selectedItem);
    }

    /**
     * Puts the item at this index in the middle at once, without telling the listener.
     */
    public void setInitPosition(int position) {
        scroller.forceFinished(true);
        moving = false;
        selectedItem = Math.max(0, Math.min(position, dataList.size() - 1));
        offset = selectedItem * itemHeight;
        invalidate();
    }

    private float maxOffset() {
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    private float clampOffset(float value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !moving) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            postInvalidate();
        } else if (moving) {
            moving = false;
            settle();
        }
    }

    /**
     * Snaps to the nearest item, and reports it once it is in place.
     */
    private void settle() {
        if (dataList.isEmpty()) {
            return;
        }
        int index = Math.round(offset / itemHeight);
        float target = index * itemHeight;
        if (Math.abs(target - offset) >= 1) {
            scroller.startScroll(0, Math.round(offset), 0, Math.round(target - offset), 200);
            moving = true;
            invalidate();
            return;
        }
        offset = target;
        invalidate();
        if (index != selectedItem) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelect(index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String s : dataList) {
            textWidth = Math.max(textWidth, paint.measureText(s));
        }
        int width = resolveSize(Math.round(textWidth + itemHeight) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(itemHeight * VISIBLE_COUNT) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(lineColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);

        Paint.FontMetrics fm = paint.getFontMetrics();
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_COUNT / 2 - 1;
        for (int i = first; i <= first + VISIBLE_COUNT + 2; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setColor(distance < 0.5f ? centerColor : otherColor);
            // Items fade out towards the top and bottom edges.
            paint.setAlpha(Math.max(40, Math.round(255 * (1 - distance / (VISIBLE_COUNT / 2f + 1)))));
            canvas.drawText(dataList.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setAlpha(255);
    }
}
