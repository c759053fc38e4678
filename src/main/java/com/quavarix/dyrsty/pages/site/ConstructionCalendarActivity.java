/*
 * Shows the construction-calendar entries for one chosen day in a list, with a month calendar
 * above it that can be shown or hidden. Every request reads one shared RequestParams: picking a
 * date rewrites its "date" and reloads page 1, a pull from the top resets "page" to 1, and a pull
 * from the bottom moves it one page on. Each response either replaces or extends the adapter's
 * list, and bottom paging is switched off once the list holds the server's total. onCreate must
 * run initParams before initViews, because initViews reads params and projectStatus.
 */
package com.quavarix.dyrsty.pages.site;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.necer.MyLog;
import com.necer.calendar.Miui9Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ArrowStatus;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ConstructionCalendarInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ConstructionCalendarAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.utils.LunarUtils;

import rx.Observer;

public class ConstructionCalendarActivity extends AppBaseActivity {
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private LinearLayout llDate;
    private TextView tvDate;
    private ImageView ivDate;
    private View weekBar;
    private Miui9Calendar calendar;
    /**
     * Indexed with the Joda day-of-week minus one, so Monday (1) maps to index 0 and Sunday (7)
     * maps to index 6.
     */
    private final String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    // 控制日历的展开和隐藏，默认是收缩的
    private static final int IS_EXPAND = 0;
    private static final int NOT_EXPAND = 1;
    /**
     * Starts as NOT_EXPAND to match the calendar and week bar, which begin hidden. The llDate
     * click handler is the only place that flips it, and it does so together with their
     * visibility, so the flag and the views stay in step.
     */
    private int cuurent_status = NOT_EXPAND;

    private ConstructionCalendarAdapter constructionCalendarAdapter;
    /**
     * Shared by every request from this screen. "page" holds the most recently requested page as a
     * decimal string, which the load-more path parses and increments.
     */
    private RequestParams params;
    /**
     * Stays null until the config download's callback fills it in when the stored dictionary has
     * no "project_status" entry.
     */
    private ClueConfig projectStatus;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ConstructionCalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_calendar);
        initParams();
        initViews();
    }

    private void initHead() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("施工日历");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Each page asks for 24 rows. The "date" key is added later in initViews and on every
        // calendar selection.
        params.put("page_size", "24");

        projectStatus = AppDictSPUtil.getConfigItemByColumn(this, "project_status");
        if (null == projectStatus) {
            //如果为空，获取一次下载
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    projectStatus = AppDictSPUtil.getConfigItemByColumn(ConstructionCalendarActivity.this,
                            "project_status");
                    constructionCalendarAdapter.setProjectStatus(projectStatus);
                }
            });
        }
    }

    private void initViews() {
        initHead();

        llDate = findViewById(R.id.ll_date);
        tvDate = findViewById(R.id.tv_date);
        ivDate = findViewById(R.id.iv_date);

        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The analytics page-end event is reported with the current eventData before the
                // request below overwrites those entries.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                getConstructionCalendarData(direction);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // projectStatus may still be null here. In that case the config callback in initParams
        // supplies it later.
        constructionCalendarAdapter = new ConstructionCalendarAdapter(projectStatus);
        recyclerView.setAdapter(constructionCalendarAdapter);
        emptyView = new EmptyView(this);
        constructionCalendarAdapter.setEmptyView(emptyView);

        calendar = findViewById(R.id.calendar);
        weekBar = findViewById(R.id.weekbar);

        long timeStamp = DateTimeUtils.dateToStamp(DateUtils.getNowTime());
        LunarUtils lunar = new LunarUtils(timeStamp);
        // The initial header shows today plus its lunar day, taken from a timestamp of the current
        // time.
        tvDate.setText(DateTimeUtils.getYearDayAndWeekStr(DateUtils.getNowTime()) + " " + lunar.getChinaDayString(lunar.getDay()));
        // The first request uses a zero-padded yyyy-MM-dd date. Dates picked later on the calendar
        // are built without padding, so a single-digit month or day stays one digit.
        params.put("date", DateUtils.getNowTime("yyyy-MM-dd"));
        constructionCalendarAdapter.setSelectDate(DateUtils.getNowTime("yyyy-MM-dd"));
        constructionCalendarAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.wj_single_row_view:
                        // Opens the site detail for the tapped row's id. Only the
                        // wj_single_row_view child is handled, and other child clicks are ignored.
                        SiteDetailActivity.startActivity(ConstructionCalendarActivity.this, constructionCalendarAdapter.getItem(position).getId());
                        break;
                    default:
                        break;
                }
            }
        });

        //监听日历
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick) {
                StringBuffer sb = new StringBuffer();
                sb.append(date.localDate.getYear() + "-").append(date.localDate.getMonthOfYear() + "-")
                        .append("" + date.localDate.getDayOfMonth()).append("  " + weeks[date.localDate.getDayOfWeek() - 1]);
                // The header shows the date, the weekday name from weeks, and the lunar day string
                // that the calendar supplies.
                tvDate.setText(sb + " " + date.lunar.lunarDayStr);
                params.put("date", date.localDate.getYear() + "-" + date.localDate.getMonthOfYear() + "-" + date.localDate.getDayOfMonth());
                constructionCalendarAdapter.setSelectDate(date.localDate.getYear() + "-" + date.localDate.getMonthOfYear() + "-" + date.localDate.getDayOfMonth());
                // A new date always restarts at page 1 and replaces the list, as a pull-from-top
                // refresh does.
                getConstructionCalendarData(SwipyRefreshLayoutDirection.TOP);
            }

            @Override
            public void onCalendarStateChanged(boolean isExpand) {
                MyLog.d("OnCalendarChangedListener:::" + isExpand);
            }
        });

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cuurent_status == IS_EXPAND) {
                    weekBar.setVisibility(View.GONE);
                    calendar.setVisibility(View.GONE);
                    cuurent_status = NOT_EXPAND;
                    changeArrowState(ivDate, ArrowStatus.DOWN);
                } else {
                    weekBar.setVisibility(View.VISIBLE);
                    calendar.setVisibility(View.VISIBLE);
                    cuurent_status = IS_EXPAND;
                    changeArrowState(ivDate, ArrowStatus.UP);
                }

            }
        });

        // The first load runs 500 ms after setup, posted through the refresh layout, and goes down
        // the page-1 path.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getConstructionCalendarData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void getConstructionCalendarData(final SwipyRefreshLayoutDirection direction) {
        // TOP turns on the spinner if it is not already showing and resets paging. Any other
        // direction advances paging, for example "2" becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }

            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Every request parameter is copied into eventData, so the analytics data records the page
        // and date that were sent.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        // The page captured for this request lets a failed load-more roll back only its own
        // increment. If a later top refresh has already reset "page" to "1", the equals check
        // fails and that reset is kept.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(this).getConstructionCalendarData(params, new Observer<BaseResponse<BaseListResponseData<ConstructionCalendarInfo>>>() {
            @Override
            public void onCompleted() {
                // The spinner stops on completion as well as on error. The success branch in
                // onNext does not touch the spinner.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                emptyView.setNetErrorView(e);
                // If a load-more for page 3 fails while params still says "3", the page goes back
                // to "2", so the next bottom pull asks for page 3 again.
                if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
                    params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ConstructionCalendarInfo>> response) {
                // A non-1000 code on a load-more undoes the page increment under the same rule as
                // onError, before the code-specific handling below.
                if (!"1000".equals(response.getCode()) && direction != SwipyRefreshLayoutDirection.TOP
                        && requestedPage.equals(params.get("page"))) {
                    params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        constructionCalendarAdapter.setNewData(response.getData().getList());
                    } else {
                        constructionCalendarAdapter.addData(response.getData().getList());
                        constructionCalendarAdapter.loadMoreComplete();
                    }

                    // The loaded count is compared with the server total. With a total of 30, the
                    // first page of 24 leaves both directions enabled. Once the second page brings
                    // the list to 30, only the top pull remains.
                    if (constructionCalendarAdapter.getData().size() == response.getData().getTotal()) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The placeholder image and subtitle are set only when the list ends up empty
                    // after a successful response.
                    if (constructionCalendarAdapter.getData().size() == 0) {
                        //如果数据为空显示页面占位图
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无施工日历");
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(ConstructionCalendarActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });

    }

    /**
     * UP rotates the arrow from 0 to 180 degrees, and DOWN rotates it from 180 to 360, which looks
     * the same as 0. The next UP therefore starts from 0 without a visible jump. Each animation
     * lasts 400 ms.
     */
    private void changeArrowState(ImageView imageView, ArrowStatus status) {
        if (status == ArrowStatus.UP) {
            ObjectAnimator.ofFloat(imageView, "rotation", 0, 180).setDuration(400).start();
        } else if (status == ArrowStatus.DOWN) {
            ObjectAnimator.ofFloat(imageView, "rotation", 180, 360).setDuration(400).start();
        }
    }

    @Override
    public String getPageId() {
        return "page_site_calendar";
    }
}
