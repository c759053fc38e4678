/*
 * Lists customers for return visits in a RecyclerView, loading them page by page with pull-down
 * refresh and pull-up load-more through SwipyRefreshLayout. The state argument picks IN_BUILD or
 * another state. That choice sets the request type ("1" or "4"), the status CustomerAdapter shows
 * and which of two sort lists the header's sort label offers. fetchData is the one loading path:
 * the first deferred load, swipes and sort picks all call it. It updates the shared requestParams,
 * copies them into eventData, and then either replaces or appends the adapter data. Tapping a row
 * opens the visit detail for that customer's project.
 */
package com.quavarix.dyrsty.pages.workbench.visit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Customer;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.callback.WJOnSelectListener;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.CustomerAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.widget.WJPopWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CompleteFragment extends AppBaseFragment {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays IN_BUILD when there are no arguments. If arguments exist but lack state_key, getInt
     * returns 0, which takes the non-IN_BUILD branch.
     */
    private int currentState = IN_BUILD;
    /**
     * Used for IN_BUILD; sortList2 is used for every other state. Both lists hold ids "1" and "2",
     * which are sent as order.
     */
    private ArrayList<FilterItem> sortList = new ArrayList<>();
    private ArrayList<FilterItem> sortList2 = new ArrayList<>();
    /**
     * Starts at "1", so initOrderData marks the first item of each list as checked.
     */
    private String order="1";
    /**
     * "1" for IN_BUILD and "4" for any other state, set in initParams and sent on every fetch.
     */
    private String type="1";
    private TextView tvTotal, tvSort;
    private View listHeaderView;
    private EmptyView emptyView;
    private CustomerAdapter completeAdapter;
    private RequestParams requestParams;
    private ClueConfig guaranteeStatus;
    private LinearLayout space;

    /**
     * Values passed in the fragment arguments under state_key.
     */
    public static final int IN_BUILD = 34;
    public static final int COMPLETED = 35;

    public static final String state_key="state";

    @Override
    protected void initView(View rootView) {
        // Order matters: initParams sets currentState, and initOrderData must fill both lists
        // before initListHeaderView reads get(0) from one of them.
        initParams();
        initOrderData();
        initListHeaderView();
        mSwipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Reports the page end with the current eventData before a new request changes it.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                mSwipeRefreshLayout.setRefreshing(true);
                fetchData(direction);
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        ClueConfig projectStatus = AppDictSPUtil.getConfigItemByColumn(mContext,
                "project_status");
        // Built with the project status dictionary and the guarantee status loaded in initParams.
        completeAdapter = new CustomerAdapter( projectStatus,guaranteeStatus);
        completeAdapter.setShowStatus(currentState);
        recyclerView.setAdapter(completeAdapter);
        // 设置空页面
        emptyView = new EmptyView(mContext);
        completeAdapter.setEmptyView(emptyView);

        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, and the detail screen receives
                // that customer's project id.
                List<Customer> items = completeAdapter.getData();
                CustomerVisitDetailActivity.startActivity(mContext,
                        items.get(position).getProject_id());
            }
        });
        // Runs the first load from the top on the UI thread after initView returns, rather than
        // inside it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        guaranteeStatus = AppDictSPUtil.getConfigItemByColumn(mContext,
                "guarantee_status");
        if (guaranteeStatus == null) {
            guaranteeStatus = AppDictSPUtil.getConfigItemByColumn(mContext,
                    "guarantee_status");
        }

        Bundle bundle = getArguments();
        if(bundle!=null){
            currentState = bundle.getInt(state_key);
            if (currentState == IN_BUILD) {
                type = "1";
            }else {
                type = "4";
            }
        }
    }

    private void initListHeaderView() {
        // Inflated without a parent and added to the adapter only once a refresh returns a
        // non-zero total; space is a spacer added and removed with it.
        listHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_list, null);
        space= (LinearLayout) LinearLayout.inflate(mContext,R.layout.view_space_top, null);
        tvTotal = (TextView) listHeaderView.findViewById(R.id.tv_total);
        tvSort = (TextView) listHeaderView.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        // The label starts as the first item name of whichever list matches the state.
        if (currentState == IN_BUILD){
            tvSort.setText(sortList.get(0).getName());
        }else {
            tvSort.setText(sortList2.get(0).getName());
        }

    }

    // 筛选选择框
    private void showSortDialog() {
        // Picks the list for the current state; finalTemp exists because the anonymous listener
        // can capture only an effectively final local.
        ArrayList<FilterItem> temp=new ArrayList<>();
        if (currentState == IN_BUILD){
            temp=sortList;
        }else {
            temp=sortList2;
        }
        WJPopWindow wjPopWindow = new WJPopWindow(getActivity());
        final ArrayList<FilterItem> finalTemp = temp;
        wjPopWindow.setData(temp, new WJOnSelectListener() {
            @Override
            public void onSelectItem(int index) {
                // Single choice: all checks are cleared and the chosen one is set. The list
                // objects persist, so the mark carries over when the dialog is reopened. The
                // chosen id becomes order and the list reloads from page 1.
                for (FilterItem sort : finalTemp) {
                    sort.setCheck(false);
                }

                finalTemp.get(index).setCheck(true);
                tvSort.setText(finalTemp.get(index).getName());
                order= finalTemp.get(index).getId();
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }

            @Override
            public void onCancelItem(int index) {

            }
        });
        wjPopWindow.show(tvSort);
    }

    /**
     * Check flags come from the current order, so with the default "1" each list starts with its
     * first item checked.
     */
    private void initOrderData() {
        // 初始化排序筛选数据
        sortList.add(new FilterItem("最后回访时间", "1", "1".equals(order)));
        sortList.add(new FilterItem("开工时间", "2", "2".equals(order)));
        sortList2.add(new FilterItem("完工时间", "1", "1".equals(order)));
        sortList2.add(new FilterItem("保修状态", "2", "2".equals(order)));
    }
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // 获取data数据
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // TOP resets the page to 1; any other direction adds one, e.g. "3" becomes "4". The
            // page is advanced before the request and stepped back if the request fails.
            requestParams.put("page", "1");
        } else {
            String pageSTR = requestParams.get("page");
            int page = Integer.parseInt(pageSTR);
            requestParams.put("page", String.valueOf((page + 1)));
        }

        // type and order are written on every call, so a new sort choice reaches the next request.
        requestParams.put("type", type);
        requestParams.put("order",order);

        // 设置事件曝光数据
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }

        GeneralServiceBiz.getInstance(mContext).getProjectCustomerList(requestParams, new Observer<BaseResponse<BaseListResponseData<Customer>>>() {
            @Override
            public void onCompleted() {
                // Also cleared in onError, because an Observable ends with either onCompleted or
                // onError, not both.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    int page = Integer.parseInt(requestParams.get("page"));
                    requestParams.put("page", String.valueOf(page - 1));
                }
                // Gives the failure to the adapter's empty view for display.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Customer>> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Total is the server's count over all pages, not the size of this page.
                    int total = baseResponse.getData().getTotal();
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // 刷新获取到的数据
                        completeAdapter.setNewData(baseResponse.getData().getList());
                        if (!TextUtils.isEmpty(total + "")) {
                            tvTotal.setText(getResources().getString(R.string.total_customer, total));
                            // A zero total removes the header and spacer. Otherwise they are added
                            // only while the header has no parent, so repeated refreshes add them
                            // once: the first refresh with total 30 adds both, and later refreshes
                            // skip.
                            if(total==0){
                                completeAdapter.removeHeaderView(listHeaderView);
                                completeAdapter.removeHeaderView(space);
                            }else if (listHeaderView.getParent() == null) {
                                completeAdapter.addHeaderView(listHeaderView);
                                completeAdapter.addHeaderView(space);
                            }

                        }
                    } else {
                        // 加载更多的数据
                        completeAdapter.addData(baseResponse.getData().getList());
                        completeAdapter.loadMoreComplete();
                    }
                    // 全部加载完时只允许下拉刷新
                    if (completeAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // 设置空页面
                    if (completeAdapter.getData().size() == 0) {
                        // Shown only when no rows exist after this response, whether it was a
                        // refresh or a load-more.
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setApiErrorView("暂无相关内容");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    // 请重新登录code
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    // 跳转到登录页面
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    // Codes 1005 and any other non-success code only show the description; the
                    // spinner is still stopped by onCompleted.
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());

                } else {
                    // 其他状态
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout holding swipy_container and recycler_view, both looked up in initView.
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    public String getPageId() {
        // Page id used in onPageEnd reporting and analytics.
        return "page_custom_visit_list";
    }
}
