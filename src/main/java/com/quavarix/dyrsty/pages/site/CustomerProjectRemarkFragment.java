/*
 * Lists the reviews of one project, with pull-to-refresh and pull-up paging. initParam reads the
 * project id from the "bundle" argument into a shared params object, and initView wires the
 * refresh layout and adapter and schedules the first top refresh. getProjectRemarkList resets or
 * advances the page number before each request. rollbackPage undoes an advance when a load-more
 * fails, so the next pull asks for the same page again. The server's total decides whether bottom
 * paging stays enabled.
 */
package com.quavarix.dyrsty.pages.site;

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
import com.quavarix.dyrsty.bean.ProjectRemarkBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.ProjectRemarkAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import rx.Observer;

/**
 * Function: 评价管理（客户管理）：项目评价
 */
public class CustomerProjectRemarkFragment extends AppBaseFragment {
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Paging params shared across requests; "page" is the only value changed after initParam.
     */
    private RequestParams params;
    private EmptyView emptyView;

    private ProjectRemarkAdapter remarkAdapter;
    /**
     * Read from the "bundle" argument; it stays 0 when the fragment has no arguments.
     */
    private int projectId;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rv_list;
    }

    @Override
    protected void initView(View rootView) {
        // Params must exist before the refresh listener or the delayed first load can run.
        initParam();
        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectRemarkList(direction);
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_list);
        recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f4f4f4));
        // Grey background, with 15 dp of top padding above the first item.
        recyclerView.setPadding(0, DensityUtil.dp2px(mContext, 15), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        remarkAdapter = new ProjectRemarkAdapter();
        recyclerView.setAdapter(remarkAdapter);
        emptyView = new EmptyView(mContext);
        remarkAdapter.setEmptyView(emptyView);

        // Starts the first load 500 ms later as a top refresh, which sets page to 1.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectRemarkList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initParam() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("bundle");
        }
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("project_id", projectId+"");
    }

    /**
     * 项目评价列表
     */
    private void getProjectRemarkList(final SwipyRefreshLayoutDirection direction) {
        // A top refresh resets page to "1" and shows the spinner. A load-more increments the
        // stored page, e.g. "2" becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(mContext).getProjectReviewsList(params, new Observer<BaseResponse<BaseListResponseData<ProjectRemarkBean>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                // A network failure undoes the page increment, so the next pull-up retries that
                // page.
                rollbackPage(direction);
                mSwipyRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectRemarkBean>> baseResponse) {
                // Any non-success code also rolls the page back before the code-specific handling
                // below.
                if (!"1000".equals(baseResponse.getCode())) {
                    rollbackPage(direction);
                }
                // Success fills or extends the list. "1004" shows the description and forces a
                // login exit, while "1005" and any other code show the description both as a toast
                // and in the empty view.
                if ("1000".equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        remarkAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        remarkAdapter.addData(baseResponse.getData().getList());
                        remarkAdapter.loadMoreComplete();
                    }
                    // Bottom paging turns off once the adapter holds as many items as the reported
                    // total. E.g. a total of 24 reached after one page of 24 leaves only TOP.
                    if (remarkAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (remarkAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Undoes a load-more page increment; top refreshes are skipped because they set page 1 anyway.
     * The page never drops below 1, e.g. 3 becomes 2 but 1 stays 1.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            if (page > 1) {
                params.put("page", String.valueOf(page - 1));
            }
        }
    }

    @Override
    public String getPageId() {
        // Returns null, so this fragment supplies no page id.
        return null;
    }
}
