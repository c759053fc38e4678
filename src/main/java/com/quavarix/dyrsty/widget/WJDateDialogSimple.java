/*
 * A LinearLayout that inflates a year-month-day-hour picker, plus confirm, cancel and clear
 * controls, into itself and shows itself through AlertDialogUtil's custom-view dialog. show
 * records whether time is wanted and which listener gets the result, then opens the dialog. The
 * confirm button reads the picker's current fields, formats them and passes the string to the
 * listener before dismissing. The earliest selectable date defaults to twenty years before
 * creation; setMinDate, setMaxDate or setMinCurrentDate change the bounds.
 */
package com.quavarix.dyrsty.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.lany.picker.YMDHPicker;
import com.quavarix.dyrsty.R;

import java.util.Calendar;
import java.util.Date;

public class WJDateDialogSimple extends LinearLayout {
    private YMDHPicker ymdhPicker;
    private WJOnDateCheck listener; // 点击
    private TextView tvClearDate; // 取消
    private boolean showTimePicker;
    private OnClearListener clearListener;

    public WJDateDialogSimple(Context context) {
        super(context);
        init(context, 0);

    }

    public WJDateDialogSimple(Context context, int theme) {
        super(context);
        init(context, theme);
    }

    public WJDateDialogSimple(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public WJDateDialogSimple(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0);
    }

    private void init(Context context, int theme) {
        // Inflates into this view itself, so the picker and buttons become its children and
        // findViewById on this view finds them.
        inflate(context, R.layout.layout_ymdhpicker, WJDateDialogSimple.this);

        ymdhPicker = findViewById(R.id.ymdhpicker);
        tvClearDate = findViewById(R.id.tv_clear_date);

        Calendar now = Calendar.getInstance();
        // Default lower bound: twenty years before now.
        now.add(Calendar.YEAR, -20);
        ymdhPicker.setMinDate(now.getTimeInMillis());
        ymdhPicker.setOnDateChangedListener(new YMDHPicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(YMDHPicker view, int year, int monthOfYear,
                                      int dayOfMonth, int hour, int minute) {

                StringBuilder sb = new StringBuilder();
                sb.append(year);
                sb.append("-");
                if (monthOfYear + 1 < 10) {
                    sb.append("0").append(monthOfYear + 1);
                } else {
                    sb.append(monthOfYear + 1);
                }
                sb.append("-");

                if (dayOfMonth < 10) {
                    sb.append("0").append(dayOfMonth);
                } else {
                    sb.append(dayOfMonth);
                }

                if (showTimePicker) {
                    sb.append(" ");

                    if (hour < 10) {
                        sb.append("0").append(hour);
                    } else {
                        sb.append(hour);
                    }
                    sb.append(":");

                    if (minute < 10) {
                        sb.append("0").append(minute);
                    } else {
                        sb.append(minute);
                    }
                }
            }
        });

        TextView rightBtn = findViewById(R.id.dialog_right_btn);
        TextView leftBtn = findViewById(R.id.dialog_left_btn);
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();
                // Builds yyyy-MM-dd and adds 1 to getMonth, treating the picker's month as
                // zero-based like Calendar's, so month 0 and day 5 give -01-05.
                sb.append(ymdhPicker.getYear());

                sb.append("-");
                if (ymdhPicker.getMonth() + 1 < 10) {
                    sb.append("0").append(ymdhPicker.getMonth() + 1);
                } else {
                    sb.append(ymdhPicker.getMonth() + 1);
                }
                sb.append("-");

                if (ymdhPicker.getDayOfMonth() < 10) {
                    sb.append("0").append(ymdhPicker.getDayOfMonth());
                } else {
                    sb.append(ymdhPicker.getDayOfMonth());
                }

                // When time is shown, a space and a padded hour and minute are appended, so hour 9
                // and minute 7 give 09:07; seconds are never included.
                if (showTimePicker) {
                    sb.append(" ");

                    if (ymdhPicker.getHourOfDay() < 10) {
                        sb.append("0").append(ymdhPicker.getHourOfDay());
                    } else {
                        sb.append(ymdhPicker.getHourOfDay());
                    }
                    sb.append(":");

                    if (ymdhPicker.getMinute() < 10) {
                        sb.append("0").append(ymdhPicker.getMinute());
                    } else {
                        sb.append(ymdhPicker.getMinute());
                    }
                }

                // The listener runs before the dialog is dismissed.
                if (listener != null) {
                    listener.onSelectItem(sb.toString());
                }
                AlertDialogUtil.dismissDialog();
            }
        });

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.dismissDialog();
            }
        });

        tvClearDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing dismisses first and then notifies the clear listener, the reverse of
                // the confirm order.
                AlertDialogUtil.dismissDialog();
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });

    }

    /**
     * Only the clear control's visibility depends on the argument: null or empty hides it, and
     * anything else shows it.
     */
    public void setClearText(String clearText) {
        if (!TextUtils.isEmpty(clearText)) {
            tvClearDate.setVisibility(VISIBLE);
        } else {
            tvClearDate.setVisibility(GONE);
        }
    }

    public void show(boolean showTimePicker, WJOnDateCheck l) {
        this.showTimePicker = showTimePicker;
        listener = l;
        ymdhPicker.setIsShowTime(showTimePicker);
        // The flag must be stored before the dialog opens, because the confirm handler reads it to
        // decide whether to append the time.
        AlertDialogUtil.showCustomViewDialog(getContext(), WJDateDialogSimple.this);
    }

    public void setMinDate(long min) {
        ymdhPicker.setMinDate(min);
    }

    public void setMaxDate(long max) {
        ymdhPicker.setMaxDate(max);
    }

    public void setMinCurrentDate() {
        // Makes the current moment the earliest selectable time, replacing the twenty-year
        // default.
        ymdhPicker.setMinDate(System.currentTimeMillis());
    }

    public  void updateDate(String date){
        if(ymdhPicker!=null){
           // The input must match yyyy-MM-dd HH:mm:ss. The year, zero-based month, day and hour
           // are passed to the picker, but the minutes and seconds are not.
           Date dateTime=DateUtils.parse(date,"yyyy-MM-dd HH:mm:ss");
            Calendar calendar=Calendar.getInstance();
           calendar.setTime(dateTime);
           ymdhPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
           calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY));
        }
    }

    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    public interface WJOnDateCheck {
        void onSelectItem(String value);
    }

    public interface OnClearListener {
        void onClear();
    }
}
