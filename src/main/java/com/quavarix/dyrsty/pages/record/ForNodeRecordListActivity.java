/*
 * Shows the record sheets of one project node as a pull-to-refresh list that loads one page at a
 * time. startActivity packs the project id, node id, node name and share fields into Intent
 * extras, and initParams reads them back before the header and list are built.
 * getRecordSheetListData keeps the page number in the shared params object: a top pull resets it,
 * a bottom pull advances it, and a failure rolls it back. The skip and add buttons both open
 * FinishActivity with the share fields and close this screen. The edit permission arrives
 * asynchronously and decides which sheets can be opened.
 */
package com.quavarix.dyrsty.pages.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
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
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.adapter.RecordSheetAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.widget.SpaceTopView;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 按照节点来获取表单
 */
public class ForNodeRecordListActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept across requests so the "page" value, stored as a string and parsed back to an int,
     * carries over from one load to the next.
     */
    private RequestParams params;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    /**
     * Stays false until PagePermButton reports "form_edit", so taps made before that reply are
     * handled as read-only.
     */
    private boolean isCanEdit;
    private RecordSheetAdapter adapter;
    private WJBlueButton add_btn;
    /**
     * Both stay 0 when the activity is started without extras.
     */
    private int node_id, projectId;
    private String share_url;
    private String share_img;
    private String share_des;
    private String project_node_name;
    private ProjectBase projectBase;

    /**
     * The extra keys must match the ones initParams reads; share_dec is stored under "share_des".
     */
    public static void startActivity(Context context, int projectID, int nodeids, String nodename, String share_dec, String share_url, String share_img) {
        Intent intent = new Intent(context, ForNodeRecordListActivity.class);
        intent.putExtra("project_id", projectID);
        intent.putExtra("NODE_IDS", nodeids);
        intent.putExtra("project_node_name", nodename);
        intent.putExtra("share_des", share_dec);
        intent.putExtra("share_url", share_url);
        intent.putExtra("share_img", share_img);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return null;
    }


    /**
     * Page size is fixed at 24 and paging starts at page 1; with no extras the ids stay 0 and the
     * strings stay null.
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            projectId = bundle.getInt("project_id");
            node_id = bundle.getInt("NODE_IDS");
            project_node_name = bundle.getString("project_node_name");
            share_url = bundle.getString("share_url");
            share_img = bundle.getString("share_img");
            share_des = bundle.getString("share_des");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sheet_node);
        // Registered here and unregistered in onDestroy, so addFormEvent only fires while this
        // activity exists.
        EventBus.getDefault().register(this);
        // Must run before initView, which passes projectId to GetSiteStatus and PagePermButton
        // right away.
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
     * 录入完毕
     */
    @Subscribe
    public void addFormEvent(AddFormEvent event) {
        // Reloads from page 1 so that a form just entered shows up in the list.
        getRecordSheetListData(SwipyRefreshLayoutDirection.TOP);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("记录表");
        mHeadView.setRightTextStatue(true);
        // Converts 5dp to pixels for the back button's padding.
        int px = DensityUtil.dp2px(getApplicationContext(), 5);
        mHeadView.getLeftBtn().setPadding(px, px, px, px);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setLeftTextGone();
        // Skipping leads to the same FinishActivity screen as the add button and closes this list.
        mHeadView.setRightText("跳过", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                FinishActivity.startActivity(ForNodeRecordListActivity.this, project_node_name, share_des, share_url, share_img);
                finish();
            }
        });
    }

    protected void initView() {
        add_btn = (WJBlueButton) findViewById(R.id.add_btn);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A TOP pull reloads page 1; any other direction fetches the next page.
                getRecordSheetListData(direction);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // set a LinearLayoutManager with default vertical orientation
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RecordSheetAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Taps are ignored while the adapter is in edit mode.
                if (!adapter.isEdit()) {
                    // Without edit permission, only a sheet whose status is 1 opens; any other
                    // sheet shows a toast saying it has no content. With permission, every sheet
                    // opens.
                    if (!isCanEdit && adapter.getData().get(position).getStatus() != 1) {
                        ToastView.showAutoDismiss(ForNodeRecordListActivity.this, "该记录表没有内容");
                    } else {
                        // The ids are turned into strings by concatenation, and the edit flag is
                        // passed through so the detail page matches this page's permission.
                        RecordInfoActivity.startActivity(ForNodeRecordListActivity.this, "" + adapter.getData().get(position).getId(), "" + projectId, "from_node", isCanEdit);
                    }
                }
            }
        });
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(new SpaceTopView(this));
        // Keeps the spacer header visible above the empty view when the list has no items.
        adapter.setHeaderAndEmpty(true);
        // The first load is posted 500 ms later on the refresh layout so the spinner can be shown
        // on it.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getRecordSheetListData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before finishing so a second quick tap cannot open FinishActivity
                // twice.
                add_btn.setClickEnable(false);
                FinishActivity.startActivity(ForNodeRecordListActivity.this, project_node_name, share_des, share_url, share_img);
                finish();
            }
        });
        new GetSiteStatus(ForNodeRecordListActivity.this, projectId + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBas) {
                // Stores the site status reported for this project.
                projectBase = projectBas;
            }
        });
        getPermButton();
    }


    private void getPermButton() {
        new PagePermButton(this, PagePermButton.PAGE_ID_FORM_LIST, projectId + "", new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                // Only the "form_edit" identifier has an effect, and nothing sets isCanEdit back
                // to false.
                for (PageButtonBean.ButtonListBean buttonListBean : buttonList) {
                    String type = buttonListBean.getIdentifier();
                    switch (type) {
                        case "form_edit":
                            isCanEdit = true;
                            break;
                    }
                }
            }
        });
    }

    /**
     * Undoes the increment made for a failed load-more; a TOP request has already set page 1, so
     * it is left alone. For example, a failed fetch of page 3 puts "page" back to 2, and the value
     * never drops below 1.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            if (page > 1) {
                params.put("page", String.valueOf(page - 1));
            }
        }
    }

    /**
     * Updates "page" before sending the request: TOP sets "1" and shows the spinner if it is not
     * already showing, otherwise "2" becomes "3", and so on.
     */
    private void getRecordSheetListData(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // The filter values are put again on every call, overwriting the old ones: business type
        // 1, the project as the business object, and the node as refer_id.
        params.put("business_type", "1");
        params.put("business_obj_id", projectId + "");
        params.put("refer_id", node_id + "");
        GeneralServiceBiz.getInstance(getApplicationContext())
                .getRecordSheetListData(params, new Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Hides the spinner once the stream finishes normally.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rolling back here means the next bottom pull asks for the same page
                        // again.
                        rollBackPage(direction);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<RecordSheetBean>> baseResp) {
                        // Any code other than 1000 counts as a failed page, so the advance is
                        // undone before the code is handled.
                        if (!"1000".equals(baseResp.getCode())) {
                            rollBackPage(direction);
                        }
                        if ("1000".equals(baseResp.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A TOP load replaces the whole list; a load-more appends its
                                // page.
                                adapter.setNewData(baseResp.getData().getList());
                            } else {
                                adapter.addData(baseResp.getData().getList());
                                adapter.loadMoreComplete();
                            }
                            // Bottom pulls are turned off once every record is loaded. For
                            // example, with a total of 30 and a page size of 24, the first page
                            // leaves 24 ≠ 30, so BOTH stays on; after the second page 30 = 30, so
                            // only TOP remains.
                            if (adapter.getData().size() == baseResp.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // The empty image and subtitle are set only when the list ends up with
                            // no items.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("未添加记录表");
                            }
                        } else if ("1004".equals(baseResp.getCode())) {
                            // Code 1004 shows the server's description and then forces a return to
                            // login.
                            ToastView.showAutoDismiss(getApplicationContext(), baseResp.getDescription());
                            LoginActivity.startActivityForceExit(ForNodeRecordListActivity.this);
                        } else if ("1005".equals(baseResp.getCode())) {
                            // Code 1005 and any other code only show the server's description as a
                            // toast.
                            ToastView.showAutoDismiss(getApplicationContext(), baseResp.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResp.getDescription());
                        }
                    }
                });

    }

}
