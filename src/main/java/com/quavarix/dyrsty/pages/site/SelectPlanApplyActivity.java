/*
 * Shows a paged, searchable list of ProjectCopyBean items from the server and lets the user pick
 * one, then submits that pick against the site id passed in the launching intent. onCreate builds
 * the shared request parameters, the header and the views, in that order. Pull-to-refresh, the
 * keyboard search action and the first deferred load all go through getSiteListData, which moves
 * the "page" parameter forward and undoes that move through rollBackPage when a request fails.
 * Tapping a row stores its id in copyId and marks only that row selected. The submit button sends
 * copyId with the site id; on success it opens the site detail and closes this screen.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectCopyBean;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.ProjectCopyAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class SelectPlanApplyActivity extends AppBaseActivity {
    private Context mContext;
    private HeadView mHeadView;
    /**
     * Holds the "site_id" extra. It is sent as "id" on submit and later parsed with
     * Integer.parseInt, so it must be decimal integer text.
     */
    private String projectId;
    /**
     * Stays null until a row is tapped, and submitPlanCopy refuses to send while it is null.
     */
    private String copyId;

    /**
     * Shared by every list request, so "page", "page_size" and any search "keyword" carry over
     * between refreshes and page loads.
     */
    private RequestParams requestParams;
    private EditText etSelectProject;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;

    private ProjectCopyAdapter selectAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_project);
        initParams();
        initHead();
        initView();
    }

    /**
     * Requests start at page 1 with 24 rows per page; getSiteListData rewrites "page" on each
     * call.
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("site_id");
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("选择工地");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        etSelectProject = (EditText) findViewById(R.id.et_select_project);
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);

        // 改变加载显示的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // 设置监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Marks the spinner as running before loading in either direction. A bottom pull
                // is what advances to the next page.
                mSwipeRefreshLayout.setRefreshing(true);
                getSiteListData(direction);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        WJBlueButton wjSubmit = (WJBlueButton) findViewById(R.id.wj_submit);
        selectAdapter = new ProjectCopyAdapter();
        recyclerView.setAdapter(selectAdapter);
        emptyView = new EmptyView(mContext);
        selectAdapter.setEmptyView(emptyView);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                copyId = selectAdapter.getData().get(position).getId() + "";
                // Sets the tapped item first, then clears every other index, so exactly one item
                // stays selected. notifyDataSetChanged redraws all rows to show the change.
                selectAdapter.getItem(position).setSelect(true);
                for (int i = 0; i < selectAdapter.getData().size(); i++) {
                    if (i != position) {
                        selectAdapter.getItem(i).setSelect(false);
                    }
                }
                selectAdapter.notifyDataSetChanged();
            }
        });

        etSelectProject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed keyword is stored in the shared params, so it also applies to
                    // later refreshes and page loads until another search replaces it. A TOP load
                    // restarts from page 1 with the new filter.
                    requestParams.put("keyword", etSelectProject.getText().toString().trim());
                    getSiteListData(SwipyRefreshLayoutDirection.TOP);
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });

        wjSubmit.setText("选好了");
        wjSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPlanCopy();
            }
        });
        // Posting defers the first load until the message queue runs it after onCreate returns, so
        // setRefreshing(true) in getSiteListData can show the spinner.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getSiteListData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        // Adds a spacer view with a fixed background color above the list rows.
        LinearLayout header = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        header.setBackgroundColor(getResources().getColor(R.color.color_F4F4F4));
        selectAdapter.setHeaderView(header);
    }

    /**
     * A TOP load resets "page" to 1; any other direction adds one to it. For example, "2" becomes
     * "3", and a failed request rolls it back to "2".
     */
    private void getSiteListData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            Integer page = Integer.parseInt(requestParams.get("page"));
            page = page + 1;
            requestParams.put("page", String.valueOf(page));
        }
        GeneralServiceBiz.getInstance(this).getProjectCopyList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<ProjectCopyBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Only stops the spinner; list updates happen in onNext.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a network failure the page step is undone, and the empty view shows
                        // the error.
                        rollBackPage(direction);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectCopyBean>> baseResponse) {
                        // Any code other than "1000" undoes the page step before the code-specific
                        // handling below.
                        if (!"1000".equals(baseResponse.getCode())) {
                            rollBackPage(direction);
                        }
                        if ("1000".equals(baseResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A TOP load replaces the rows; a load in the other direction
                                // appends the next page and ends the adapter's load-more state.
                                selectAdapter.setNewData(baseResponse.getData().getList());
                            } else {
                                selectAdapter.addData(baseResponse.getData().getList());
                                selectAdapter.loadMoreComplete();
                            }
                            // When the row count reaches the server total, only the top pull stays
                            // enabled; otherwise both directions are enabled so the user can fetch
                            // more. For example, with a total of 30, after page 1 there are 24
                            // rows, so BOTH is set; after page 2 there are 30 rows, so TOP is set.
                            if (selectAdapter.getData().size() == baseResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // An empty result gets its own image and subtitle on the empty view.
                            if (selectAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无工地模版");
                            }
                        } else if ("1004".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(SelectPlanApplyActivity.this);
                        } else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }


    /**
     * Requires a row to be selected, then shows a loading dialog that onCompleted or onError
     * dismisses.
     */
    private void submitPlanCopy() {
        if (copyId == null) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择工地模版");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        // A local params object shadows the field, so the list's paging and keyword state are
        // untouched. It carries the site id as "id" and the chosen copyId as "project_id".
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", projectId);
        requestParams.put("project_id", copyId + "");
        GeneralServiceBiz.getInstance(this).projectPlanCopy(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // On success, opens the site detail for projectId and finishes this activity.
                    // It also finishes the step-3 screen through its static instance when one is
                    // set, then posts OnUpdateListEvent(4) on the default EventBus for its
                    // subscribers.
                    SiteDetailActivity.startActivity(SelectPlanApplyActivity.this, Integer.parseInt(projectId));
                    SelectPlanApplyActivity.this.finish();
                    if (CreateSiteStep3Activity.instance != null) {
                        CreateSiteStep3Activity.instance.finish();
                    }
                    EventBus.getDefault().post(new OnUpdateListEvent(4));

                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SelectPlanApplyActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });

    }


    /**
     * Puts the site id under the "site_id" key that initParams reads.
     */
    public static void startActivity(Context mContext, String site_id) {
        Intent intent = new Intent(mContext, SelectPlanApplyActivity.class);
        intent.putExtra("site_id", site_id);
        mContext.startActivity(intent);
    }

    /**
     * TOP loads always reset to page 1, so only the other direction needs undoing. For example,
     * "3" goes back to "2".
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page - 1));
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public String getPageId() {
        return null;
    }
}
