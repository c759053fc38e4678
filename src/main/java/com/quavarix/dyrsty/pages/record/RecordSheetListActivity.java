/*
 * Shows a paged, pull-to-refresh list of record sheets for one project, whose id arrives as the
 * "project_id" intent extra. A shared RequestParams object carries the current page number, which
 * a pull down resets to 1 and a pull up moves forward, with a step back when a load fails. The
 * first load runs 500 ms after the views are built, and posted AddFormEvents also reload page one.
 * After each successful first-page load, the page's permission buttons are fetched and decide
 * whether the edit toggle and the add button appear. The project status from GetSiteStatus gates
 * adding and editing.
 */
package com.quavarix.dyrsty.pages.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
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
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.callback.AddFormEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.RecordSheetAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectSheetListActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.SpaceTopView;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 记录表列表页
 */
public class RecordSheetListActivity extends AppBaseActivity {
    private WJBlueButton   add_btn;           // 添加按钮
    private WJSingleRowView wjsrvWorkDetailSite;// 站点名称
    private SwipyRefreshLayout mSwipeRefreshLayout; // 用于刷新页面的控件
    private RecyclerView              recyclerView;       // 列表
    private RecordSheetAdapter        adapter;            // 适配器

    private EmptyView emptyView;        // 没有内容时的占位布局
    private HeadView  mHeadView;        // 顶部布局
    /**
     * Read from the intent in initParams; stays 0 when no extras were passed.
     */
    private int projectId; // 项目id
    /**
     * Null until the GetSiteStatus callback fires, so the add and edit handlers do nothing before
     * then.
     */
    private ProjectBase projectBase;
    /**
     * Set to true by the "form_edit" permission; it changes which rows may be opened from the
     * list.
     */
    private boolean isCanEdit;

    /**
     * Puts the id under "project_id", the key initParams reads back.
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, RecordSheetListActivity.class);
        intent.putExtra("project_id",id);
        context.startActivity(intent);
    }

    /**
     * 请求参数
     */
    private RequestParams params;
    /**
     * 初始化参数
     */
    private void initParams() {
        // The page value must stay a numeric string, because the load and rollback methods parse
        // it with Integer.parseInt.
        params = new RequestParams();
        params.put("page", "1");
        // Stays fixed; only "page" changes between requests.
        params.put("page_size", "24");
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            projectId = bundle.getInt("project_id");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets addFormEvent receive events while the activity is alive; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_record_sheet);
        // Must run before initView, which uses projectId for the site-status request and schedules
        // the first load that reads params.
        initParams();
        initHead();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads from page one so a newly added form shows up in the list.
     */
    @Subscribe
    public void addFormEvent(AddFormEvent event) {
        getRecordSheetListData(SwipyRefreshLayoutDirection.TOP);
    }

    protected void initView() {
        add_btn = (WJBlueButton) findViewById(R.id.add_btn);
        wjsrvWorkDetailSite = (WJSingleRowView)findViewById(R.id.wjsrv_site);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The direction tells getRecordSheetListData whether to reset to page one or fetch the
        // next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getRecordSheetListData(direction);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordSheetAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the adapter is in edit mode, where rows only offer their
                // close icon.
                if(!RecordSheetListActivity.this.adapter.isEdit()) {
                    // Without edit permission, only sheets with status 1 open; others show a
                    // toast. With permission, any sheet opens.
                    if (!isCanEdit) {
                        if(RecordSheetListActivity.this.adapter.getData().get(position).getStatus() == 1){
                            RecordInfoActivity.startActivity(RecordSheetListActivity.this,
                                    RecordSheetListActivity.this.adapter.getData().get(position).getId()+"",
                                    RecordSheetListActivity.this.projectId+"","from_node",isCanEdit);
                        }else {
                            ToastView.showAutoDismiss(RecordSheetListActivity.this,"该记录表没有内容");
                        }
                    }else {
                        RecordInfoActivity.startActivity(RecordSheetListActivity.this, RecordSheetListActivity.this.adapter.getData().get(position).getId()+"",
                                RecordSheetListActivity.this.projectId+"","from_node",isCanEdit);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the close icon deletes, and only after the confirmation in deleteSheet.
                if(view.getId() == R.id.iv_close){
                    deleteSheet( RecordSheetListActivity.this.adapter.getData().get(position));
                }
            }
        });
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(new SpaceTopView(this));
        // Keeps the spacer header visible even when the empty view is showing.
        adapter.setHeaderAndEmpty(true);

        // The first load is delayed by 500 ms and requested as a top refresh, so it starts at page
        // one and shows the spinner.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecordSheetListData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the project status loaded and accepted by the SITE_STATUS_BUTTON_RECOR
                // check before it opens the sheet picker.
                if(projectBase != null && PermSpUtil.checkPermPass(RecordSheetListActivity.this,PermSpUtil.SITE_STATUS_BUTTON_RECOR,projectBase.getStatus())) {
                    SelectSheetListActivity.startActivity(RecordSheetListActivity.this, projectId, "",false);
                }
            }
        });

        new GetSiteStatus(this, projectId+"", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBase) {
                RecordSheetListActivity.this.projectBase = projectBase;
                wjsrvWorkDetailSite.setLeftText(projectBase.getName());
            }
        });
    }

    /**
     * 删除记录表
     */
    private void deleteSheet(final RecordSheetBean recordSheetBean) {
        // The right button confirms the delete; the left button only closes the dialog.
        new AlertDialogUtil.AlertDialogBuilder().setContent("确定删除记录吗？").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onRightButtonClickListener() {
                submitDeleteSheet(recordSheetBean.getId()+"");
            }

            @Override
            public void onLeftButtonClickListener() {

            }
        });
    }

    /**
     * Uses its own RequestParams so the shared paging params are left untouched.
     */
    private void submitDeleteSheet(final String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("project_id",projectId+"");
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        GeneralServiceBiz.getInstance(getApplicationContext()).submitDeleteSheet(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Under the rx Observer contract, onCompleted follows a normal finish and onError
                // replaces it, so each path dismisses the dialog itself.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                    // On success the row is removed locally by id, with no reload; if the list
                    // becomes empty, the empty view gets its image and subtitle.
                    if ("1000".equals(baseResponse.getCode())) {
                        adapter.removeData(id);
                        if(adapter.getData().size() == 0){
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("暂无相关内容");
                        }
                    } else if ("1004".equals(baseResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        // Code 1004 shows the server's description and then forces a return to the
                        // login screen; other failure codes only show the description.
                        LoginActivity.startActivityForceExit(RecordSheetListActivity.this);
                    } else if ("1005".equals(baseResponse.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
            }
        });
    }

    /**
     * 初始化顶部布局
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("记录表");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取记录表列表数据
     *
     * @param direction 用于区别上拉刷新和下拉刷新的标志
     *                  上拉刷新 代表获取下一页数据
     *                  下拉刷新代表重新获取第一页
     */
    private void getRecordSheetListData(final SwipyRefreshLayoutDirection direction) {
        // A top pull resets to page 1. Any other direction adds one, so page 2 becomes 3;
        // restorePreviousPage undoes this if the request fails.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int nextPage = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(nextPage));
        }
        // These two are rewritten on every call so each request names this project.
        params.put("business_type","1");
        params.put("business_obj_id", "" + projectId);
        // Ends the analytics page record with the data gathered so far, then copies the current
        // request params into eventData for the next record.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(getApplicationContext()).getRecordSheetListData(params, new Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed bottom pull changes the page; it steps back one, so the next pull
                // asks for the same page again.
                restorePreviousPage(direction);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<RecordSheetBean>> baseResponse) {
                if (!"1000".equals(baseResponse.getCode())) {
                    // Any result code other than 1000 rolls the page back, just like a network
                    // error.
                    restorePreviousPage(direction);
                }
                if ("1000".equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top refresh replaces the whole list and refetches the permission
                        // buttons; a bottom pull appends the new items instead.
                        adapter.setNewData(baseResponse.getData().getList());
                        getPermButton();
                    } else {
                        adapter.addData(baseResponse.getData().getList());
                        adapter.loadMoreComplete();
                    }
                    // When the loaded count reaches the server total, only pull-down stays
                    // enabled. With a total of 30 and 24 per page, the first load leaves 24 of 30
                    // and enables both directions; the next page adds 6, reaching 30, and pull-up
                    // is disabled.
                    if (adapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Sets the empty-view image and subtitle when the loaded list is empty.
                    if(adapter.getData().size() == 0){
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(RecordSheetListActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Top refreshes always use page 1, so only other directions are rolled back, by subtracting
     * one from the stored page.
     */
    private void restorePreviousPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    /**
     * 获取权限列表数据
     */
    private void getPermButton() {
        // Called after each successful first-page load, so the edit label reflects whether the
        // list was empty at that moment.
        new PagePermButton(this, PagePermButton.PAGE_ID_FORM_LIST, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> list) {
                for (PageButtonBean.ButtonListBean buttonListBean : list) {
                    String identifier = buttonListBean.getIdentifier();
                    switch (identifier) {
                        case "form_edit":
                            // Enabling edit permission also lets rows with any status be opened
                            // from the list.
                            isCanEdit = true;

                            // With no rows there is nothing to edit, so the header's right text is
                            // cleared instead of getting a toggle.
                            if(adapter.getData().size() == 0){
                                mHeadView.setRightText("");
                            }else {
                                mHeadView.setRightText("编辑", new HeadView.OnButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The toggle switches between "编辑" and "完成". It turns the
                                        // adapter's edit mode on or off and hides the add button
                                        // while editing. It works only when the project status
                                        // passes the same permission check as adding.
                                        if(projectBase != null && PermSpUtil.checkPermPass(RecordSheetListActivity.this,PermSpUtil.SITE_STATUS_BUTTON_RECOR,projectBase.getStatus())) {
                                            if (adapter.isEdit()) {
                                                mHeadView.setRightText("编辑");
                                                adapter.setEdit(false);
                                                add_btn.setVisibility(View.VISIBLE);
                                                // On leaving edit mode with every row deleted, the
                                                // empty view gets its image and a subtitle.
                                                if(adapter.getData().size() == 0){
                                                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                                    emptyView.setEmptyViewSubTitle("未添加记录表");
                                                }
                                            } else {
                                                mHeadView.setRightText("完成");
                                                adapter.setEdit(true);
                                                add_btn.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        case "form_add":
                            // The add button becomes visible only when this permission is
                            // returned.
                            add_btn.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // This id is passed to the analytics agent when each list load begins.
        return "page_record_sheet_list";
    }
}
