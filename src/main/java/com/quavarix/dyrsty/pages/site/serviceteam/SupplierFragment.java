/*
 * Lists the suppliers of one project in a pull-to-refresh RecyclerView, with a spacer header and
 * an empty view. initView builds the header, reads the project id from the arguments, wires the
 * adapter and a call button on each row, then schedules a first load 500 ms later. getSupplierDate
 * requests pages of 24 entries. A top refresh replaces the adapter's data, and any other direction
 * appends to it. A failed call switches the empty view to a network error. Server codes other than
 * "1000" are shown as toasts, and "1004" also forces a new login.
 */
package com.quavarix.dyrsty.pages.site.serviceteam;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.SupplierBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.SupplierAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.util.List;

import rx.Observer;

/**
 * 供应商Page
 */
public class SupplierFragment extends AppBaseFragment {

    private SupplierAdapter supplierAdapter;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Read from the "site_id" argument and sent as "project_id".
     */
    private int projectId;
    /**
     * Spacer header, inflated before the adapter exists so it can be added as soon as the adapter
     * is set.
     */
    private LinearLayout listHeaderView;
    /**
     * The adapter's empty view, which shows a network error after a failed call and an empty icon
     * and text after a successful empty reply.
     */
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rv_list;
    }

    @Override
    public String getPageId() {
        return "page_supplier";
    }

    @Override
    protected void initView(View view) {
        // Must come before addHeaderView below, which needs the inflated header.
        initListHeaderView();
        projectId = getArguments().getInt("site_id");
        swipyContainer = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Passes the gesture direction on, so the load knows whether to replace or append.
                getSupplierDate(direction);
            }
        });
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        supplierAdapter = new SupplierAdapter();
        rvList.setAdapter(supplierAdapter);
        emptyView = new EmptyView(mContext);
        // The empty view and the header are both attached to the adapter, which keeps the spacer
        // at the top of the list.
        supplierAdapter.setEmptyView(emptyView);
        supplierAdapter.addHeaderView(listHeaderView);
        supplierAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_call_phone:
                        AppUtils.callPhone(mContext,
                                ((SupplierBean) supplierAdapter.getData().get(position)).getPhone());

                        break;

                }
            }
        });
        // The first load runs 500 ms later as a top refresh, so it shows the spinner and replaces
        // any data.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupplierDate(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * Inflated with a null parent; the adapter's header container hosts it.
     */
    private void initListHeaderView() {
        listHeaderView = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.view_space_top, null);
    }

    private void getSupplierDate(final SwipyRefreshLayoutDirection direction) {
        RequestParams requestParams = new RequestParams();
        // Page starts at "1" with a page size of 24; the direction check below then sets the page
        // that is sent.
        requestParams.put("page", "1");
        requestParams.put("page_size", 24 + "");
        requestParams.put("project_id", projectId + "");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Only a top refresh turns the spinner on here, and only when no gesture has already
            // shown it.
            if (!swipyContainer.isRefreshing()) swipyContainer.setRefreshing(true);
            requestParams.put("page", "1");
        } else {
            requestParams.put("page", String.valueOf(Integer.parseInt(requestParams.get("page")) + 1));
        }
        GeneralServiceBiz.getInstance(mContext).getSupplierList(requestParams,
                new Observer<BaseResponse<List<SupplierBean>>>() {
                    @Override
                    public void onCompleted() {
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<List<SupplierBean>> baseResponse) {
                        if ("1000".equals(baseResponse.getCode())) {
                            // A top refresh replaces the list; any other direction appends the
                            // page and ends the adapter's load-more state.
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                supplierAdapter.setNewData(baseResponse.getData());
                            } else {
                                supplierAdapter.addData(baseResponse.getData());
                                supplierAdapter.loadMoreComplete();
                            }
                            // Checked after either branch, so any successful reply that leaves the
                            // list empty shows the empty icon and text.
                            if (supplierAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无相关内容");
                            }
                        } else if ("1004".equals(
                                baseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseResponse.getDescription());
                            // Forces a new login after showing the server's description.
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (
                                "1005".equals(baseResponse.getCode
                                        ())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseResponse.getDescription());
                        }
                    }
                });
    }
}
