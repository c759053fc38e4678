/*
 * Shows two fixed date strings side by side in the same layout CommonDateEdit inflates; init looks
 * up both text views and clears their hints, and setShowDate writes the text.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavarix.dyrsty.R;

/**
 * Read-only start and end date, laid out like CommonDateEdit.
 */
public class CommonDateShow extends LinearLayout {

    private TextView tvStart;
    private TextView tvEnd;

    public CommonDateShow(Context context) {
        super(context);
        init(context);
    }

    public CommonDateShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this, so the two text views are set before setShowDate is called.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.widget_common_date, this);
        tvStart = findViewById(R.id.widget_date_start);
        tvEnd = findViewById(R.id.widget_date_end);
        // Nothing to pick here, so the placeholder text is dropped.
        tvStart.setHint("");
        tvEnd.setHint("");
    }

    /**
     * The strings are shown as given, with no parsing or format check.
     */
    public void setShowDate(String startDate, String endDate) {
        tvStart.setText(startDate);
        tvEnd.setText(endDate);
    }
}
