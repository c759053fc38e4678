/*
 * Shows a paged list of acceptance reports, either for one project or, when the project id is 0,
 * for all projects. The activity reads the project id, name and an "all records" flag from its
 * launch intent, then builds the header, list, filter row and action button from them. fetchData
 * loads pages through GeneralServiceBiz and keeps the "page" entry in requestParams in step with
 * what the adapter holds. A site status lookup fills projectBase asynchronously, and the
 * add-report button does nothing until that has arrived and the permission check passes. Tapping
 * "all records" or a row's site label opens a new instance of this activity and finishes the
 * current one.
 */
package com.quavarix.dyrsty.pages.workbench.acceptance;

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
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.Acceptance;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.AcceptanceReportAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 验收提报记录
 */
public class AcceptanceReportActivity extends AppBaseActivity {

    /** 主标题区 */
    private HeadView mHeadView;
    /**
     * Holds this activity itself, so adapter and view code can use it as their Context.
     */
    private Context mContext;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private AcceptanceReportAdapter adapter;
    private EmptyView emptyView;
    /**
     * Shared query for every list request; "page" is changed in place by fetchData and
     * rollbackPage.
     */
    private RequestParams requestParams;
    /**
     * 0 means no project filter: the whole list is shown, the project row is hidden and no
     * project_id is sent.
     */
    private int projectId=0;
    private String projectName;
    /**
     * When true and a project is set, the header offers a switch to the unfiltered list.
     */
    private boolean isShowAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events stop once the activity is gone.
        EventBus.getDefault().register(this);
        mContext=this;
        setContentView(R.layout.activity_project_change);
        // Must run before initHead and initView, because both read projectId, projectName and
        // isShowAll.
        initParams();
        initHead();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent siteSelected){
        if(siteSelected!=null){
            // site selection does not change this page
        }
    }
    private void initParams(){
        requestParams=new RequestParams();
        // Every request asks for 24 items; fetchData moves the page number up or down from 1.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        if(getIntent()!=null){
            projectId = getIntent().getIntExtra("project_id", 0);
            projectName = getIntent().getStringExtra("site_name");
            isShowAll = getIntent().getExtras().getBoolean("isShowAll", false);
        }

    }
    private void initHead(){
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("验收提报记录");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both conditions are needed, so the button never appears on the unfiltered list or on a
        // project list opened from a row.
        if (projectId != 0&&isShowAll) {
            mHeadView.setRightText("所有记录", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // Relaunches with project 0, an empty name and isShowAll false, which gives
                    // the unfiltered list with no "all records" button.
                    AcceptanceReportActivity.startActivity(AcceptanceReportActivity.this, 0, "", false);
                    AcceptanceReportActivity.this.finish();
                }
            });
        }
    }

    WJBlueButton wjbbProjectChangeBtn;
    private void initView() {
        //设置刷新动画
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Reports the current page and the last request's parameters to analytics before
                // the new load starts.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                mSwipeRefreshLayout.setRefreshing(true);
                fetchData(direction);
            }
        });
        //设置recycle
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter receives the project id so its rows can depend on whether a project filter
        // is active.
        adapter = new AcceptanceReportAdapter(projectId);
        recyclerView.setAdapter(adapter);

        emptyView=new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field rather than the callback parameter; both
                // refer to the same list.
                Acceptance acceptance = (Acceptance)AcceptanceReportActivity.this.adapter.getData().get(position);
                AcceptanceDetailActivity.startActivity(mContext,acceptance.getId());
            }
        }) ;
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the site label reacts; other child views registered on the adapter are
                // ignored here.
                if (view.getId() == R.id.tv_item_acceptance_report_site){
                    Acceptance acceptance = (Acceptance)AcceptanceReportActivity.this.adapter.getData().get(position);
                    // Opens the list filtered to this row's project with isShowAll false, so that
                    // page shows no "all records" button.
                    AcceptanceReportActivity.startActivity(AcceptanceReportActivity.this,acceptance.getProject_id(),acceptance.getProject_name(),false);
                    AcceptanceReportActivity.this.finish();
                }
            }
        });
        wjbbProjectChangeBtn = (WJBlueButton) findViewById(R.id.wjbb_project_change_btn);
        wjbbProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // projectBase stays null until GetSiteStatus calls back, so early taps are
                // ignored, as are taps when the site status fails the acceptance permission check.
                if(projectBase!=null&&PermSpUtil.checkPermPass(AcceptanceReportActivity.this, PermSpUtil.SITE_STATUS_BUTTON_ACCEPTANCE, projectBase.getStatus())){
                    AddAcceptanceActivity.startActivity(AcceptanceReportActivity.this, projectBase.getId(),projectBase.getName());
                }
            }
        });
        // Posting delays the first load until the layout is attached, so the refresh spinner can
        // be shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        // Adds a spacer view as the list header.
        LinearLayout headerView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.setHeaderView(headerView);

        WJSingleRowView wjSingleRowView=(WJSingleRowView)findViewById(R.id.wj_single_row_view);
        // The project row is shown only for a filtered list.
        if(projectId==0){
            wjSingleRowView.setVisibility(View.GONE);
        }else {
            wjSingleRowView.setVisibility(View.VISIBLE);
            wjSingleRowView.setLeftText(projectName);
        }

       // Asks which buttons this page allows for the project; the add-report button is shown only
       // if "inspect_report_notice" is returned and a project is set. Otherwise its visibility
       // stays as the layout defines it.
       new PagePermButton(this, PagePermButton.PAGE_ID_INSPECT_REPORT_LIST, "" + projectId, new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonStatusList) {
                for (PageButtonBean.ButtonListBean bean : buttonStatusList) {
                    switch (bean.getIdentifier()) {
                        case "inspect_report_notice":
                            if(projectId!=0){
                                wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
                            }else {
                                wjbbProjectChangeBtn.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        });
        // Loads the project's status asynchronously; the result gates the add-report button.
        new GetSiteStatus(this, "" + projectId, new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBase) {
                AcceptanceReportActivity.this.projectBase=projectBase;
            }
        });
    }
    /**
     * TOP reloads from page 1 and replaces the list. Any other direction requests the page after
     * the last one asked for, so "page" holds the newest page requested that has not failed.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if(direction==SwipyRefreshLayoutDirection.TOP){
            // A pull-down has already turned the spinner on, so this only matters for the first
            // load posted from initView.
            if(!mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        }else{
            // For example, if the last request was page 2, a pull from the bottom asks for page 3.
            int currentPage = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf( currentPage+1));
        }
        // projectId does not change within an instance, so once added the filter stays on every
        // request.
        if (projectId > 0) {
            requestParams.put("project_id", String.valueOf(projectId));
        }
        Set<String> set = requestParams.keySet();
        // Copies every request parameter into the analytics data that is sent on the next refresh.
        for(String key:set){
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectInspectList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<Acceptance>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed TOP load leaves the page at 1. A failed page load steps back,
                        // so the next pull asks for the same page again.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            rollbackPage();
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<Acceptance>> acceptance) {
                        // Any code other than "1000" also undoes the page step, so a rejected page
                        // is requested again later.
                        if (!"1000".equals(acceptance.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                            rollbackPage();
                        }
                        if ("1000".equals(acceptance.getCode())) {
                            if(direction==SwipyRefreshLayoutDirection.TOP){
                                // A TOP load replaces the list, while later pages are appended.
                                adapter.setNewData(acceptance.getData().getList());
                            }else {
                                adapter.addData(acceptance.getData().getList());
                                adapter.loadMoreComplete();
                            }

                            // When everything is loaded, only pull-down refresh stays enabled. For
                            // example, with 30 records in total, the first page leaves 24 of 30
                            // and allows BOTH; after the second page 30 equals 30, so only TOP is
                            // allowed.
                            if (adapter.getData().size() == acceptance.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // Only after a successful but empty result does the empty view switch
                            // to its "no content" image and message.
                            if(adapter.getData().size()==0){
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无相关内容");
                            }
                        } else if ("1004".equals(acceptance.getCode())) {
                            // Code "1004" shows the server's message and then forces the user back
                            // to login.
                            ToastView.showAutoDismiss(getApplicationContext(), acceptance.getDescription());
                            LoginActivity.startActivityForceExit(AcceptanceReportActivity.this);
                        } else if ("1005".equals(acceptance.getCode())) {
                            // Code "1005" and any other unhandled code only show the server's
                            // description.
                            ToastView.showAutoDismiss(getApplicationContext(), acceptance.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), acceptance.getDescription());
                        }
                    }
                });
    }

    /**
     * Undoes the step made by fetchData but never goes below page 1. For example, page 3 becomes
     * 2, and page 1 stays 1.
     */
    private void rollbackPage() {
        int currentPage = Integer.parseInt(requestParams.get("page"));
        if (currentPage > 1) {
            requestParams.put("page", String.valueOf(currentPage - 1));
        }
    }

    /**
     * Site status from GetSiteStatus; null until that callback runs.
     */
    ProjectBase projectBase;

    /**
     * The extra keys here must match those read in initParams; isShowAll controls whether the
     * header offers the "all records" switch.
     */
    public static void startActivity(Context context, int projectId, String projectName, boolean isShowAll) {
        Intent intent = new Intent(context, AcceptanceReportActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("site_name", projectName);
        intent.putExtra("isShowAll", isShowAll);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Identifies this page to analytics, including the onPageEnd call made when a refresh
        // starts.
        return "page_inspect_report_list";
    }
}
