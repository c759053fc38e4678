/*
 * Second step of creating a site, which sets the planned start date of the project whose id
 * arrives in the "site_id" extra. The year, month and day looping wheels each store a zero-based
 * index: the year index is an offset from minYear, and the month and day indexes count from 0.
 * Every wheel selection rebuilds the lists that depend on it and recomputes currentStartDate as
 * yyyy-MM-dd, and that string is submitted as plan_start_date. On a 1000 response the screen opens
 * step 3, posts a list-update event, and closes without a transition animation.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.datepickmonth.LoopScrollListener;
import com.quavarix.dyrsty.widget.datepickmonth.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 创建工地（设置开工时间）
 */

public class CreateSiteStep2Activity extends AppBaseActivity {
    private LoopView yearLoopView;
    private LoopView monthLoopView;
    private LoopView dayLoopView;

    /**
     * Start at zero but are reset to today by initParams, which must run before initViews reads
     * them.
     */
    private int yearPos = 0;
    private int monthPos = 0;
    private int dayPos = 0;

    private String projectId;
    private String currentStartDate;

    /**
     * Disabled while a submit is in flight. Only the error path, 1005 and other failure codes
     * enable it again, so after a 1000 or 1004 response it stays disabled.
     */
    WJBlueButton wjNextStep;

    private static final int DEFAULT_MIN_YEAR = 1900;
    /**
     * Upper bound, not included: the year wheel shows minYear up to maxYear - 1, which is the
     * current year plus 99.
     */
    private int maxYear;
    private int minYear;

    List<String> yearList = new ArrayList<>();
    List<String> monthList = new ArrayList<>();
    List<String> dayList = new ArrayList<>();

    public static void startActivity(Context context, String projectId) {
        Intent intent = new Intent(context, CreateSiteStep2Activity.class);
        intent.putExtra("site_id", projectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_site_step_2);
        initParams();
        initViews();
    }

    /**
     * Always true here, so every year offers all 12 months. When false, the current year would
     * offer only the months up to the current one.
     */
    private boolean isNotLimitDate = true;

    private void initParams() {
        maxYear = Calendar.getInstance().get(Calendar.YEAR) + 100;
        minYear = DEFAULT_MIN_YEAR;
        Calendar calendar = Calendar.getInstance();
        // Today's year Y becomes index Y - 1900, the month stays 0-based, and the day drops to
        // 0-based by subtracting 1.
        yearPos = calendar.get(Calendar.YEAR) - minYear;
        monthPos = calendar.get(Calendar.MONTH);
        dayPos = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        Intent data = getIntent();
        if (data != null) {
            projectId = data.getStringExtra("site_id");
        }
    }

    private void initHeaderView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("创建工地");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //status
        findViewById(R.id.view_line_1).setBackgroundResource(R.color.color_theme);
        ((TextView) findViewById(R.id.tv_step_2)).setBackground(getResources().getDrawable(R.drawable.shape_blue_oval_btn));
        ((TextView) findViewById(R.id.tv_start_date)).setTextColor(getResources().getColor(R.color.color_theme));
    }

    private void initViews() {
        initHeaderView();
        yearLoopView = findViewById(R.id.picker_year);
        monthLoopView = findViewById(R.id.picker_month);
        dayLoopView = findViewById(R.id.picker_day);
        wjNextStep = findViewById(R.id.wj_next_step);
        wjNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProjectStartSet();
            }
        });
        // Built from the wheel indexes. Month index 2 and day index 4 give "-03-05" through
        // format2LenStr.
        currentStartDate = (yearPos + minYear) + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
        yearLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                yearPos = item;
                // The month list is rebuilt first, then the day list, because the number of days
                // depends on the year and month. The string is recomputed last, so it uses dayPos
                // after any clamping.
                initMonthPickerView();
                initDayPickerView();
                currentStartDate = (yearPos + minYear) + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        monthLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                monthPos = item;
                // A month change can shorten the month, so the day list is rebuilt and may clamp
                // dayPos before the date string is recomputed.
                initDayPickerView();
                currentStartDate = (yearPos + minYear) + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        dayLoopView.setLoopListener(new LoopScrollListener() {
            @Override
            public void onItemSelect(int item) {
                dayPos = item;
                currentStartDate = (yearPos + minYear) + "-" + format2LenStr(monthPos + 1) + "-" + format2LenStr(dayPos + 1);
            }
        });
        initPickerViews();//初始化日历选择
        // initPickerViews fills only the year and month wheels, so the day wheel needs this
        // separate call.
        initDayPickerView();//初始化日期
    }

    private void submitProjectStartSet() {
        // The button is disabled and a loading dialog is shown until the callback answers, which
        // blocks repeat submissions.
        wjNextStep.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        RequestParams params = new RequestParams();
        params.put("id", projectId);
        params.put("plan_start_date", currentStartDate);

        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(this).projectStartSet(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjNextStep.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(CreateSiteStep2Activity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    CreateSiteStep3Activity.startActivity(CreateSiteStep2Activity.this, projectId);
                    // Posted after step 3 has been started, so listeners can refresh their lists.
                    EventBus.getDefault().post(new OnUpdateListEvent(4));

                    // Passing 0 for both animations removes the transition as this screen
                    // finishes.
                    overridePendingTransition(0, 0);
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep2Activity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjNextStep.setClickEnable(true);
                }
            }
        });
    }

    private void initPickerViews() {
        // The count excludes maxYear: with a current year of Y, the list holds 1900 through Y +
        // 99.
        int yearSize = maxYear - minYear;//视图年的数量
        for (int i = 0; i < yearSize; i++) {
            yearList.add(format2LenStr(minYear + i) + "年");
        }
        int monthSize = 12;//视图月的数量
        if (isNotLimitDate) {
            monthSize = 12;
        } else {
            monthSize = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        for (int i = 0; i < monthSize; i++) {
            monthList.add(format2LenStr((i + 1)) + "月");
        }
        yearLoopView.setDataList(yearList);
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setDataList(monthList);
        monthLoopView.setInitPosition(monthPos);
    }

    private void initMonthPickerView() {
        Calendar calendar = Calendar.getInstance();
        monthList = new ArrayList<>();
        int monthSize = 12;
        // Only the year is changed on this Calendar, and that year is then compared with today's.
        // Any clamp of monthPos happens only when isNotLimitDate is false.
        calendar.set(Calendar.YEAR, minYear + yearPos);

        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && !isNotLimitDate) {
            monthSize = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (monthPos > Calendar.getInstance().get(Calendar.MONTH)) {
                monthPos = Calendar.getInstance().get(Calendar.MONTH);
            }
        } else {
            monthSize = 12;
        }
        for (int i = 0; i < monthSize; i++) {
            monthList.add(format2LenStr(i + 1) + "月");
        }
        monthLoopView.setDataList(monthList);
        monthLoopView.setInitPosition(monthPos);
    }

    /**
     * Pads only values below 10: 7 becomes "07", while 12 and 1900 are returned unchanged.
     */
    public static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    /**
     * 初始化日
     */
    private void initDayPickerView() {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month. Otherwise a day such as the 31st,
        // combined with a month like February, would make the lenient Calendar roll over into the
        // next month and report the wrong length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dayList = new ArrayList<>();
        calendar.set(Calendar.YEAR, minYear + yearPos);
        calendar.set(Calendar.MONTH, monthPos);
        // Gives the real month length, for example 29 for February in a leap year.
        int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//当前月天数
        for (int i = 0; i < dayNum; i++) {
            dayList.add(format2LenStr(i + 1) + "日");
        }
        // 所选日超出当月天数时取当月最后一天
        if (dayPos >= dayNum) {
            // dayPos 30 (the 31st) moved to a 30-day month becomes 29 (the 30th).
            dayPos = dayNum - 1;
        }
        dayLoopView.setDataList(dayList);
        dayLoopView.setInitPosition(dayPos);
    }

    @Override
    public String getPageId() {
        return "page_site_add_2";
    }
}
