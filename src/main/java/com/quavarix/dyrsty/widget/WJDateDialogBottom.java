/*
 * Shows a date picker dialog pinned to the bottom of the screen, with three looping wheels for
 * year, month and day, and hands the chosen date as a padded year-month-day string to a
 * WJOnDateCheck listener when the send button is tapped. initView sets up the wheels from the
 * current calendar. Each wheel's scroll listener updates its shared index field (yearPos, monthPos
 * or dayPos), rebuilds the wheels that depend on it, and recomputes currentDate. The month and day
 * lists depend on the selected year and month, so these must be set before the dependent lists are
 * rebuilt. Sending does not close the dialog.
 */
package com.quavarix.dyrsty.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.widget.datepickmonth.LoopScrollListener;
import com.quavarix.dyrsty.widget.datepickmonth.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 日期选择器
 */
public class WJDateDialogBottom extends DialogFragment  {
    private WJBlueButton wjSendRemind;
    private LoopView yearLoopView;
    private LoopView monthLoopView;
    private LoopView dayLoopView;
    /**
     * minYear is the current year and maxYear is a hundred years later, so the year wheel normally
     * holds 100 entries, with index 0 being the current year.
     */
    private int minYear; // 最小年份
    private int maxYear; // 最大年份
    /**
     * Last composed date string, rebuilt after every wheel change and passed unchanged to the
     * listener on send.
     */
    private String currentDate; // 当前日期
    private WJOnDateCheck listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the soft keyboard state of the host activity's window, not the dialog's, to always
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists only after onCreateDialog, so the full-width, content-height,
        // bottom-gravity layout is applied here on each resume.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());

        return dialog;
    }

    private View initView() {
        // 初始化年月日级联
        minYear = Calendar.getInstance().get(Calendar.YEAR);
        maxYear = Calendar.getInstance().get(Calendar.YEAR) + 100;

        // 获取当前日期
        Calendar ca = Calendar.getInstance();
        // Indices are zero-based: yearPos is 0 for the current year, monthPos is Calendar's
        // 0-based month and dayPos is the day of month minus 1, so the wheels open on today.
        yearPos = ca.get(Calendar.YEAR) - minYear;
        monthPos = ca.get(Calendar.MONTH);
        dayPos = ca.get(Calendar.DAY_OF_MONTH) - 1;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_date_dialog_bottom, null);

        yearLoopView = view.findViewById(R.id.picker_year);
        monthLoopView = view.findViewById(R.id.picker_month);
        dayLoopView = view.findViewById(R.id.picker_day);
        wjSendRemind = view.findViewById(R.id.wj_send_remind);

        // The tap only passes currentDate to the listener, if one is set; the dialog stays open.
        wjSendRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectItem(currentDate);
                }
            }
        });

        // Example: with yearPos 2, monthPos 0 and dayPos 4, the string is minYear+2 followed by
        // -01-05; format2LenStr pads month and day to two digits.
        currentDate = yearPos + minYear + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);

        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                // Months are rebuilt before days because initMonthPickerView may clamp monthPos,
                // and the number of days depends on the final month.
                initMonthPickerView();
                initDayPickerView();
                currentDate = yearPos + minYear + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;

                // ca is the calendar captured when the view was built, so this compares against
                // the date at creation time. Choosing a month earlier than that month in the same
                // year snaps both the wheel and monthPos back to the creation month.
                if (yearPos + minYear == ca.get(Calendar.YEAR) &&
                        Integer.parseInt(format2LenStr(monthPos + 1)) < ca.get(Calendar.MONTH) + 1) {
                    monthLoopView.setInitPosition(ca.get(Calendar.MONTH));
                    monthPos = ca.get(Calendar.MONTH);
                }
                initDayPickerView();
                currentDate = yearPos + minYear + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
                // Same rule for days: in the creation year and month, a day before the creation
                // day is snapped back to it. For example, picking index 2 when created on the 10th
                // resets dayPos to 9.
                if (yearPos + minYear == ca.get(Calendar.YEAR) &&
                        Integer.parseInt(format2LenStr(monthPos + 1)) == ca.get(Calendar.MONTH) + 1 &&
                        Integer.parseInt(format2LenStr(dayPos + 1)) < ca.get(Calendar.DAY_OF_MONTH)) {
                    dayLoopView.setInitPosition(ca.get(Calendar.DAY_OF_MONTH) - 1);
                    dayPos = (ca.get(Calendar.DAY_OF_MONTH) - 1);
                }
                currentDate = yearPos + minYear + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        // initPickerViews fills and positions the year and month wheels; the day wheel is built
        // afterwards because its length depends on the year and month just set.
        initPickerViews();
        initDayPickerView();

        return view;
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setWJOnDateCheck(WJOnDateCheck l) {
        listener = l;
    }

    /**
     * 日期初始化
     */
    List<String> yearList = new ArrayList<>();
    List<String> monthList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();
    private void initPickerViews() {
        // isNotLimitDate is only ever true in this class, so all 12 months are listed; otherwise
        // only the months up to the current one would appear.
        int monthNum = isNotLimitDate ? 12 : Calendar.getInstance().get(Calendar.MONTH) + 1;
        // These lists are fields, so they are cleared before the loops append to them.
        yearList.clear();
        monthList.clear();
        // One entry per year from minYear, each followed by 年; format2LenStr leaves four-digit
        // years unchanged.
        for (int i = 0; i < maxYear - minYear; i++) {
            yearList.add(format2LenStr(minYear + i) + "年");
        }

        for (int i = 0; i < monthNum; i++) {
            monthList.add(format2LenStr((i + 1)) + "月");
        }

        yearLoopView.setDataList(yearList);
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setDataList(monthList);
        monthLoopView.setInitPosition(monthPos);
    }

    private void initMonthPickerView() {
        Calendar ca = Calendar.getInstance();
        int monthNum = 0;

        // A new list is assigned instead of clearing the old one, so the list handed to the wheel
        // earlier is not modified.
        monthList = new ArrayList<>();

        ca.set(Calendar.YEAR, yearPos + minYear);
        // Months are limited to those up to the current one only when isNotLimitDate is false; in
        // that case an out-of-range monthPos is pulled back to the current month.
        if (ca.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && !isNotLimitDate) {
            monthNum = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (monthPos > Calendar.getInstance().get(Calendar.MONTH)) {
                monthPos = Calendar.getInstance().get(Calendar.MONTH);
            }
        } else {
            monthNum = 12;
        }

        for (int i = 0; i < monthNum; i++) {
            monthList.add(format2LenStr((i + 1)) + "月");
        }

        monthLoopView.setDataList(monthList);
        monthLoopView.setInitPosition(monthPos);
    }

    public static String format2LenStr(int num) {
        // Adds one leading zero to values below 10, so 3 becomes 03 and 12 stays 12.
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    private void initDayPickerView() {
        Calendar ca = Calendar.getInstance();
        dayList = new ArrayList<>();

        // The day is set to 1 before the year and month so that setting the month cannot roll
        // over. On the 31st, setting February would otherwise move the calendar into March and
        // give the wrong day count.
        ca.set(Calendar.DAY_OF_MONTH, 1);
        ca.set(Calendar.YEAR, yearPos + minYear);
        ca.set(Calendar.MONTH, monthPos);
        int dateNum = ca.getActualMaximum(Calendar.DATE);
        for (int i = 0; i < dateNum; i++) {
            dayList.add(format2LenStr((i + 1)) + "日");
        }

        // Keeps the selected day inside the new month: dayPos 30 (the 31st) becomes 29 when a
        // 30-day month is chosen.
        if (dayPos > dateNum - 1) {
            dayPos = dateNum - 1;
        }
        dayLoopView.setDataList(dayList);
        dayLoopView.setInitPosition(dayPos);
    }

    private int yearPos = 0; // 年的位置
    private int monthPos = 0; // 月的位置
    private int dayPos = 0; // 天的位置
    private boolean isNotLimitDate = true; // 是否不限制日期

    /**
     * Receives the composed date string when send is tapped.
     */
    public interface WJOnDateCheck {
        void onSelectItem(String value);
    }
}
