/*
 * Shows a paged list of acceptance items for one project node and keeps it up to date. initView
 * sets up the pull-to-refresh control, the list adapter, the empty view and a header spacer, then
 * posts a first load. getProjectNodeList sends each request with the shared requestParams, which
 * also carries the current page number between calls. A pull from the top reloads page 1 and
 * replaces the list, while a pull from the bottom asks for the next page and appends it. The
 * fragment listens on EventBus from onCreate to onDestroy, and an AcceptanceNodeEvent reloads from
 * page 1.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.callback.AcceptanceNodeEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.adapter.AcceptanceNodeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class AcceptanceFragment extends AppBaseFragment {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    private int projectId = 0;
    /**
     * Set from the "NODE_IDS" argument and sent as node_id.
     */
    private int projectNodeId = 0; //节点 id
    private AcceptanceNodeAdapter adapter;
    private RequestParams requestParams;

    private LinearLayout space;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View view) {
        // Must run before any load, because getProjectNodeList reads requestParams, projectId and
        // projectNodeId.
        initParams();
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                getProjectNodeList(direction);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        //布局管理
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //创建适配器
        adapter = new AcceptanceNodeAdapter();
        //设置适配器
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        // Posting defers the first load until the view has been laid out, so the refresh indicator
        // turned on inside getProjectNodeList can be shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
            }
        });
        space = (LinearLayout) View.inflate(mContext, R.layout.view_space_top_white, null);
        adapter.addHeaderView(space);
    }

    private void initParams() {
        requestParams = new RequestParams();
        // The page size stays fixed at 24; only "page" changes afterwards.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so both ids stay 0 when the host passes no such
            // extras.
            projectId = bundle.getInt("project_id");
            projectNodeId = bundle.getInt("NODE_IDS");
        }
    }

    /**
     * TOP resets page to "1" and later replaces the data; any other direction reads the stored
     * page and increments it before the request, so "2" becomes "3" and the result is appended.
     */
    private void getProjectNodeList(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf((page + 1)));
        }
        // These are re-put on every call, so each request reflects the current ids.
        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("node_id", String.valueOf(projectNodeId));
        requestParams.put("type", "1");
        GeneralServiceBiz.getInstance(mContext).getProjectInspectItemList(requestParams, new Observer<BaseResponse<List<AcceptanceNode>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);

            }

            @Override
            public void onNext(BaseResponse<List<AcceptanceNode>> response) {
                // "1000" means success, "1004" shows the message and forces a return to login, and
                // any other code only shows the server's description.
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(response.getData());
                    } else {
                        adapter.addData(response.getData());
                        adapter.loadMoreComplete();
                    }
                    // Checked after both branches, so the no-content image and text appear
                    // whenever the adapter ends up with no items.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setApiErrorView("暂无相关内容");
                    }

                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });

    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Lets the host switch pull-to-refresh on or off; the null check covers calls made before
     * initView has found the layout.
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setFocusableInTouchMode(enable);
            mSwipeRefreshLayout.setFocusable(enable);
        }
    }

    /**
     * Any posted AcceptanceNodeEvent reloads the list from the first page.
     */
    @Subscribe
    public void acceptanceNodeSuccess(AcceptanceNodeEvent event) {
        getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the fragment receives events only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
