/*
 * Shows one project's repair and warranty records as a paged list with pull-to-refresh and a
 * button that opens the add screen. initView reads the fragment arguments into a shared
 * RequestParams, wires both swipe directions to getWarrantList, and starts the first load after a
 * short delay. getWarrantList treats the "page" entry of those params as the paging cursor: a top
 * refresh resets it to 1, any other direction advances it, and rollBackPage undoes an advance that
 * failed. Successful responses either replace or extend the adapter data, and that data decides
 * whether bottom loading stays enabled. Event-bus events trigger reloads or update the site name;
 * the fragment registers in onCreate and unregisters in onDestroy.
 */
package com.quavarix.dyrsty.pages.site.decoratefile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectWarrantBean;
import com.quavarix.dyrsty.callback.OnSiteNameEvent;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.RepairInfoAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.AddRepairInfoActivity;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class RepairInfoFragment extends AppBaseFragment {

    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Built once in initParams and reused by every request; its "page" entry is the only paging
     * state, and both the response handlers and rollBackPage read it.
     */
    private RequestParams params;
    private RecyclerView rvList;
    private RepairInfoAdapter repairInfoAdapter;
    private EmptyView emptyView;
    WJBlueButton wjAddRepairInfo;

    /**
     * Stays 0 when there are no arguments, and is then sent as "0".
     */
    private int projectId;
    private String siteName;

    @Override
    public String getPageId() {
        return "page_archives_fix";
    }

    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("site_id");
            siteName = bundle.getString("site_name");
        }
        params = new RequestParams();
        params.put("page", "1");
        // Each page asks the server for 24 items, so bottom loading advances in steps of 24
        // records.
        params.put("page_size", "24");
        params.put("project_id", projectId + "");
    }

    @Override
    protected void initView(final View view) {
        initParams();

        mSwipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                getWarrantList(direction);
            }
        });

        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        rvList.setBackgroundColor(mContext.getResources().getColor(R.color.color_f4f4f4));
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        repairInfoAdapter = new RepairInfoAdapter();
        rvList.setAdapter(repairInfoAdapter);

        emptyView = new EmptyView(mContext);
        repairInfoAdapter.setEmptyView(emptyView);

        wjAddRepairInfo = (WJBlueButton) view.findViewById(R.id.wj_add_repair_info);
        wjAddRepairInfo.setText("添加");
        wjAddRepairInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddRepairInfoActivity.startActivity(mContext, projectId,siteName);
            }
        });

        // The first load runs 500 ms later on the refresh layout's message queue, as a top
        // refresh, so the spinner shows and paging starts at page 1.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWarrantList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }


    private void getWarrantList(final SwipyRefreshLayoutDirection direction) {
        // A top pull resets the cursor to "1" and turns the spinner on if it isn't already on; any
        // other direction advances it, for example from "2" to "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Captured so rollBackPage can tell whether another call has changed the cursor since this
        // request was sent.
        final String requestedPage = params.get("page");
        //数据统计
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }

        GeneralServiceBiz.getInstance(mContext).getProjectWarrantList(params, new Observer<BaseResponse<BaseListResponseData<ProjectWarrantBean>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(final Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                rollBackPage(direction, requestedPage);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectWarrantBean>> baseResponse) {
                // Any code other than "1000" undoes the page advance, so the next bottom pull asks
                // for the same page again.
                if (!"1000".equals(baseResponse.getCode())) {
                    rollBackPage(direction, requestedPage);
                }
                if ("1000".equals(baseResponse.getCode())) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        repairInfoAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        repairInfoAdapter.addData(baseResponse.getData().getList());
                        repairInfoAdapter.loadMoreComplete();
                    }
                    // Once the loaded count reaches the server total, only top refresh stays
                    // enabled. Example: with a total of 30, page 1 gives 24 items and keeps BOTH;
                    // page 2 brings the count to 30 and switches to TOP.
                    if (repairInfoAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // With no rows, the empty view gets its image and subtitle and the list has no
                    // top padding; otherwise the list gets a 10 dp top gap.
                    if (repairInfoAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("没有保修信息");
                        rvList.setPadding(0, 0, 0, 0);
                    } else {
                        rvList.setPadding(0, DensityUtil.dp2px(mContext, 10), 0, 0);
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });


        // Runs on every list load and queries button permissions for this project. The add button
        // is made visible only when "project_guarantee_fix_add" is returned; nothing here hides it
        // again.
        new PagePermButton(mContext, PagePermButton.PAGE_ID_GUARANTEED_INFO, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonBeanList) {
                for (PageButtonBean.ButtonListBean buttonListBean : buttonBeanList) {
                    switch (buttonListBean.getIdentifier()) {
                        case "project_guarantee_fix_add": {
                            wjAddRepairInfo.setVisibility(View.VISIBLE);
                        }
                        break;

                    }
                }
            }
        });
    }


    /**
     * Only bottom loads are rolled back, and only while the cursor still equals the failed page,
     * so a top refresh that reset it to "1" in between is kept. Example: page "3" fails while the
     * cursor is still "3", so the cursor goes back to "2".
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage.equals(params.get("page"))) {
            params.put("page", String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event types 0 and 1 both reload from page 1; any other type is ignored.
     */
    @Subscribe
    public void onUpdateProjectInfo(OnUpdateListEvent onUpdateProjectInfoEvent) {
        if (onUpdateProjectInfoEvent.getType() == 1) {
            getWarrantList(SwipyRefreshLayoutDirection.TOP);
        }

        if (onUpdateProjectInfoEvent.getType() == 0) {
            getWarrantList(SwipyRefreshLayoutDirection.TOP);
        }
    }

    @Subscribe
    public void onSiteName(OnSiteNameEvent onSiteNameEvent) {
        // Keeps the name current for the add button, which passes siteName to the add screen when
        // it is clicked.
        siteName = onSiteNameEvent.getSiteName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_repair_info;
    }
}
