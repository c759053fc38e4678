/*
 * Shows one acceptance report, identified by the int id passed in the launching Intent, as a
 * header plus a list of invited users, and lets the current user confirm or decline attendance.
 * onCreate reads the id, builds the title bar and views, then queues the first fetchData;
 * pull-to-refresh and every successful attendance submission call fetchData again. fetchData keeps
 * the latest response in the data field, and the share action and the site row read it, so they do
 * nothing until a load has succeeded. The response's has_join value decides whether the bottom
 * two-choice button is visible and what it says.
 */
package com.quavarix.dyrsty.pages.workbench.acceptance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceInfo;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.AcceptanceDetailAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.utils.WxShareProgram;
import com.quavarix.dyrsty.widget.CommonDateShow;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.List;

import rx.Observer;

public class AcceptanceDetailActivity extends AppBaseActivity {

    /**
     * The activity itself, used as the context for views, the adapter and the service calls.
     */
    private Context mContext;
    //Head
    private HeadView mHeadView;
    //下拉视图
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    private AcceptanceDetailAdapter adapter;
    private RequestParams requestParams;

    private WJSingleRowView wjsrvAcceptanceDetailSite;
    private TextView tvAcceptanceDetailContent;
    private CommonDateShow cdeAcceptanceDetail;
    private WJSingleRowView wjsrvAcceptanceDetailNode;
    private TextView tv_add_user;
    private WJBlueButton wjbbDetailBtn;

    /**
     * Acceptance report id taken from the "project_id" extra and sent as "id" by both requests. It
     * stays 0 when the Intent has no such extra.
     */
    private int projectChangeId; // 验收提报ID
    /**
     * Latest payload from a successful fetch. It stays null until then, which is why the share and
     * site-jump handlers check it first.
     */
    private AcceptanceInfo data;
    private TextView rigthBottomBtn; // 底部title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.layout_refresh_recycler_view_and_btn);

        initParams();
        initHead();
        initView();
    }

    /**
     * Must run before initView, because the first fetch reads projectChangeId.
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        if (getIntent() != null) {
            // Same key that startActivity writes, so the two must stay in sync.
            projectChangeId = getIntent().getIntExtra("project_id", 0);
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("验收提报详情");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share icon needs data from a finished fetch; until then, tapping it only runs the
        // permission check.
        mHeadView.setRightOneBtn(R.mipmap.ic_share_blue, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                shareWx();
            }
        });
    }

    // 微信分享
    private void shareWx() {
        // 版本兼容 6.0 以上版本需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, if either storage permission is missing, the method asks for
            // both and returns, so no share happens on that tap. The user has to tap the share
            // icon again after granting them.
            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this
                    .getPackageName()) != PackageManager.PERMISSION_GRANTED
                    || getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this
                    .getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.READ_EXTERNAL_STORAGE}, 0x26);

                return;
            }
        }
        // Shares the report's name, content and mini-program URL. It is skipped while no fetch has
        // succeeded.
        if (data != null)
            WxShareProgram.doShareMiniProgram(this, data.getName(), data.getContent(), data.getXcx_url(), "", 1);
    }

    private void initView() {

        //下拉刷新
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        // The same colour is passed twice, so the spinner shows a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                //refresh
                mSwipeRefreshLayout.setRefreshing(true);
                // The refresh listener does not check direction, so a pull from either edge
                // reloads the whole report.
                fetchData();
            }

        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // The header is added as a row of this list, and all data arrives through one setNewData
        // call per fetch.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AcceptanceDetailAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        // Must come after setAdapter so the adapter can check whether one page fills the
        // RecyclerView.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);

        wjbbDetailBtn = (WJBlueButton) findViewById(R.id.wjbb_detail_btn);
        rigthBottomBtn = wjbbDetailBtn.getText();
        // The right half sends is_join 1 and the left half sends is_join 2. fetchData decides
        // later whether the button is shown.
        wjbbDetailBtn.setText("确认参加");
        wjbbDetailBtn.setLeftText("不参加");
        // Hidden until a fetch returns a has_join value other than 0.
        wjbbDetailBtn.setVisibility(View.GONE);// 默认隐藏
        wjbbDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppSetReader(1);
            }
        });
        wjbbDetailBtn.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppSetReader(2);
            }
        });

        // The header has to exist before the first fetch, because onNext writes into its views.
        initRecyclerHead();
        // Posting delays the first load until onCreate has returned and the refresh layout is
        // attached, rather than calling fetchData in the middle of setup.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        });
    }

    private void initRecyclerHead() {
        LinearLayout head = (LinearLayout) LinearLayout.inflate(mContext,
                R.layout.layout_acceptance_detail_head, null);
        wjsrvAcceptanceDetailSite = (WJSingleRowView) head.findViewById(R.id.wjsrv_acceptance_detail_site);
        tvAcceptanceDetailContent = (TextView) head.findViewById(R.id.tv_acceptance_detail_content);
        cdeAcceptanceDetail = (CommonDateShow) head.findViewById(R.id.cde_acceptance_detail);
        wjsrvAcceptanceDetailNode = (WJSingleRowView) head.findViewById(R.id.wjsrv_acceptance_detail_node);
        tv_add_user = (TextView) head.findViewById(R.id.tv_add_user);

        // setHeaderAndEmpty(true) keeps the header showing even when the invited-user list is
        // empty and the empty view replaces the rows.
        adapter.setHeaderView(head);
        adapter.setHeaderAndEmpty(true);

        // 跳转工地
        wjsrvAcceptanceDetailSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The site id comes from the loaded report, so tapping the row does nothing before
                // the first successful fetch.
                if (data != null)
                    SiteDetailActivity.startActivity(AcceptanceDetailActivity.this,
                            data.getProject_id());
            }
        });
    }

    private void fetchData() {
        // This local map holds only "id". It hides the paging field of the same name, so no page
        // or page_size is sent here.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(projectChangeId));
        // Copies each outgoing parameter into the inherited eventData, so the page's tracking data
        // carries the report id.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }

        GeneralServiceBiz.getInstance(this).getProjectInspectInfo(requestParams,
                new Observer<BaseResponse<AcceptanceInfo>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a network failure the empty view shows the error, and data keeps
                        // whatever the previous successful fetch stored.
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<AcceptanceInfo> info) {
                        // Only code "1000" updates the screen. Every other code just shows the
                        // server's description as a toast, and "1004" also forces the user back to
                        // the login screen.
                        if ("1000".equals(info.getCode())) {
                            data = info.getData();
                            if (data != null) {
                                wjsrvAcceptanceDetailSite.setLeftText(data.getProject_name());
                                tvAcceptanceDetailContent.setText(data.getContent());
                                cdeAcceptanceDetail.setShowDate(data.getStart_date(), data.getEnd_date());

                                wjsrvAcceptanceDetailNode.setRightText(data.getNode_name());
                                // Builds "name | day" from the creator name and add date, and the
                                // format appends a suffix after the day.
                                tv_add_user.setText(String.format("%1$s | %2$s 创建", data.getAdd_user_name(),
                                        DateUtils.getDay(data.getAdd_date())));
                                // has_join decides the button. 0 hides it; 1 shows both choices; 2
                                // shows it with the right half replaced by one fixed text; any
                                // other value, for example 3, shows it with a different fixed
                                // text.
                                if (data.getHas_join() == 0) {
                                    wjbbDetailBtn.setVisibility(View.GONE);
                                } else if (data.getHas_join() == 1) {
                                    wjbbDetailBtn.setVisibility(View.VISIBLE);
                                } else if (data.getHas_join() == 2) {
                                    wjbbDetailBtn.setVisibility(View.VISIBLE);
                                    wjbbDetailBtn.setRightBtnContent("已确认参加");
                                } else {
                                    wjbbDetailBtn.setVisibility(View.VISIBLE);
                                    wjbbDetailBtn.setRightBtnContent("已确认不参加");
                                }

                            }

                            // A null data still clears the list, because setNewData receives null.
                            List<AcceptanceInfo.InviteUsersBean> list = data != null ? data.getInvite_users() : null;

                            //添加数据
                            adapter.setNewData(list);
                            // After the first load, refresh is limited to pulling down from the
                            // top.
                            mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

                            // An empty invited-user list, whether the server sent none or data was
                            // null, switches the empty view to an image and a fixed message.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setApiErrorView("暂无已读人员");
                            }
                        } else if ("1004".equals(info.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), info.getDescription());
                            LoginActivity.startActivityForceExit(AcceptanceDetailActivity.this);
                        } else if ("1005".equals(info.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), info.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), info.getDescription());
                        }
                    }
                });
    }

    // 提交信息 -- 确认参加信息
    private void submitAppSetReader(int type) {
        RequestParams params = new RequestParams();
        params.put("is_join", String.valueOf(type));
        params.put("id", String.valueOf(projectChangeId));
        GeneralServiceBiz.getInstance(mContext).submitProjectInspectStatusUpdate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed submit only shows a toast. The screen is not refreshed, so it keeps the
                // state from before the tap.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Reads the choice back from the captured params. Declining shows a fixed
                    // toast, while confirming shows the server's description.
                    if (params.get("is_join").equals("2")) {
                        ToastView.showAutoDismiss(getApplicationContext(), "反馈成功");
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                    // Fetching again is what updates the button after a successful submit, because
                    // nothing changes its text locally.
                    fetchData();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // The same result codes are handled here as in fetchData, with "1004" also
                    // ending the session through the login screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 跳转验收提报详情页（验收提报ID）
     */
    public static void startActivity(Context context, int id) {
        Intent intent = new Intent(context, AcceptanceDetailActivity.class);
        // The id is stored under "project_id", the key initParams reads back into projectChangeId.
        intent.putExtra("project_id", id);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // A fixed identifier this screen reports to the base activity, separate from the eventData
        // filled in fetchData.
        return "page_inspect_report_detail";
    }

}
