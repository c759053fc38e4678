/*
 * Shows one project's service reviews as a paged list, with pull-to-refresh at the top and
 * load-more at the bottom. initView first calls initParam to build the shared request parameters
 * and look up the score config. It then connects the refresh layout to getServiceRemarkList and
 * schedules a first page-1 load. Each successful response either replaces or extends the adapter
 * data, then lets the layout pull only from the top once the adapter holds the reported total, or
 * from both ends otherwise. Other response codes either force a new login or show the server's
 * description in the empty view.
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
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ServiceRemarkBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.ServiceRemarkAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;

import rx.Observer;

/**
 * 项目评论
 */

public class CustomerServiceRemarkFragment extends AppBaseFragment {

    /**
     * Shared by every list request and changed in place; "page" holds the page number of the most
     * recent request that did not end in an error.
     */
    private RequestParams params;

    /**
     * Read from the "bundle" argument key; it stays 0 when no arguments were set and is then sent
     * as "0".
     */
    private int projectId;

    private SwipyRefreshLayout mSwipyRefreshLayout;
    private ServiceRemarkAdapter remarkAdapter;
    private EmptyView emptyView;

    /**
     * Given to the adapter in initView if already set, or by the getConfigList callback once it
     * is loaded later.
     */
    private ClueConfig return_visit_score;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_rv_list;
    }

    @Override
    protected void initView(View v) {

        // Must run before the listener and the delayed load below, since both use params, and
        // before the null check on return_visit_score.
        initParam();

        mSwipyRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP comes from a pull at the top and reloads; a pull at the bottom takes the
                // else branch and asks for the next page.
                getServiceRemarkList(direction);
            }
        });

        RecyclerView rvList = (RecyclerView) v.findViewById(R.id.rv_list);
        rvList.setBackgroundColor(mContext.getResources().getColor(R.color.color_f4f4f4));
        rvList.setPadding(0, DensityUtil.dp2px(mContext, 15), 0, 0);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        remarkAdapter = new ServiceRemarkAdapter();
        rvList.setAdapter(remarkAdapter);

        // If the config was not cached, the callback in initParam may already have set the field
        // before the adapter existed; this applies that value.
        if (return_visit_score != null) {
            remarkAdapter.setScoreType(return_visit_score);
        }

        emptyView = new EmptyView(mContext);
        remarkAdapter.setEmptyView(emptyView);

        // The first load takes the same TOP path as a user pull, so it turns on the refresh
        // indicator and resets page to "1".
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getServiceRemarkList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initParam() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("bundle");
        }
        params = new RequestParams();
        // Page size stays 24 for every request; only "page" is rewritten by getServiceRemarkList.
        params.put("page", "1");
        params.put("page_size", "24");
        params.put("project_id", projectId + "");

        // A null result from the cached lookup starts a config fetch whose callback reads the
        // cache again.
        return_visit_score = AppDictSPUtil.getConfigItemByColumn(mContext, "return_visit_score");
        if (return_visit_score == null) {
            GeneralServiceBiz.getInstance(mContext).getConfigList(new Runnable() {
                @Override
                public void run() {
                    return_visit_score = AppDictSPUtil.getConfigItemByColumn(mContext, "return_visit_score");
                    // remarkAdapter is null until initView creates it; if the callback runs before
                    // that, it only sets the field, and initView then applies it.
                    if (remarkAdapter != null && return_visit_score != null) {
                        remarkAdapter.setScoreType(return_visit_score);
                        remarkAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * TOP reloads from page 1. Any other direction asks for the next page. The page is advanced
     * before the request and moved back if the request fails with an error.
     */
    private void getServiceRemarkList(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A user pull has already turned the indicator on, so it is only set here for the
            // delayed first load.
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Example: page "2" becomes "3" before the request is sent.
            int curPage = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(curPage));
        }

        GeneralServiceBiz.getInstance(mContext).getServiceReviewsList(params, new Observer<BaseResponse<BaseListResponseData<ServiceRemarkBean>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // Example: a failed request for page 3 moves page back to 2; Math.max stops it
                    // from going below 1.
                    int curPage = Integer.parseInt(params.get("page")) - 1;
                    params.put("page", String.valueOf(Math.max(curPage, 1)));
                }

                // The error is shown through the empty view, and the adapter data is left
                // unchanged.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ServiceRemarkBean>> responseData) {
                // "1000" is the only code that changes the list data.
                if ("1000".equals(responseData.getCode())) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        remarkAdapter.setNewData(responseData.getData().getList());
                    } else {
                        remarkAdapter.addData(responseData.getData().getList());
                        // loadMoreComplete is called only after appending; a TOP reload replaces
                        // the data with setNewData instead.
                        remarkAdapter.loadMoreComplete();
                    }

                    // Example: with a total of 50 and pages of 24, 24 and 2, the adapter holds 50
                    // after the third page, so bottom loading is turned off. At 48 it stays BOTH.
                    // The check is exact equality.
                    if (remarkAdapter.getData().size() == responseData.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The empty placeholder is set only when the adapter holds no rows after a
                    // successful load.
                    if (remarkAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(responseData.getCode())) {
                    //token失效，需要重新登陆
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                    // Code "1004" leaves the list and empty view as they are and goes to the login
                    // screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(responseData.getCode())) {
                    // Code "1005" and all other codes are handled the same way: a toast plus the
                    // description in the empty view.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(responseData.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), responseData.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(responseData.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Returns null as the page id.
        return null;
    }
}
