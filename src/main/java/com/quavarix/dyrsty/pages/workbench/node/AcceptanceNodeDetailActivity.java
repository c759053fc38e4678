/*
 * Shows the details of one project node: a header with status, name, tools, people and date line,
 * plus two tabs backed by AcceptanceFragment and AcceptanceDynamicFragment. onCreate reads the
 * project and node ids from the intent. It then builds the title bar with back and share buttons
 * and links the app bar's scroll offset to both tabs' refresh controls. Next it creates the tabs
 * with a shared id bundle and the bottom button. Node info is fetched again on every onResume and
 * kept in data, which share and the add-progress action use. Permission results from
 * PagePermButton decide which buttons and tab features appear, and GetSiteStatus supplies
 * projectBase, which gates both bottom-button actions.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.RadioGroupsPagerAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.SiteDetailActivity;
import com.quavarix.dyrsty.pages.workbench.acceptance.AddAcceptanceActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.utils.WxShareProgram;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJLabel;
import com.quavarix.dyrsty.widget.WJSingleRowView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Description：节点详情
 */
public class AcceptanceNodeDetailActivity extends AppBaseActivity {
    /**
     * Set to this in onCreate and used wherever a Context is needed.
     */
    private Context mContext;
    private HeadView mHeadView;
    private int projectId = 0;
    private int projectNodeId = 0; //节点 id
    private WJSingleRowView wjSingleRowView;
    private TextView tvName, tvTools, tvInfo, tv_user;
    private WJLabel tvStatus;
    private RequestParams params;
    /**
     * Stays null until the GetSiteStatus callback runs; both bottom-button handlers do nothing
     * while it is null.
     */
    private ProjectBase projectBase;
    /**
     * Filled only by a "1000" response in getProjectNodeInfo; shareWx skips sharing while it is
     * null.
     */
    private ProjectNodeInfo data;
    private AcceptanceDynamicFragment acceptanceDynamicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_acceptance_node_detail);
        // initParams has to run first, because initView builds the fragments' argument bundle from
        // projectId and projectNodeId.
        initParams();
        initHead();
        initNewHeadView();
        initView();
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page_size", "24");
        params.put("page", "1");
        // Both default to 0 when the extra is absent; the keys match those written by
        // startActivity.
        projectId = getIntent().getIntExtra("project_id", 0);
        projectNodeId = getIntent().getIntExtra("NODE_IDS", 0);
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("节点详情");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.ic_share_blue, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                shareWx();
            }
        });
    }

    /**
     * On Android M and later, if either storage permission is missing, it requests both and
     * returns without sharing. Otherwise it shares the node name and share_url. The text comes
     * from the dynamic tab's first process, and the image is the small path of that process's
     * first attachment; both are left empty when there is nothing to take.
     */
    private void shareWx() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName())
                    != PackageManager.PERMISSION_GRANTED || getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                return;
            }
        }
        if (data != null) {
            String content = "";
            String imageUrl = "";
            if (acceptanceDynamicFragment.getFirstProcess() != null) {
                content = acceptanceDynamicFragment.getFirstProcess().getContent();
                List<PhotoQualityBean> photoQualityBeans = acceptanceDynamicFragment.getFirstProcess().getAttach_list();
                if (photoQualityBeans != null && photoQualityBeans.size() > 0) {
                    // Only the first attachment is used as the share image.
                    imageUrl = photoQualityBeans.get(0).getPath_small();
                }
            }
            WxShareProgram.doShareMiniProgram(AcceptanceNodeDetailActivity.this, data.getName(), content, data.getShare_url(), imageUrl, 1);
        }
    }

    private AppBarLayout appbar;

    private void initNewHeadView() {
        appbar = findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so the lists can be pulled
                // to refresh only then. Indexes 0 and 1 rely on the order in which initView fills
                // fragments.
                if (fragments.length > 0) {
                    //固定刷新控件的位置
                    ((AcceptanceFragment) fragments[0]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                    ((AcceptanceDynamicFragment) fragments[1]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);

                }
            }
        });
    }

    private ViewPager viewPager;
    private Fragment[] fragments;

    private void initView() {
        RadioGroup radioGroup = findViewById(R.id.rg_tab);
        viewPager = findViewById(R.id.viewPager);
        //RadioGroup改变时，同步ViewPager的position
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        // With only two pages, a limit of 1 keeps both fragments alive while either one is
        // showing.
        viewPager.setOffscreenPageLimit(1);
        AcceptanceFragment acceptanceFragment = new AcceptanceFragment();
        // The same bundle goes to both fragments, and its keys match the ones
        // AcceptanceFragment.initParams reads.
        Bundle bundle = new Bundle();
        bundle.putInt("project_id", projectId);
        bundle.putInt("NODE_IDS", projectNodeId);
        acceptanceFragment.setArguments(bundle);
        acceptanceDynamicFragment = new AcceptanceDynamicFragment();
        acceptanceDynamicFragment.setArguments(bundle);
        fragments = new Fragment[]{acceptanceFragment, acceptanceDynamicFragment};
        RadioGroupsPagerAdapter mAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, radioGroup);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(mAdapter);

        wjbbProjectChangeBtn = findViewById(R.id.wjbb_detail_btn);
        // The main part of the button opens the progress step screen with the current node data.
        // This happens only once projectBase is known and the SITE_STATUS_BUTTON_SITE_LOG check
        // passes for the project's status.
        wjbbProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectBase != null && PermSpUtil.checkPermPass(AcceptanceNodeDetailActivity.this,
                        PermSpUtil.SITE_STATUS_BUTTON_SITE_LOG, projectBase.getStatus())) {
                    AcceptanceStepActivity.startActivity(mContext, data);
                }

            }
        });
        // The left part opens the add-acceptance screen for this project under the
        // SITE_STATUS_BUTTON_ACCEPTANCE check.
        wjbbProjectChangeBtn.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectBase != null && PermSpUtil.checkPermPass(AcceptanceNodeDetailActivity.this,
                        PermSpUtil.SITE_STATUS_BUTTON_ACCEPTANCE, projectBase.getStatus())) {
                    AddAcceptanceActivity.startActivity(AcceptanceNodeDetailActivity.this, projectId, projectBase.getName());
                }
            }
        });
        initListHeaderView();
        // Each identifier returned for this page and project turns on one control or tab feature;
        // identifiers not listed are ignored. Until the callback runs, the button keeps whatever
        // visibility the layout gives it.
        new PagePermButton(this, PagePermButton.PAGE_ID_INSPECT_NODE_INFO, "" + projectId,
                new PagePermButton.PageButtonListener() {
                    @Override
                    public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                        for (PageButtonBean.ButtonListBean buttonListBean : buttonList) {
                            switch (buttonListBean.getIdentifier()) {
                                case "project_diary_add":
                                    // "project_diary_add" and "inspect_report_notice" both make
                                    // the same button visible; one sets its main text and the
                                    // other its left text.
                                    wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
                                    wjbbProjectChangeBtn.setText("添加进展");
                                    break;
                                case "project_diary_del":
                                    if (acceptanceDynamicFragment != null) {
                                        acceptanceDynamicFragment.setShowDelete(true);
                                    }
                                    break;
                                case "allow_owner_see":
                                    if (acceptanceDynamicFragment != null) {
                                        acceptanceDynamicFragment.setShowOwnerSee(true);
                                    }
                                    break;
                                case "inspect_report_notice":
                                    wjbbProjectChangeBtn.setVisibility(View.VISIBLE);
                                    wjbbProjectChangeBtn.setLeftText("通知验收");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        // Stores the project for the button checks and shows the project name row, whose click
        // opens the site detail screen.
        new GetSiteStatus(this, "" + projectId, new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBase) {
                AcceptanceNodeDetailActivity.this.projectBase = projectBase;
                wjSingleRowView.setVisibility(View.VISIBLE);
                wjSingleRowView.setLeftText(AcceptanceNodeDetailActivity.this.projectBase.getName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and on every return to the foreground, so the header is
        // refreshed each time.
        getProjectNodeInfo();
    }

    private void initListHeaderView() {
        tvName = findViewById(R.id.tv_name);
        tv_user = findViewById(R.id.tv_user);
        tvTools = findViewById(R.id.tv_tools);
        tvInfo = findViewById(R.id.tv_info);
        tvStatus = findViewById(R.id.tv_status);
        wjSingleRowView = findViewById(R.id.wj_single_row_view);
        wjSingleRowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDetailActivity.startActivity(AcceptanceNodeDetailActivity.this, projectId);
            }
        });
    }


    /**
     * Requests the node by id alone. On "1000" it stores the result in data and fills the header.
     * "1004" shows the message and forces an exit to login, and every other code shows only the
     * description. Errors are ignored.
     */
    private void getProjectNodeInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(projectNodeId));
        // Copies each request parameter into eventData as well.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectNodeInfo(requestParams, new Observer<BaseResponse<ProjectNodeInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<ProjectNodeInfo> response) {
                if ("1000".equals(response.getCode())) {
                    data = response.getData();
                    setProjectNodeInfo(data);
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AcceptanceNodeDetailActivity.this);

                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }


    /**
     * Fills the header from one node. Tools are joined with "、", so ["a","b"] gives "工具：a、b", and
     * the row is hidden when the join is empty. The people row works the same way with user
     * nicknames.
     */
    private void setProjectNodeInfo(ProjectNodeInfo projectNode) {
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setTextSize(13f);
        tvStatus.setStatusContent(projectNode.getType(), projectNode.getStatus(), 0);
        tvName.setVisibility(View.VISIBLE);
        tvName.setText(projectNode.getName());
        String strTools = TextUtils.join("、", projectNode.getTools());
        if (!TextUtils.isEmpty(strTools)) {
            tvTools.setVisibility(View.VISIBLE);
            tvTools.setText("工具：" + TextUtils.join("、", projectNode.getTools()));
        } else {
            tvTools.setVisibility(View.GONE);
        }
        List<String> user_str = new ArrayList<>();
        for (UserBean userBean : projectNode.getUsers()) {
            user_str.add(userBean.getNickname());
        }
        if (user_str.size() > 0) {
            tv_user.setVisibility(View.VISIBLE);
            tv_user.setText("人员：" + TextUtils.join("、", user_str));
        } else {
            tv_user.setVisibility(View.GONE);
        }
        // status: 0 waiting, 1 in progress, 2 finished
        switch (projectNode.getStatus()) {
            // Status 0 shows the planned start date with "截止" and the stage name.
            case 0:
                tvInfo.setText(DateUtils.getDay(projectNode.getPlan_start_date()) + "截止 | " + projectNode.getStage_name());
                break;
            case 1:
                // The day count is one-based: a difference of 0 is shown as day 1 ("第1天").
                int differDay = DateUtils.getDifferToDay(projectNode.getPlan_start_date());
                tvInfo.setText(DateUtils.getDay(projectNode.getPlan_start_date()) + "截止 | 第" + (differDay + 1) + "天 | " + projectNode.getStage_name());
                break;
            case 2:
                // The code treats 0 as on time, a positive value as early and a negative value as
                // overdue. Math.abs prints only the size, so -3 shows as "逾期3天". Any status other
                // than 0, 1 or 2 leaves tvInfo unchanged.
                int differDay1 = DateUtils.getDifferDay(projectNode.getEnd_date(), projectNode.getPlan_end_date());
                if (differDay1 == 0) {
                    tvInfo.setText(DateTimeUtils.getTydyMonthAndDay(projectNode.getEnd_date()) + "完成 | 按期完成 | " + projectNode.getStage_name());
                } else if (differDay1 > 0) {
                    tvInfo.setText(DateTimeUtils.getTydyMonthAndDay(projectNode.getEnd_date()) + "完成 | 提前" + Math.abs(differDay1) + "天完成 | " + projectNode.getStage_name());
                } else {
                    tvInfo.setText(DateTimeUtils.getTydyMonthAndDay(projectNode.getEnd_date()) + "完成 | 逾期" + Math.abs(differDay1) + "天完成 | " + projectNode.getStage_name());
                }
                break;
            default:
                break;
        }
    }

    private WJBlueButton wjbbProjectChangeBtn;

    /**
     * A fixed page identifier for this screen.
     */
    @Override
    public String getPageId() {
        return "page_site_plan_detail_acceptance_node";
    }


    /**
     * Puts the ids under "project_id" and "NODE_IDS", the keys that initParams reads back.
     */
    public static void startActivity(Context context, int projectId, int nodeId) {
        Intent intent = new Intent(context, AcceptanceNodeDetailActivity.class);
        intent.putExtra("project_id", projectId);
        intent.putExtra("NODE_IDS", nodeId);
        context.startActivity(intent);
    }

}
