/*
 * Shows a paged, pull-to-refresh list of sites (工地). The list has a horizontal strip of status
 * filters and a popup for choosing the sort order. onCreate builds the shared RequestParams and
 * the views. Every way of loading data goes through getSiteListData: filter taps, sort choices,
 * pull gestures, the delayed first load and EventBus update events. That method writes page,
 * sort_type and status into the params, copies them into eventData for analytics and requests the
 * project list. Responses replace or append rows, and the method switches the swipe direction
 * between TOP and BOTH depending on whether every row has been loaded.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.callback.WJOnSelectListener;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.RvHorizontalAdapter;
import com.quavarix.dyrsty.pages.adapter.SiteListAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.widget.WJPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * @Description:全部工地
 */
public class SiteListActivity extends AppBaseActivity {

    /**
     * Page tag passed to SiteMapActivity when the map button in the head view opens it from this
     * list.
     */
    public static final String PAGE_ALL_SITE = "page_all_site";
    private EmptyView emptyView;

    /**
     * Starts the screen with no extras; onCreate builds all of its state.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SiteListActivity.class);
        context.startActivity(intent);
    }

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvBuildingList;
    private SiteListAdapter siteListAdapter;
    /**
     * Request parameters shared by every load; "page" is changed in place by each request and
     * moved back by a failed load-more.
     */
    private RequestParams params;
    private View listHeaderView;
    private TextView tvTotal;
    private TextView tvSort;
    private RecyclerView rvSiteType;
    private RvHorizontalAdapter horizontalAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Status filter sent as "status"; "0" matches the 全部 item with id 0 that is put first in the
     * horizontal strip.
     */
    private String paramStatus = "0";
    /**
     * Sort type sent as "sort_type"; "1" is 按创建时间, which matches the header's starting label, and
     * "2" is 按更新时间.
     */
    private String paramSortType = "1";
    /**
     * Dictionary of status items; stays null until a cached "project_status" config exists.
     */
    private ClueConfig projectStatusItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_site);
        // Registered before the views are built so onUpdateListEvent can receive events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews passes projectStatusItems to the list
        // adapter and to the status strip.
        initParams();
        initViews();
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        // Reads the cached status dictionary; when it is absent, the config list is fetched and
        // the Runnable reads the cache again and reassigns the field.
        projectStatusItems = AppDictSPUtil.getConfigItemByColumn(this, "project_status");
        if (projectStatusItems == null) {
            GeneralServiceBiz.getInstance(SiteListActivity.this)
                    .getConfigList(new Runnable() {

                        @Override
                        public void run() {
                            projectStatusItems = AppDictSPUtil.getConfigItemByColumn(SiteListActivity.this, "project_status");

                        }
                    });
        }
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("工地");
        headView.setLeftBtn(R.mipmap.arrow_left,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        headView.setRightOneBtn(R.mipmap.ic_ditu,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 地图找工地
                        SiteMapActivity.startActivity(SiteListActivity.this, PAGE_ALL_SITE);
                    }
                });
    }

    private void initViews() {
        initHeadView();
        // 初始化头部view
        initListHeaderView();
        // 初始化横向滚动rv
        initHorizontalRvList();
        // 工地list
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        rvBuildingList = (RecyclerView) findViewById(R.id.rv_building_list);
        rvBuildingList.setLayoutManager(new LinearLayoutManager(this));
        siteListAdapter = new SiteListAdapter(projectStatusItems);
        rvBuildingList.setAdapter(siteListAdapter);
        // 空布局
        emptyView = new EmptyView(this);
        siteListAdapter.setEmptyView(emptyView);
        // 刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // TOP pulls reload page 1 and other directions load the next page; the page-end analytics
        // call sends the eventData left by the previous request, before getSiteListData overwrites
        // it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                getSiteListData(direction);
            }
        });
        // The first load runs 500 ms later through the refresh layout's post queue rather than
        // being called directly.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        siteListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing example: status 1 with plan_status 10 only shows the not-published
                // toast; otherwise plan_step 0 opens step 2 of creation, 1 opens step 3, and any
                // other value opens the detail page.
                ProjectInfoBean projectInfoBean = (ProjectInfoBean) siteListAdapter.getItem(position);
                if(projectInfoBean.getStatus() == 1 && projectInfoBean.getPlan_status() == 10){
                    ToastView.showAutoDismiss(SiteListActivity.this,getResources().getString(R.string.site_not_publish));
                    return;
                }
                if (projectInfoBean.getPlan_step() == 0) {//未发布，需要完善 0,
                    CreateSiteStep2Activity.startActivity(SiteListActivity.this, projectInfoBean.getId() + "");
                } else if (projectInfoBean.getPlan_step() == 1) {
                    CreateSiteStep3Activity.startActivity(SiteListActivity.this, projectInfoBean.getId() + "");
                } else {
                    SiteDetailActivity.startActivity(SiteListActivity.this, projectInfoBean.getId());
                }
            }
        });
    }

    /**
     * 初始化头部view
     */
    private void initListHeaderView() {
        // Inflated without a parent; the adapter shows it only after a successful response whose
        // total is not zero.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_header_list, null);
        tvTotal = (TextView) listHeaderView.findViewById(R.id.tv_total);
        tvSort = (TextView) listHeaderView.findViewById(R.id.tv_sort);
        tvSort.setText("按创建时间");
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });
    }

    /**
     * 初始化横向滚动rv
     */
    private void initHorizontalRvList() {
        rvSiteType = (RecyclerView) findViewById(R.id.rv_site_type);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSiteType.setLayoutManager(layoutManager);
        horizontalAdapter = new RvHorizontalAdapter(this);
        rvSiteType.setAdapter(horizontalAdapter);
        horizontalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Scrolls by half the gap between two children's left edges, with child indexes
                // taken relative to the first visible position; for first 0, last 5 and tap 1, it
                // compares children 1 and 4.
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                View phoneChild1 = rvSiteType.getChildAt(position - firstItem);
                View phoneChild2 = rvSiteType.getChildAt(lastItem - position);
                int left1 = phoneChild1.getLeft();
                int left2 = phoneChild2.getLeft();
                rvSiteType.smoothScrollBy(((left1 - left2) / 2), 0);
                horizontalAdapter.setPoisition(position);
                // The tapped item's id becomes the status filter, so 全部 sends "0", and the list
                // reloads from page 1.
                paramStatus = horizontalAdapter.getItem(position).getId() + "";
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        // Uses the dictionary's items, or an empty list when it is null; 全部 with id 0 is inserted
        // first, so the strip always has at least one entry, and index 0 is selected to match
        // paramStatus "0".
        List<Item> items = projectStatusItems != null ? projectStatusItems.getItems() : new ArrayList<Item>();
        Item defaultItem = new Item();
        defaultItem.setId(0);
        defaultItem.setName("全部");
        items.add(0, defaultItem);
        horizontalAdapter.setNewData(items);
        horizontalAdapter.setPoisition(0);
    }

    /**
     * 显示排序
     */
    private void showSortDialog() {
        WJPopWindow popWindow = new WJPopWindow(SiteListActivity.this);
        popWindow.setData(initOrderData(), new WJOnSelectListener() {
            @Override
            public void onSelectItem(int position) {
                // The label and paramSortType are taken from the list initOrderData builds at that
                // position, then the list reloads from page 1 with the new sort.
                for (FilterItem bean : initOrderData()) {
                    bean.setCheck(false);
                }
                initOrderData().get(position).setCheck(true);
                tvSort.setText(initOrderData().get(position).getName());
                paramSortType = initOrderData().get(position).getId();
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }

            @Override
            public void onCancelItem(int position) {

            }
        });
        popWindow.show(tvSort);
    }

    /**
     * 获取排序方式数据
     */
    private ArrayList<FilterItem> initOrderData() {
        // Builds a new two-entry list on every call, with each checked flag taken from the current
        // paramSortType, so the popup always marks the sort in use.
        ArrayList<FilterItem> list = new ArrayList<>();
        list.add(new FilterItem("按创建时间", "1", "1".equals(paramSortType)));
        list.add(new FilterItem("按更新时间", "2", "2".equals(paramSortType)));
        return list;
    }

    private void getSiteListData(final SwipyRefreshLayoutDirection direction) {
        // TOP shows the spinner if it is not already running and resets page to "1"; any other
        // direction increments the stored page, for example "3" becomes "4".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            Integer page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(++page));
        }
        // Records the page this request asked for, so onError can tell whether a later request has
        // changed it since.
        final String requestedPage = params.get("page");
        params.put("sort_type", paramSortType);
        params.put("status", paramStatus);
        // Copies every request parameter into eventData, which the next onPageEnd call sends.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(SiteListActivity.this)
                .getProjectList(params, new Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                        // Moves the page back only for a failed load-more that no later request
                        // has superseded; if "4" fails while page is still "4", it becomes "3" and
                        // the next pull asks for page 4 again, but a reset to "1" by a TOP load is
                        // left alone.
                        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
                            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectInfoBean>> response) {
                        // "1000" is success; "1004" shows the message and forces an exit to login;
                        // every other code only shows the response description.
                        if ("1000".equals(response.getCode())) {
                            int total = response.getData().getTotal();
                            if (!TextUtils.isEmpty(String.valueOf(total))) {
                                tvTotal.setText(getResources().getString(R.string.total_site, total));
                                // The total line and the header appear only when the server
                                // reports at least one site.
                                if (total == 0) {
                                    siteListAdapter.removeHeaderView(listHeaderView);
                                } else {
                                    siteListAdapter.setHeaderView(listHeaderView);
                                }
                            }
                            // A TOP load replaces the rows; a load-more appends them and ends the
                            // adapter's load-more state.
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                siteListAdapter.setNewData(response.getData().getList());
                            } else {
                                siteListAdapter.addData(response.getData().getList());
                                siteListAdapter.loadMoreComplete();
                            }
                            // Example: total 50 with 48 loaded keeps BOTH so a bottom pull fetches
                            // more; at 50 only TOP remains.
                            if (siteListAdapter.getData().size() == response.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // With no rows, the empty view gets its image and subtitle; onError
                            // has already switched it to the network-error view.
                            if (siteListAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无相关内容");
                            }
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(SiteListActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateListEvent(OnUpdateListEvent event) {
        // Only events of type 4 reload the list from page 1; events of any other type are ignored.
        if (event.getType() == 4) {
            // 刷新工地列表
            getSiteListData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public String getPageId() {
        // Page id given to the analytics calls, such as onPageEnd in the refresh listener.
        return "page_site_all_list";
    }
}
