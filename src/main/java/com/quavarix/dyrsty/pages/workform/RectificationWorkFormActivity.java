/*
 * Shows a paged, pull-to-refresh list of work forms with task type "2" for one project, and lets
 * the user open a form's details or create a new one. The static startActivity puts the project id
 * and name into the intent. initParams reads them back and seeds the shared requestParams map, and
 * initView wires up the list and queues the first fetch. Every load goes through fetchData, which
 * rewrites the "page" entry in requestParams. Its callbacks put that entry back after a failed
 * bottom pull, so the map carries the paging state from one request to the next.
 */
package com.quavarix.dyrsty.pages.workform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Workform;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.CompleteAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import rx.Observer;

public class RectificationWorkFormActivity extends AppBaseActivity {

    private Context mContext;
    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the query sent with every fetch. Its "page" value is the only record of how far the
     * list has been loaded, and fetchData reads and rewrites it.
     */
    private RequestParams requestParams;
    private EmptyView emptyView;
    private CompleteAdapter completeAdapter;
    /**
     * Stays 0 when the intent has no "project_id" extra, and is then sent to the server as "0".
     */
    private int projectId = 0;//项目id
    private String projectName;//项目名称
    private WJBlueButton wjbbProjectChangeBtn;//创建工单
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_project_change);
        // initParams must run before initView, because initView reads projectName for the row
        // label and the create button, and it posts the first fetch, which needs requestParams to
        // exist.
        initParams();
        initHead();
        initView();
    }

    protected void initView() {
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                fetchData(direction);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        completeAdapter = new CompleteAdapter();
        recyclerView.setAdapter(completeAdapter);
        emptyView = new EmptyView(mContext);
        completeAdapter.setEmptyView(emptyView);
        completeAdapter.setLoginUserId(LoginUtil.getUserInfo(mContext).getLogin_user_id());
        completeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Workform workform = completeAdapter.getData().get(position);
                WorkFormDetailActivity.startActivity(mContext, workform.getId());
            }
        });
        wjbbProjectChangeBtn= (WJBlueButton) findViewById(R.id.wjbb_project_change_btn);
        wjbbProjectChangeBtn.setText("创建工单");
        wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
        wjbbProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建工单
                CreateWorkFormActivity.startActivity(RectificationWorkFormActivity.this,projectId,projectName,"");
            }
        });
        WJSingleRowView wjSingleRowView= (WJSingleRowView) findViewById(R.id.wj_single_row_view);
        wjSingleRowView.setLeftText(projectName);
        // Posting delays the first load until the layout is attached, so the spinner that
        // fetchData turns on can be shown. TOP resets the page to 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        // The spacer is added as an adapter header, so it stays above the list rows and is not
        // part of getData().
        LinearLayout topHeaderView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        completeAdapter.setHeaderView(topHeaderView);
    }

    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        Intent starterIntent = getIntent();
        if (starterIntent != null) {
            projectId = starterIntent.getIntExtra("project_id", 0);
            projectName = starterIntent.getStringExtra("site_name");
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("整改工单");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // Saved so that a failed bottom pull can undo its increment. For example, "3" becomes "4"
        // and is set back to "3" if the request errors or returns a code other than "1000".
        final String previousPage = requestParams.get("page");
        // TOP restarts from page 1 and its result replaces the list. Any other direction asks for
        // the next page and appends it.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            // parseInt relies on "page" always holding digits, which initParams, the TOP branch
            // and the rollbacks keep true.
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(++page));
        }
        requestParams.put("task_type", "2");//整改
        requestParams.put("project_id", String.valueOf(projectId));
        // Every key in the current request is also copied into eventData, so eventData holds the
        // parameters of the latest request.
        for (String key : requestParams.keySet()){
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(mContext).getAppTaskList(requestParams, new Observer<BaseResponse<BaseListResponseData<Workform>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed TOP request leaves the page at "1", so only bottom pulls are rolled
                // back here.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    requestParams.put("page", previousPage);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Workform>> baseResponse) {
                if (!"1000".equals(baseResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    requestParams.put("page", previousPage);
                }
                if ("1000".equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP result replaces the whole list.
                        completeAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        // A bottom result is appended to the rows already shown.
                        completeAdapter.addData(baseResponse.getData().getList());
                        completeAdapter.loadMoreComplete();
                    }
                    // Loading from the bottom stays enabled only while fewer items than the total
                    // are shown. With a total of 30 and a page size of 24, the first page leaves
                    // 24 rows and sets BOTH. The second page adds 6, reaching 30, and limits
                    // pulling to TOP. If the count never equals the total exactly, BOTH stays
                    // enabled.
                    if (completeAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty-state image and text are set only when the list holds no rows
                    // after a "1000" response. For example, an empty TOP page replaces the list
                    // with nothing and ends up here.
                    if (completeAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);//设置没有数据的界面
                        emptyView.setApiErrorView("暂无相关内容");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * These extra keys must match the ones initParams reads. The project name is stored under
     * "site_name".
     */
    public static void startActivity(Context context, int projectId, String project_name) {
        Intent intent = new Intent(context, RectificationWorkFormActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("site_name", project_name);
        context.startActivity(intent);
    }

    /**
     * Returns a fixed page identifier string to the base activity.
     */
    @Override
    public String getPageId() {
        return "page_sheet_rectify";
    }
}
