/*
 * Shows a month-by-month to-do list under a collapsible calendar, loading one month of tasks per
 * request and joining the loaded months in date order. Every load goes through
 * getSortMessageListData, which reads the shared params map (page, page size, month start date
 * and, once people are picked, user ids). It pads the month's tasks with placeholder rows for days
 * without tasks, stores them in taskBeanMap and gives the adapter all stored months joined. Swipe
 * refresh, calendar picks, placeholder taps and person selection each change params and then start
 * a load, while scrolling the list moves the calendar back, guarded by isScrollChange.
 */
package com.quavarix.dyrsty.pages.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.necer.MyLog;
import com.necer.calendar.Miui9Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.TaskBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.OnUpdateUserInfoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.TodoListAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectPersonActivity;
import com.quavarix.dyrsty.pages.site.ProjectNodeDetailActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceNodeDetailActivity;
import com.quavarix.dyrsty.pages.workform.WorkFormDetailActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 待办
 */
public class TabTaskFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Weekday labels starting on Monday, indexed by the calendar's day of week minus one.
     */
    private final String[] weeks = {"周一", "周二",
            "周三", "周四", "周五", "周六", "周日"};
    private RecyclerView recyclerView;
    private TodoListAdapter adapter;
    private EmptyView emptyView;
    private Miui9Calendar calendarView;
    private PileLayout pileLayout;
    private ImageView iv_expend, tv_today;
    private TextView tv_select_day, tv_lunar_day, tv_month;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * True only while the scroll listener is moving the calendar, so the calendar callback then
     * updates its labels without reloading data or scrolling the list.
     */
    private boolean isScrollChange = false;

    /**
     * Request parameters shared by every load; handlers overwrite "date" and "users" before
     * calling getSortMessageListData, which reads them when it is called.
     */
    private RequestParams params;
    /**
     * Chosen user ids as strings, sent as JSON to the person picker so it can preselect them.
     */
    private List<String> selectIds;
    /**
     * Rows per requested start date; the TreeMap orders keys as strings, which for fixed-width
     * "yyyy-MM-dd HH:mm:ss" keys is also time order.
     */
    private Map<String, List<TaskBean>> taskBeanMap = new TreeMap<>();
    /**
     * People whose avatars the pile layout shows; replaced by the picker result or by the
     * signed-in user.
     */
    private List<UserBean> follow_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_todo;
    }

    @Override
    protected void initView(View view) {
        // params must exist before any handler below or the delayed first load reads it.
        initParams();
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Closes the analytics page view with the current eventData before the next load
                // copies the new params into it.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), TabTaskFragment.this.eventData);
                List<String> yearMonthKeys = new ArrayList<>();
                // Keys come out oldest first: the first is the earliest loaded month and the last
                // is the latest. With no month loaded yet, the last requested month is reloaded.
                for (String key : taskBeanMap.keySet()) {
                    yearMonthKeys.add(key);
                }
                if (yearMonthKeys.isEmpty()) {
                    getSortMessageListData();
                    return;
                }
                //TOP 时间往前推 Bottom时间往后推
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    String date = DateTimeUtils.getPrveMonth(yearMonthKeys.get(0));
                    TabTaskFragment.this.params.put("date", date);
                    getSortMessageListData();
                } else {
                    String date = DateTimeUtils.getNextMonth(yearMonthKeys.get(yearMonthKeys.size() - 1));
                    TabTaskFragment.this.params.put("date", date);
                    getSortMessageListData();
                }
            }
        });
        iv_expend = view.findViewById(R.id.iv_expend);
        tv_today = view.findViewById(R.id.tv_today);
        tv_select_day = view.findViewById(R.id.tv_select_day);
        tv_lunar_day = view.findViewById(R.id.tv_lunar_day);
        tv_month = view.findViewById(R.id.tv_month);

        pileLayout = view.findViewById(R.id.pile_layout);

        iv_expend.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        pileLayout.setOnClickListener(this);
        tv_month.setText(DateTimeUtils.getCurrentMonth());

        calendarView = view.findViewById(R.id.calendar);
        // Starts collapsed to one week; the arrow button toggles between week and month view.
        calendarView.toWeek();
        calendarView.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick) {
                StringBuffer sb = new StringBuffer();
                // Zero-pads month and day, so month 3 becomes "03" and day 12 stays "12", giving
                // the "yyyy-MM-dd" strings passed to DateTimeUtils below.
                String month = (date.localDate.getMonthOfYear() < 10 ? "0" : "") + date.localDate.getMonthOfYear();
                String day = (date.localDate.getDayOfMonth() < 10 ? "0" : "") + date.localDate.getDayOfMonth();
                sb.append(date.localDate.getYear() + "年").append(month + "月").append(day + "日");
                // The today button is hidden while the picked day is today and shown otherwise.
                if (DateTimeUtils.isToday(date.localDate.getYear() + "-" + month + "-" + day)) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
                tv_select_day.setText(month + "月" + day + "日");
                // Day of week 1 (Monday) to 7 (Sunday) maps to indexes 0 to 6 of weeks.
                tv_lunar_day.setText("  " + weeks[date.localDate.getDayOfWeek() - 1] + "  " + date.lunar.lunarDayStr);
                tv_month.setText(month);
                // A date change not made by the scroll listener first scrolls to that day among
                // rows already loaded, then requests the whole month starting at its first day.
                if (!isScrollChange) {
                    String firstDate = date.localDate.getYear() + "-" + month + "-01 00:00:00";
                    scrollToPosition(date.localDate.getYear() + "-" + month + "-" + day);
                    params.put("date", firstDate);
                    getSortMessageListData();
                }
            }

            @Override
            public void onCalendarStateChanged(boolean isMonthSate) {
                MyLog.d("OnCalendarChangedListener:::" + isMonthSate);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TodoListAdapter();
        recyclerView.setAdapter(adapter);
        // After scrolling stops, the listener moves the calendar to the date of the top visible
        // row.
        recyclerView.addOnScrollListener(listener);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing by task_type then type: task_type 1 with type 3 opens the acceptance
                // node detail, with type 1 or 2 the project node detail; task_type 2 opens the
                // work form detail by id; any other combination does nothing.
                TaskBean taskBean = (TaskBean) TabTaskFragment.this.adapter.getData().get(position);
                if (taskBean.getTask_type() == 1) {
                    if (taskBean.getType() == 3) {
                        AcceptanceNodeDetailActivity.startActivity(mContext, taskBean.getBusiness_obj_id(), taskBean.getRefer_id());
                    } else if (taskBean.getType() == 2 || taskBean.getType() == 1) {
                        ProjectNodeDetailActivity.startActivity(mContext, taskBean.getBusiness_obj_id(), taskBean.getRefer_id() + "");
                    }
                } else if (taskBean.getTask_type() == 2) {
                    WorkFormDetailActivity.startActivity(mContext, taskBean.getId());
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tv_empty child reacts: it loads the month starting at the row's
                // start-empty date, which is stored as a new key in taskBeanMap.
                if (view.getId() == R.id.tv_empty) {
                    String startEmptyDate = ((TaskBean) TabTaskFragment.this.adapter.getData().get(position)).getStarEmptyDate();
                    TabTaskFragment.this.params.put("date", startEmptyDate);
                    getSortMessageListData();
                }
            }
        });
        emptyView = new EmptyView(getContext());
        adapter.setEmptyView(emptyView);

        // The first load runs 500 ms after setup for the month set in initParams; at 3 s a second
        // task scrolls to today's row if it is loaded by then and puts the signed-in user in the
        // pile layout.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSortMessageListData();
            }
        }, 500);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToPosition(DateTimeUtils.getTodayDate());
                getPermUser();
            }
        }, 3000);

    }

    /**
     * Scrolls so the first row covering date sits at the top. Range rows (load type 30 or 10)
     * match when DateTimeUtils.isContainDate accepts date against their start-empty date and date;
     * other rows match only when their date converts to the same timestamp. With no match the list
     * stays put.
     */
    private void scrollToPosition(String date) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((TaskBean) adapter.getData().get(i)).getLoadType() == 30 || ((TaskBean) adapter.getData().get(i)).getLoadType() == 10) {
                if (DateTimeUtils.isContainDate(date, ((TaskBean) adapter.getData().get(i)).getStarEmptyDate(), ((TaskBean) adapter.getData().get(i)).getDate())) {
                    recyclerView.scrollToPosition(i);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // An offset of 0 aligns the found row with the top edge, which
                    // scrollToPosition alone does not promise.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            } else {
                if (DateTimeUtils.dateToStamp(date) == DateTimeUtils.dateToStamp(((TaskBean) adapter.getData().get(i)).getDate())) {
                    recyclerView.scrollToPosition(i);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_expend:
                // State 101 switches to week view with a down arrow; any other state switches to
                // month view with an up arrow.
                if (calendarView.getState() == 101) {
                    calendarView.toWeek();
                    iv_expend.setImageResource(R.mipmap.icon_date_arrow_down);
                } else {
                    calendarView.toMonth();
                    iv_expend.setImageResource(R.mipmap.icon_date_arrow_up);
                }
                break;
            case R.id.tv_today:
                calendarView.toToday();
                break;
            case R.id.pile_layout:
                // Opens the person picker with selectIds as JSON; its answer arrives in
                // onActivityResult.
                SelectPersonActivity.startActivity(this, "", true, JsonConverter.toJsonString(selectIds), true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only resultCode is checked, so any request returning RESULT_SELECT_PERSON lands here.
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            // selectIds is emptied before the list is checked, so a null or empty result leaves
            // params and the pile as they were but clears the preselection.
            selectIds.clear();
            List<UserBean> list = (List<UserBean>) intent.getSerializableExtra("PERSON_IDS");
            if (list != null) {
                if (list.size() > 0) {
                    follow_list.clear();
                    follow_list.addAll(list);
                    initCopyUser();
                    List<Integer> ids = new ArrayList<>();
                    ids.clear();
                    for (UserBean userBean : list) {
                        ids.add(userBean.getUser_id());
                        selectIds.add(userBean.getUser_id() + "");
                    }
                    // Sends the picked ids as a JSON array of ints; clearing taskBeanMap drops
                    // months loaded under the old filter, so the rebuilt list holds only the
                    // reload of the current date.
                    params.put("users", JsonConverter.toJsonString(ids));
                    taskBeanMap.clear();
                    getSortMessageListData();
                }
            }
        }
    }

    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int[] range = findRangeLinear((LinearLayoutManager) layoutManager);
                    if (TabTaskFragment.this.adapter.getData().size() > 0) {
                        // The first visible row's date, after DateUtils.getFormat, moves the
                        // calendar; an empty format result skips the jump.
                        String moveToNextDate = ((TaskBean) TabTaskFragment.this.adapter.getData().get(range[0])).getDate();
                        // The flag is true only during the jumpDate call, so a calendar callback
                        // fired inside it updates the labels but skips the reload and scroll.
                        isScrollChange = true;
                        if (!TextUtils.isEmpty(DateUtils.getFormat(moveToNextDate))) {
                            calendarView.jumpDate(DateUtils.getFormat(moveToNextDate));
                        }
                        isScrollChange = false;
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Returns the first and last visible adapter positions; the scroll listener reads only the
     * first.
     */
    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        int mFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int mLastVisibleItem = layoutManager.findLastVisibleItemPosition();
        return new int[]{mFirstVisibleItem, mLastVisibleItem};
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        selectIds = new ArrayList<>();
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        String date = new SimpleDateFormat("yyyy-MM").format(new Date());
        // The first load asks for the first day of the current month at midnight, matching the
        // keys the calendar listener builds.
        params.put("date", date + "-01 00:00:00");
    }

    /**
     * One day in milliseconds, 86,400,000, which fits in int arithmetic; the gap checks below
     * compare timestamp differences against it.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 任务列表接口
     */
    private void getSortMessageListData() {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Captured as final so the callbacks store the result under the month that was requested
        // even if params changes before the answer arrives.
        final String currentDate = params.get("date");
        // Copies every request parameter into eventData for analytics.
        for (String s : params.keySet()) {
            eventData.put(s, params.get(s));
        }
        GeneralServiceBiz.getInstance(mContext).getTodoList(params, new Observer<BaseResponse<List<TaskBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                List<TaskBean> list = new ArrayList<>();
                TaskBean bean = new TaskBean();
                bean.setName("点击重试");
                bean.setLoadType(10);
                bean.setDate(DateTimeUtils.getLastDayOfMonth(currentDate));
                bean.setStarEmptyDate(currentDate);
                list.add(bean);
                taskBeanMap.put(currentDate, list);
                adapter.setNewData(getNearDate(currentDate));
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<List<TaskBean>> data) {
                if ("1000".equals(data.getCode())) {
                    List<TaskBean> orderlist = data.getData();
                    // size is read before the loop, so filler rows appended at the end are not
                    // visited again; sorting puts them in place later.
                    int size = orderlist.size();
                    for (int i = 0; i < size; i++) {
                        long timeSpan = 0;
                        if (i == 0) {
                            // The first gap counts from the month start plus one day. Example: a
                            // first task on day 1 gives 1 day and no filler; on day 2, 2 days and
                            // a type 20 row for day 1; on day 5, 5 days and a type 30 row for days
                            // 1 to 4.
                            timeSpan = DateTimeUtils.dateToStamp(orderlist.get(i).getDate()) - DateTimeUtils.dateToStamp(currentDate) + ONE_DAY;
                        } else {
                            // Later gaps: tasks on day 3 and day 4 give 1 day and no filler; day 3
                            // and day 5 give a type 20 row for day 4; day 3 and day 8 give a type
                            // 30 row for days 4 to 7; same-day tasks give 0.
                            timeSpan = DateTimeUtils.dateToStamp(orderlist.get(i).getDate()) - DateTimeUtils.dateToStamp(orderlist.get(i - 1).getDate());
                        }
                        //补充空布局
                        if (timeSpan > ONE_DAY && timeSpan <= 2 * ONE_DAY) {
                            TaskBean taskBean = new TaskBean();
                            taskBean.setName("今天暂无任务安排");
                            taskBean.setLoadType(20);
                            taskBean.setDate(DateTimeUtils.getPrveDay(orderlist.get(i).getDate()));
                            orderlist.add(taskBean);
                        } else if (timeSpan > 2 * ONE_DAY) {
                            TaskBean taskBean = new TaskBean();
                            taskBean.setName("暂无任务安排");
                            taskBean.setLoadType(30);
                            taskBean.setDate(DateTimeUtils.getPrveDay(orderlist.get(i).getDate()));
                            // The empty range starts at the month start for the first gap, else
                            // the day after the previous task.
                            if (i == 0) {
                                taskBean.setStarEmptyDate(currentDate);
                            } else {
                                taskBean.setStarEmptyDate(DateTimeUtils.getNextDay(orderlist.get(i - 1).getDate()));
                            }
                            orderlist.add(taskBean);
                        }
                        //最后一项加上空布局
                        if (i == size - 1) {
                            // The tail gap runs to the month's last day plus one day: a last task
                            // on the final day gives 1 day and no filler; on the day before, a
                            // type 20 row on the final day; earlier, a type 30 row from the next
                            // day to the final day.
                            long lastDayOfMonth = DateTimeUtils.getLastDayOfMonthStamp(orderlist.get(i).getDate());
                            long lastTimeSpan = lastDayOfMonth - DateTimeUtils.dateToStamp(orderlist.get(i).getDate()) + ONE_DAY;
                            if (lastTimeSpan > ONE_DAY && lastTimeSpan <= 2 * ONE_DAY) {
                                TaskBean taskBean = new TaskBean();
                                taskBean.setName("今天暂无任务安排");
                                taskBean.setLoadType(20);
                                taskBean.setDate(DateTimeUtils.stampToDate(lastDayOfMonth));
                                orderlist.add(taskBean);
                            } else if (lastTimeSpan > 2 * ONE_DAY) {
                                TaskBean taskBean = new TaskBean();
                                taskBean.setName("暂无任务安排");
                                taskBean.setLoadType(30);
                                taskBean.setDate(DateTimeUtils.stampToDate(lastDayOfMonth));
                                taskBean.setStarEmptyDate(DateTimeUtils.getNextDay(orderlist.get(i).getDate()));
                                orderlist.add(taskBean);
                            }
                        }
                    }
                    // A month with no tasks gets one type 30 row covering the whole month, from
                    // currentDate to its last day, so tapping it reloads the month.
                    if (orderlist.size() == 0) {
                        List<TaskBean> list = new ArrayList<>();
                        TaskBean bean = new TaskBean();
                        bean.setName("暂无任务安排");
                        bean.setLoadType(30);
                        bean.setDate(DateTimeUtils.getLastDayOfMonth(currentDate));
                        bean.setStarEmptyDate(currentDate);
                        list.add(bean);
                        orderlist.add(bean);
                        taskBeanMap.put(currentDate, list);
                    }
                    // Collections.sort uses TaskBean's natural ordering to place the fillers among
                    // the tasks; putting under currentDate replaces any earlier load of the same
                    // month.
                    Collections.sort(orderlist);
                    taskBeanMap.put(currentDate, orderlist);
                    adapter.setNewData(getNearDate(currentDate));
                } else if ("1004".equals(data.getCode())) {
                    // Code "1004" shows the server message and forces the user out to the login
                    // page.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(data.getCode())) {
                    // Code "1005" only shows the message; stored months and the list stay as they
                    // were.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                } else {
                    // Any other code stores a retry row for the month, as onError does, and shows
                    // the server message.
                    List<TaskBean> list = new ArrayList<>();
                    TaskBean bean = new TaskBean();
                    bean.setName("点击重试");
                    bean.setLoadType(10);
                    bean.setDate(DateTimeUtils.getLastDayOfMonth(currentDate));
                    bean.setStarEmptyDate(currentDate);
                    list.add(bean);
                    taskBeanMap.put(currentDate, list);
                    adapter.setNewData(getNearDate(currentDate));
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                }
            }
        });
    }

    /**
     * Joins all stored months' rows in key order, so the adapter always gets the full list of
     * loaded months.
     */
    private List<TaskBean> getNearDate(String currentDate) {
        List<TaskBean> lastDateList = new ArrayList<>();
        for (String key : taskBeanMap.keySet()) {
            lastDateList.addAll(taskBeanMap.get(key));
        }
        return lastDateList;
    }


    /**
     * 查找自己的信息
     */
    private void getPermUser() {
        // With no stored user nothing changes.
        User user = LoginUtil.getUserInfo(mContext);
        UserBean userBean = new UserBean();
        if (user != null) {
            userBean.setAvatar_url(user.getAvatar_url_small());
            userBean.setNickname(user.getLogin_nickname());
            // The pile shows only the signed-in user and selectIds preselects them in the picker;
            // params is not touched, so the list filter stays as it was.
            userBean.setUser_id(Integer.parseInt(user.getLogin_user_id()));
            follow_list.clear();
            follow_list.add(userBean);
            initCopyUser();
            selectIds.clear();
            selectIds.add(user.getLogin_user_id());
        }
    }

    /**
     * Redraws the pile layout from follow_list; called after each change to that list.
     */
    private void initCopyUser() {
        //设置抄送人头像
        pileLayout.setPileLayoutUserBean(follow_list, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; EventBus refuses to register the same subscriber
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听个人信息返回
     */
    @Subscribe
    public void onUpadteUserinfo(OnUpdateUserInfoEvent event) {
        // Updates nickname and avatar on each follow_list entry whose id equals the event user's
        // parsed id, then redraws; other entries stay as they are.
        User user = event.getUser();
        for (UserBean userBean : follow_list) {
            if (userBean.getUser_id() == Integer.parseInt(user.getLogin_user_id())) {
                userBean.setNickname(user.getLogin_nickname());
                userBean.setAvatar_url(user.getAvatar_url());
            }
        }
        initCopyUser();
    }


    @Override
    public String getPageId() {
        // Page id passed to analytics, as in the onPageEnd call made before each refresh.
        return "page_tab_todo_task";
    }
}
