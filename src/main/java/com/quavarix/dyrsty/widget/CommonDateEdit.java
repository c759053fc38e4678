package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A start date and an end date side by side; tapping either opens WJDateDialogSimple. Dates are
 * "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" after setShowMinutes(true). The start date is today until
 * set otherwise, the end date is empty.
 */
public class CommonDateEdit extends LinearLayout {

    private TextView tvStart;
    private TextView tvEnd;
    private String startDate;
    private String endDate = "";
    private boolean showMinutes = false;
    private boolean limitStartDate = false;
    private boolean limitEndDate = false;
    private OnSelectDateListener listener;

    public CommonDateEdit(Context context) {
        super(context);
        init(context);
    }

    public CommonDateEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.widget_common_date, this);
        tvStart = findViewById(R.id.widget_date_start);
        tvEnd = findViewById(R.id.widget_date_end);
        setStarDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        findViewById(R.id.widget_date_start_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStart();
            }
        });
        findViewById(R.id.widget_date_end_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickEnd();
            }
        });
    }

    private void pickStart() {
        WJDateDialogSimple dialog = new WJDateDialogSimple(getContext());
        if (limitStartDate) {
            dialog.setMinCurrentDate();
        }
        preset(dialog, startDate);
        dialog.show(showMinutes, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String value) {
                setStarDate(value);
                // An end date before the new start is no longer valid and is cleared.
                Date end = parse(endDate);
                Date start = parse(value);
                if (end != null && start != null && end.before(start)) {
                    setEndDate("");
                }
                if (listener != null) {
                    listener.selectStart(value);
                }
            }
        });
    }

    private void pickEnd() {
        WJDateDialogSimple dialog = new WJDateDialogSimple(getContext());
        if (limitEndDate) {
            // The end can not be earlier than the start, or than now when no start is set.
            Date start = parse(startDate);
            dialog.setMinDate(start != null ? start.getTime() : System.currentTimeMillis());
        }
        preset(dialog, TextUtils.isEmpty(endDate) ? startDate : endDate);
        dialog.show(showMinutes, new WJDateDialogSimple.WJOnDateCheck() {
            @Override
            public void onSelectItem(String value) {
                setEndDate(value);
                if (listener != null) {
                    listener.selectEnd(value);
                }
            }
        });
    }

    /**
     * Opens the picker on the given date when there is one.
     */
    private void preset(WJDateDialogSimple dialog, String date) {
        Date d = parse(date);
        if (d != null) {
            dialog.updateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(d));
        }
    }

    /**
     * Reads "yyyy-MM-dd" or "yyyy-MM-dd HH:mm"; null for anything else.
     */
    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setStarDate(String date) {
        startDate = date == null ? "" : date;
        tvStart.setText(startDate);
    }

    public void setEndDate(String date) {
        endDate = date == null ? "" : date;
        tvEnd.setText(endDate);
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * true makes the pickers ask for hour and minute too.
     */
    public void setShowMinutes(boolean showMinutes) {
        this.showMinutes = showMinutes;
    }

    /**
     * true keeps the start date from being earlier than now.
     */
    public void setLimitStartDate(boolean limitStartDate) {
        this.limitStartDate = limitStartDate;
    }

    /**
     * true keeps the end date from being earlier than the start date.
     */
    public void setLimitEndDate(boolean limitEndDate) {
        this.limitEndDate = limitEndDate;
    }

    /**
     * Days from the start date to the end date, both counted: the same day gives 1, and 01-01 to
     * 01-03 gives 3. 0 while either date is missing.
     */
    public int getDifferDay() {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)
                || startDate.length() < 10 || endDate.length() < 10) {
            return 0;
        }
        // Whole days in UTC, so a daylight-saving change does not shorten a day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long start = format.parse(startDate.substring(0, 10)).getTime();
            long end = format.parse(endDate.substring(0, 10)).getTime();
            return (int) ((end - start) / (24L * 60 * 60 * 1000)) + 1;
        } catch (ParseException e) {
            return 0;
        }
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    public interface OnSelectDateListener {
        void selectStart(String starDate);

        void selectEnd(String endDate);
    }
}
