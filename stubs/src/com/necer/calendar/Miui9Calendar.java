/*
 * Stand-in for the NCalendar library's Miui9Calendar (com.necer), which no registry serves: a
 * calendar view that shows either the month of the chosen day (month state, 101) or its week (week
 * state, 102), Sunday first, each day with its lunar day under it. Tapping a day chooses it; a
 * horizontal swipe goes to the next or previous month (choosing today there, or else the 1st) or
 * week (the same weekday). Each choice goes to OnCalendarChangedListener with the chosen NDate; the
 * first (today) is reported once the view is attached.
 */
package com.necer.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.necer.entity.LocalDate;
import com.necer.entity.Lunar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This stub is a single View that draws its own grid and handles its own touches. The library's
 * Miui9Calendar is a ViewGroup that holds paged month and week calendars and a scrolling child
 * view below them, so this stub has no child view and no pages.
 */
public class Miui9Calendar extends View {

    public static final int MONTH = 101;
    public static final int WEEK = 102;

    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFFE94B3C;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int OTHER_MONTH_COLOR = 0xFFBBBBBB;
    private static final int LUNAR_COLOR = 0xFF999999;

    private int mState = MONTH;
    /** The chosen day, at midnight. */
    private final Calendar mSelected = Calendar.getInstance();
    private OnCalendarChangedListener mListener;
    private boolean mFirstReported;

    private final float mHeaderHeight;
    private final float mRowHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public Miui9Calendar(Context context) {
        this(context, null);
    }

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        mHeaderHeight = 30 * density;
        mRowHeight = 50 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(15 * scaled);
        mLunarPaint.setTextAlign(Paint.Align.CENTER);
        mLunarPaint.setTextSize(10 * scaled);
        mCirclePaint.setColor(SELECTED_COLOR);
        toMidnight(mSelected);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A fling here changes the month or week at once, with no sliding between pages,
                // unlike the library's paged month and week views.
                turnPage(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mListener = listener;
    }

    /**
     * MONTH (101) or WEEK (102).
     */
    public int getState() {
        return mState;
    }

    public void toMonth() {
        setState(MONTH);
    }

    public void toWeek() {
        setState(WEEK);
    }

    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        requestLayout();
        invalidate();
        if (mListener != null) {
            mListener.onCalendarStateChanged(state == MONTH);
        }
    }

    public void toToday() {
        Calendar today = Calendar.getInstance();
        toMidnight(today);
        select(today, false);
    }

    /**
     * Chooses the day given as "yyyy-MM-dd"; the listener hears of it at once. Text that is not
     * such a date is ignored.
     */
    public void jumpDate(String formatDate) {
        if (formatDate == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(formatDate);
        } catch (ParseException e) {
            return;
        }
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        select(target, false);
    }

    private void select(Calendar day, boolean isClick) {
        toMidnight(day);
        boolean changed = !sameDay(day, mSelected);
        if (changed) {
            mSelected.setTimeInMillis(day.getTimeInMillis());
            requestLayout();
            invalidate();
        }
        if (changed || isClick) {
            notifyDate(isClick);
        }
    }

    private void notifyDate(boolean isClick) {
        mFirstReported = true;
        if (mListener != null) {
            mListener.onCalendarDateChanged(new NDate(new LocalDate(mSelected.get(Calendar.YEAR),
                    mSelected.get(Calendar.MONTH) + 1, mSelected.get(Calendar.DAY_OF_MONTH))), isClick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mFirstReported) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mFirstReported) {
                        notifyDate(false);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- pages

    /**
     * Next (1) or previous (-1) month or week.
     */
    private void turnPage(int step) {
        Calendar target = (Calendar) mSelected.clone();
        if (mState == WEEK) {
            target.add(Calendar.DAY_OF_MONTH, 7 * step);
        } else {
            target.set(Calendar.DAY_OF_MONTH, 1);
            target.add(Calendar.MONTH, step);
            Calendar today = Calendar.getInstance();
            toMidnight(today);
            if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && today.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                target = today;
            }
        }
        select(target, false);
    }

    /** The first day shown: the Sunday on or before the 1st of the month, or of the chosen week. */
    private Calendar gridStart() {
        Calendar start = (Calendar) mSelected.clone();
        if (mState == MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.add(Calendar.DAY_OF_MONTH, -(start.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return start;
    }

    private int rowCount() {
        if (mState == WEEK) {
            return 1;
        }
        Calendar first = (Calendar) mSelected.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (offset + days + 6) / 7;
    }

    private void onTap(float x, float y) {
        if (y < mHeaderHeight || getWidth() == 0) {
            return;
        }
        int column = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = (int) ((y - mHeaderHeight) / mRowHeight);
        if (row >= rowCount()) {
            return;
        }
        Calendar day = gridStart();
        day.add(Calendar.DAY_OF_MONTH, row * 7 + column);
        select(day, true);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = (int) (mHeaderHeight + rowCount() * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float top = getPaddingTop();
        mTextPaint.setColor(LUNAR_COLOR);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_NAMES[i], cellWidth * (i + .5f), top + mHeaderHeight * .65f, mTextPaint);
        }
        Calendar today = Calendar.getInstance();
        Calendar day = gridStart();
        int rows = rowCount();
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 7; column++) {
                float cx = cellWidth * (column + .5f);
                float rowTop = top + mHeaderHeight + row * mRowHeight;
                boolean selected = sameDay(day, mSelected);
                boolean otherMonth = mState == MONTH && day.get(Calendar.MONTH) != mSelected.get(Calendar.MONTH);
                if (selected) {
                    canvas.drawCircle(cx, rowTop + mRowHeight / 2f, Math.min(cellWidth, mRowHeight) * .45f, mCirclePaint);
                }
                int textColor = selected ? Color.WHITE : otherMonth ? OTHER_MONTH_COLOR
                        : sameDay(day, today) ? SELECTED_COLOR : TEXT_COLOR;
                mTextPaint.setColor(textColor);
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, rowTop + mRowHeight * .48f, mTextPaint);
                mLunarPaint.setColor(selected ? Color.WHITE : LUNAR_COLOR);
                String lunar = new Lunar(new LocalDate(day.get(Calendar.YEAR),
                        day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH))).lunarDayStr;
                canvas.drawText(lunar, cx, rowTop + mRowHeight * .78f, mLunarPaint);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private static void toMidnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
