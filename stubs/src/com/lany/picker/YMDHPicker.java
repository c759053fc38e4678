/*
 * Stand-in for lany's YMDHPicker (com.lany.picker), which no registry serves: year, month, day and
 * (when time is shown) hour wheels side by side, built from the platform NumberPicker. The date
 * stays within the min and max dates; a change goes to OnDateChangedListener. Minutes are not
 * picked and read 0.
 */
package com.lany.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class YMDHPicker extends LinearLayout {

    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;

    private final Calendar mCurrentDate = Calendar.getInstance();
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    private OnDateChangedListener mOnDateChangedListener;

    public interface OnDateChangedListener {
        /**
         * @param monthOfYear 0 (January) to 11
         */
        void onDateChanged(YMDHPicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }

    public YMDHPicker(Context context) {
        this(context, null);
    }

    public YMDHPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPicker = addPicker(context, "年");
        mMonthPicker = addPicker(context, "月");
        mDayPicker = addPicker(context, "日");
        mHourPicker = addPicker(context, "时");

        mMinDate.clear();
        mMinDate.set(1900, Calendar.JANUARY, 1, 0, 0);
        mMaxDate.clear();
        mMaxDate.set(2100, Calendar.DECEMBER, 31, 23, 0);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar date = (Calendar) mCurrentDate.clone();
                if (picker == mYearPicker) {
                    date.set(Calendar.DAY_OF_MONTH, 1);
                    date.set(Calendar.YEAR, newVal);
                    date.set(Calendar.DAY_OF_MONTH, Math.min(mCurrentDate.get(Calendar.DAY_OF_MONTH),
                            date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else if (picker == mMonthPicker) {
                    date.set(Calendar.DAY_OF_MONTH, 1);
                    date.set(Calendar.MONTH, newVal - 1);
                    date.set(Calendar.DAY_OF_MONTH, Math.min(mCurrentDate.get(Calendar.DAY_OF_MONTH),
                            date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else if (picker == mDayPicker) {
                    date.set(Calendar.DAY_OF_MONTH, newVal);
                } else {
                    date.set(Calendar.HOUR_OF_DAY, newVal);
                }
                setDate(date);
                updateSpinners();
                notifyDateChanged();
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        mDayPicker.setOnValueChangedListener(listener);
        mHourPicker.setOnValueChangedListener(listener);
        updateSpinners();
    }

    private NumberPicker addPicker(Context context, final String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return (value < 10 && !"年".equals(unit) ? "0" + value : String.valueOf(value)) + unit;
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }

    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        if (mMinDate.after(mMaxDate)) {
            mMaxDate.setTimeInMillis(minDate);
        }
        setDate(mCurrentDate);
        updateSpinners();
    }

    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        if (mMaxDate.before(mMinDate)) {
            mMinDate.setTimeInMillis(maxDate);
        }
        setDate(mCurrentDate);
        updateSpinners();
    }

    /**
     * Shows or hides the hour wheel.
     */
    public void setIsShowTime(boolean isShowTime) {
        mHourPicker.setVisibility(isShowTime ? VISIBLE : GONE);
    }

    /**
     * @param month 0 (January) to 11
     */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, dayOfMonth, hourOfDay, 0);
        setDate(date);
        updateSpinners();
        notifyDateChanged();
    }

    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    /**
     * 0 (January) to 11.
     */
    public int getMonth() {
        return mCurrentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return mCurrentDate.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return mCurrentDate.get(Calendar.MINUTE);
    }

    /** Takes date to the hour, kept within the min and max dates. */
    private void setDate(Calendar date) {
        long millis = date.getTimeInMillis();
        if (millis < mMinDate.getTimeInMillis()) {
            millis = mMinDate.getTimeInMillis();
        } else if (millis > mMaxDate.getTimeInMillis()) {
            millis = mMaxDate.getTimeInMillis();
        }
        mCurrentDate.setTimeInMillis(millis);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);
    }

    /** Sets each wheel's range (narrowed at the min and max dates) and value. */
    private void updateSpinners() {
        int year = getYear();
        int month = getMonth();
        int day = getDayOfMonth();
        boolean minYear = year == mMinDate.get(Calendar.YEAR);
        boolean maxYear = year == mMaxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && month == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && month == mMaxDate.get(Calendar.MONTH);
        boolean minDay = minMonth && day == mMinDate.get(Calendar.DAY_OF_MONTH);
        boolean maxDay = maxMonth && day == mMaxDate.get(Calendar.DAY_OF_MONTH);

        setRange(mYearPicker, mMinDate.get(Calendar.YEAR), mMaxDate.get(Calendar.YEAR), year);
        setRange(mMonthPicker, minYear ? mMinDate.get(Calendar.MONTH) + 1 : 1,
                maxYear ? mMaxDate.get(Calendar.MONTH) + 1 : 12, month + 1);
        setRange(mDayPicker, minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        setRange(mHourPicker, minDay ? mMinDate.get(Calendar.HOUR_OF_DAY) : 0,
                maxDay ? mMaxDate.get(Calendar.HOUR_OF_DAY) : 23, getHourOfDay());
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // The range is widened first so that the old value never falls outside it midway.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setValue(value);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
    }

    private void notifyDateChanged() {
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth(),
                    getHourOfDay(), getMinute());
        }
    }
}
