/*
 * Shows one project change record: a header with the site name, description, date, optional cost
 * and delay, and an image carousel, above a paged list of readers. onCreate builds the request
 * parameters, the title bar and the list, then posts a first load that calls fetchData for the
 * header and fetchReaderList(TOP) for the first reader page. A pull from the top reloads both. A
 * pull from the bottom only asks for the next reader page. requestParams is shared by every reader
 * request: its "page" entry is raised before a load-more call and lowered again by
 * restorePreviousPage when that call fails. data holds the last fetched change and is read by the
 * site row and banner click handlers.
 */
package com.quavarix.dyrsty.pages.workbench.change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.pages.banner.ConvenientBanner;
import com.haopinjia.base.common.pages.banner.holder.CBViewHolderCreator;
import com.haopinjia.base.common.pages.banner.listener.OnItemClickListener;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectChange;
import com.quavarix.dyrsty.bean.Reader;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ChangeDetailAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.banner.BannerItemBean;
import com.quavarix.dyrsty.widget.banner.NetworkImageHolderView;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Opened through the static startActivity below, which passes the change id under the "project_id"
 * extra.
 */
public class ChangeDetailActivity extends AppBaseActivity {

    private Context mContext;
    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Reader list query reused across pages; "page" is stored as a string and parsed back to int
     * whenever it is stepped.
     */
    private RequestParams requestParams;
    private ChangeDetailAdapter changeDetailAdapter;
    /**
     * Read from the "project_id" extra, defaulting to 0 when absent; sent as "id" for the header
     * and as "object_id" for the reader list.
     */
    private int projectChangeId;
    private EmptyView emptyView;
    /**
     * Latest change from fetchData; null until a "1000" response arrives, so both click handlers
     * check it before use.
     */
    private ProjectChange data;
    private View rlConvenientBannerPanel;
    private ConvenientBanner convenientBanner;
    private TextView tvMallLoopCount;
    private WJSingleRowView wjsrvChangeDetailSite;
    private TextView tvChangeDetailContent;
    private TextView tvChangeDetailDate;
    private TextView tvChangeDetailMoney;
    private TextView tvChangeDetailPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must provide head_view, swipy_container and recycler_view, which the later
        // lookups cast to fixed types.
        setContentView(R.layout.layout_refresh_recycler_view);
        // initParams must run before initView, because the load posted there reads requestParams
        // and projectChangeId.
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        // 创建并设置请求参数
        requestParams = new RequestParams();
        // Every reader request asks for 24 items; paging starts at page 1.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");

        // 接收工程ID
        projectChangeId = this.getIntent().getIntExtra("project_id", 0);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("变更详情");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // 设置下拉刷新控件
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme,
                R.color.color_theme);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        // Only a top pull refreshes the header; a bottom pull loads the next
                        // reader page only.
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // 同步更新变更信息
                            fetchData();
                        }
                        // 同步已读人员列表分页信息
                        fetchReaderList(direction);
                    }
                });

        // 装配RecyclerView
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 禁止嵌套滑动
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        changeDetailAdapter = new ChangeDetailAdapter();
        mRecyclerView.setAdapter(changeDetailAdapter);
        // 初始化显示EmptyView
        emptyView = new EmptyView(mContext);
        // The empty view is shown by the adapter when the reader list has no items; fetch errors
        // and the no-reader case reuse it.
        changeDetailAdapter.setEmptyView(emptyView);
        // 不满一页时禁用加载更多
        changeDetailAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // 添加列表头部
        initRecyclerHead();
        // The first load runs from the message queue after initView returns, so the header views
        // from initRecyclerHead exist before any response fills them.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
                fetchReaderList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initRecyclerHead() {
        // Inflated without a parent so the adapter can attach it as the list header.
        LinearLayout view = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_project_change_detail_head, null);
        rlConvenientBannerPanel = view.findViewById(R.id.rl_convenientBanner_panel);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        tvMallLoopCount = (TextView) view.findViewById(R.id.tv_mall_loop_count);
        wjsrvChangeDetailSite = (WJSingleRowView) view.findViewById(R.id.wjsrv_change_detail_site);
        tvChangeDetailContent = (TextView) view.findViewById(R.id.tv_change_detail_content);
        tvChangeDetailDate = (TextView) view.findViewById(R.id.tv_change_detail_date);
        tvChangeDetailMoney = (TextView) view.findViewById(R.id.tv_change_detail_money);
        tvChangeDetailPeriod = (TextView) view.findViewById(R.id.tv_change_detail_period);
        // 把头部添加给RecyclerView
        changeDetailAdapter.setHeaderView(view);
        // 设置显示头部时需要显示EmptyView
        changeDetailAdapter.setHeaderAndEmpty(true);
        wjsrvChangeDetailSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the site page only once data has loaded with a positive project_id;
                // otherwise the tap does nothing.
                if (data!=null&&data.getProject_id()>0){
                    SiteDetailActivity.startActivity(ChangeDetailActivity.this,data.getProject_id());
                }
            }
        });
    }

    private void fetchData() {
        RequestParams para = new RequestParams();
        para.put("id", String.valueOf(projectChangeId));

        // Each request parameter, here only "id", is also copied into the inherited eventData map.
        for (String key : para.keySet()) {
            eventData.put(key, para.get(key));
        }

        GeneralServiceBiz.getInstance(this).getProjectChangeInfo(para, new Observer<BaseResponse<ProjectChange>>() {
            @Override
            public void onCompleted() {
                // Both fetches clear the indicator on their own; whichever finishes first hides it
                // while the other may still be running.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<ProjectChange> result) {
                // Only "1000" updates the header. "1004" shows the message and calls
                // LoginActivity.startActivityForceExit. Every other code only shows the response
                // description.
                if ("1000".equals(result.getCode())) {
                    data = result.getData();

                    if (data != null) {
                        wjsrvChangeDetailSite.setLeftText(data.getProject_name());
                        tvChangeDetailContent.setText(data.getDescription());
                        tvChangeDetailDate.setText(DateUtils.getYMD(data.getAdd_date()));
                        // The cost row is hidden when the value is empty or exactly "0". The check
                        // compares strings, so "0.00" would still show as "费用¥0.00".
                        if (!TextUtils.isEmpty(data.getCost()) && !"0".equals(data.getCost())) {
                            tvChangeDetailMoney.setVisibility(View.VISIBLE);
                            tvChangeDetailMoney.setText(String.format("费用¥%1$s", data.getCost()));
                        } else {
                            tvChangeDetailMoney.setVisibility(View.GONE);
                        }
                        // Same rule for the delay: "5" shows "工期5天", while empty or "0" hides the
                        // row.
                        if (!TextUtils.isEmpty(data.getDelay_time()) && !"0".equals(data.getDelay_time())) {
                            tvChangeDetailPeriod.setVisibility(View.VISIBLE);
                            tvChangeDetailPeriod.setText(String.format("工期%1$s天", data.getDelay_time()));
                        } else {
                            tvChangeDetailPeriod.setVisibility(View.GONE);
                        }
                    }

                    // One banner item per image, using its large path. A null image list gives an
                    // empty list, which makes initBanner hide the panel.
                    List<BannerItemBean> list = new ArrayList<>();
                    if (data != null && data.getImage() != null) {
                        for (PhotoQualityBean photoQualityBean : data.getImage()) {
                            BannerItemBean bannerItemBean = new BannerItemBean();
                            bannerItemBean.setPic(photoQualityBean.getPath_big());
                            list.add(bannerItemBean);
                        }
                    }

                    initBanner(list);
                    int count = list.size();
                    // With three images the counter starts at "1/3". With none, the counter's
                    // visibility is left as it was.
                    if (count > 0) {
                        tvMallLoopCount.setVisibility(View.VISIBLE);
                        tvMallLoopCount.setText("1/" + count);
                    }
                } else if ("1004".equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(ChangeDetailActivity.this);
                } else if ("1005".equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    private void fetchReaderList(final SwipyRefreshLayoutDirection direction) {
        // A top pull restarts at page "1"; a bottom pull steps forward first, for example "2"
        // becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // 更新当前页码
            requestParams.put("page", "1");
        } else {
            // 下一页
            int currentPage = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(currentPage + 1));
        }

        // 已读人员列表
        requestParams.put("object_type", "3");
        requestParams.put("object_id", String.valueOf(projectChangeId));
        GeneralServiceBiz.getInstance(this).getReadListData(requestParams, new Observer<BaseResponse<BaseListResponseData<Reader>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Undoes the page step of a failed load-more, so the next pull from the bottom
                // asks for the same page again.
                restorePreviousPage(direction);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Reader>> result) {
                // Any code other than "1000" also rolls the page back, before the message for that
                // code is shown.
                if (!"1000".equals(result.getCode())) {
                    restorePreviousPage(direction);
                }
                if ("1000".equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces the list. A bottom load appends and calls
                        // loadMoreComplete to end the adapter's load-more state.
                        changeDetailAdapter.setNewData(result.getData().getList());
                    } else {
                        changeDetailAdapter.addData(result.getData().getList());
                        changeDetailAdapter.loadMoreComplete();
                    }
                    // Once the loaded count equals the total, bottom pulls are switched off. With
                    // a total of 30: page 1 gives 24, so BOTH; page 2 adds 6, giving 30, so TOP.
                    // Only exact equality disables them.
                    if (changeDetailAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty result replaces the generic empty view with the detail icon and the
                    // "暂无已读人员" text.
                    if (changeDetailAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setApiErrorView("暂无已读人员");
                    }
                } else if ("1004".equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(ChangeDetailActivity.this);
                } else if ("1005".equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Acts only for non-top directions and never goes below page 1; for example a failed request
     * for page "3" restores "2".
     */
    private void restorePreviousPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int currentPage = Integer.parseInt(requestParams.get("page"));
            if (currentPage > 1) {
                requestParams.put("page", String.valueOf(currentPage - 1));
            }
        }
    }

    /**
     * A null or empty list hides the carousel panel and returns before any pages are set.
     */
    public void initBanner(final List<BannerItemBean> list) {
        if (list == null || list.size() == 0) {
            rlConvenientBannerPanel.setVisibility(View.GONE);
            return;
        }

        rlConvenientBannerPanel.setVisibility(View.VISIBLE);
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, list).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes data.getImage() directly; it matches because the
                // banner list was built from those images in the same order.
                if (null != data) {
                    PhotoPageActivity.startActivity(ChangeDetailActivity.this, data.getImage(), position, false);
                }
            }
        }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = list.size();
                if (count > 0) {
                    tvMallLoopCount.setVisibility(View.VISIBLE);
                    // Converts the zero-based page index to the one-based counter, so page 0 of 4
                    // shows "1/4".
                    tvMallLoopCount.setText((position + 1) + "/" + count);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 设置切换时间
        convenientBanner.startTurning(3000L);
    }

    @Override
    public String getPageId() {
        // Fixed page identifier returned to the base activity.
        return "page_project_change_detail";
    }

    /**
     * Static launcher; the id passed here is what initParams reads back as projectChangeId.
     */
    public static void startActivity(Context context, int projectId) {
        Intent intent = new Intent(context, ChangeDetailActivity.class);
        intent.putExtra("project_id", projectId);
        context.startActivity(intent);
    }
}
