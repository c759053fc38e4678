/*
 * Shows a paged list of one project's change records, loaded from the change-list service with
 * pull-to-refresh at the top and load-more at the bottom. onCreate registers with EventBus, then
 * runs initParams, initHead and initView in that order, because initView reads the projectId and
 * projectName that initParams takes from the intent. Each onResume and each swipe goes through
 * fetchData, which rewrites the page number in the shared requestParams and sends the request.
 * When a load-more fails, rollbackPage undoes the page increment. A site-status lookup fills
 * projectBase, and the add-change button needs it before it can open the add screen.
 */
package com.quavarix.dyrsty.pages.workbench.change;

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
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectChange;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ProjectChangeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class ProjectChangeListActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ProjectChangeAdapter changeAdapter;
    private Context mContext;
    private EmptyView emptyView;
    /**
     * One map is reused for every request, and "page" is stored in it as a string that fetchData
     * and rollbackPage parse and rewrite.
     */
    private RequestParams requestParams;
    private WJBlueButton wjbbProjectChangeBtn;
    /**
     * Zero means no project id was passed. In that case initView hides the site row and the add
     * button, and fetchData leaves project_id out of the request.
     */
    private int projectId = 0;
    private String projectName;
    /**
     * Stays null until the GetSiteStatus callback fires. Until then the add button only shows the
     * "no site info" toast.
     */
    ProjectBase projectBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. eventSelectSite gives the class the @Subscribe
        // method that EventBus needs for this register call to succeed.
        EventBus.getDefault().register(this);
        mContext = this;
        setContentView(R.layout.activity_project_change);
        initParams();
        initHead();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initParams() {
        requestParams = new RequestParams();
        // Pages hold 24 items. With a total of 50, pages 1 and 2 give 48 items and page 3 brings
        // the count to 50.
        requestParams.put("page_size","24");
        requestParams.put("page","1");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves projectId at 0, which is treated as "no project".
            projectId = intent.getIntExtra("project_id", 0);
            projectName = intent.getStringExtra("site_name");
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("工程变更记录");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                mSwipeRefreshLayout.setRefreshing(true);
                // The direction decides the request: TOP reloads page 1, and any other direction
                // asks for the next page.
                fetchData(direction);
            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        changeAdapter = new ProjectChangeAdapter();
        recyclerView.setAdapter(changeAdapter);
        emptyView = new EmptyView(mContext);
        // The adapter shows this view when it has no items. fetchData later switches it to a
        // network-error state or a "no content" state.
        changeAdapter.setEmptyView(emptyView);

        changeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectChange projectChange = (ProjectChange) changeAdapter.getData().get(position);
                int id = projectChange.getId();
                ChangeDetailActivity.startActivity(mContext,id);

            }
        });
        wjbbProjectChangeBtn = (WJBlueButton)findViewById(R.id.wjbb_project_change_btn);
        wjbbProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With projectBase null, a toast reports missing site info. If projectBase is set
                // but the permission check for its status fails, the click does nothing.
                if(projectBase!=null) {
                    // 是否有[变更申请]权限
                    if(PermSpUtil.checkPermPass( ProjectChangeListActivity.this, PermSpUtil.SITE_STATUS_BUTTON_CHANG, projectBase.getStatus())){
                        // AddChangeActivity takes a ProjectInfoBean, so the id, name and status
                        // are copied over from the ProjectBase.
                        ProjectInfoBean projectInfoBean = new ProjectInfoBean();
                        projectInfoBean.setId(projectBase.getId());
                        projectInfoBean.setName(projectBase.getName());
                        projectInfoBean.setStatus(projectBase.getStatus());
                        AddChangeActivity.startActivity(mContext,projectInfoBean);
                    }
                }else{
                    ToastView.showAutoDismiss(ProjectChangeListActivity.this,"无工地信息");
                }

            }
        });
        // Inflated with no parent and added to the adapter as a header row above the change items.
        LinearLayout headView = (LinearLayout) LinearLayout.inflate(mContext,R.layout.view_space_top,null);
        changeAdapter.setHeaderView(headView);
        WJSingleRowView wjSingleRowView = (WJSingleRowView) findViewById(R.id.wj_single_row_view);
        // The site-name row is shown only when a project id was passed in.
        if(projectId == 0){
            wjSingleRowView.setVisibility(View.GONE);
        }else{
            wjSingleRowView.setVisibility(View.VISIBLE);
            wjSingleRowView.setLeftText(projectName);
        }

        // Only the "project_change_add" identifier is acted on, and all other identifiers fall
        // through the switch. Even when that permission is granted, the button stays hidden if
        // projectId is 0.
        PagePermButton pagePermButton = new PagePermButton(this, PagePermButton.PAGE_ID_PROJECT_CHANGE_RECORD_LIST, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonBeanList) {
                for(PageButtonBean.ButtonListBean buttonListBean:buttonBeanList){
                    String identifier = buttonListBean.getIdentifier();
                    switch (identifier) {
                        case "project_change_add":
                            // 添加工地变更记录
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

        // The object is not kept in a field. Its listener stores the returned ProjectBase, which
        // the add button reads later.
        GetSiteStatus getSiteStatus = new GetSiteStatus(this, projectId + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBase) {
                ProjectChangeListActivity.this.projectBase = projectBase;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded every time the screen comes back to the front, so a record added in
        // AddChangeActivity shows up on return.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // TOP resets the page to "1". Any other direction increments it before the request, for
        // example "2" becomes "3".
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            if(!mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true);
            requestParams.put("page","1");
        }else{
            int page = Integer.parseInt(requestParams.get("page"))+1;
            requestParams.put("page",String.valueOf(page));
        }
        if (projectId > 0) {
            requestParams.put("project_id", String.valueOf(projectId));
        }

        // The analytics page-end event is sent with the eventData from the previous request,
        // before the current parameters are copied into it below.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

        // Every request parameter, including page and project_id, is mirrored into eventData for
        // the next analytics call.
        for (String key:requestParams.keySet()){
            eventData.put(key,requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectChangeList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<ProjectChange>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Undoes a load-more increment so that the next bottom swipe asks for the
                        // same page again.
                        rollbackPage(direction);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectChange>> response) {
                        // Only code "1000" counts as success and touches the adapter.
                        if ("1000".equals(response.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A top refresh replaces the list, while a load-more appends to it
                                // and marks the adapter's load-more as complete.
                                changeAdapter.setNewData(response.getData().getList());
                            } else {
                                changeAdapter.addData(response.getData().getList());
                                changeAdapter.loadMoreComplete();
                            }

                            //数据分页处理
                            if (changeAdapter.getData().size() == response.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // After a successful load with no items, the empty view shows the
                            // detail icon and the "no related content" message.
                            if (changeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无相关内容");
                            }
                        } else if ("1004".equals(response.getCode())) {
                            rollbackPage(direction);
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(ProjectChangeListActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            rollbackPage(direction);
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            rollbackPage(direction);
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    /**
     * Only load-more requests changed the page, so TOP is left alone. The result is clamped at 1,
     * so "3" becomes "2" and "1" stays "1".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Math.max(1, Integer.parseInt(requestParams.get("page")) - 1);
            requestParams.put("page", String.valueOf(page));
        }
    }

    /**
     * Launches this screen with the two extras that initParams reads back under the same keys.
     */
    public static void startActivity(Context context,int projectId,String siteName){
        Intent intent = new Intent(context,ProjectChangeListActivity.class);
        intent.putExtra("project_id",projectId);
        intent.putExtra("site_name",siteName);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // This id tags the analytics page-end event sent from fetchData.
        return "page_project_change_list";
    }

    /**
     * Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent siteSelectEvent){
    }
}
