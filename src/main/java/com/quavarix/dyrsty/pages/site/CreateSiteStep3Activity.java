/*
 * Third step of creating a site: it loads a paged list of plan templates into a RecyclerView, lets
 * the user pick one, and submits that plan for the site id passed in the launching Intent.
 * onCreate reads the id and builds the shared paging params. initViews then wires the header,
 * refresh layout, list and finish button, and schedules the first load. getTemplateList reuses one
 * params object for both refresh and load-more, and the server's total decides whether pulling
 * from the bottom stays enabled. A template click stores its id in plan_id, which submitPlanApply
 * sends; on success the site detail screen opens, a list-update event is posted and this screen
 * closes.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quavarix.dyrsty.bean.TemplateBean;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.TemplateAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Function: 创建工地Step 3
 */
public class CreateSiteStep3Activity extends AppBaseActivity {
    /**
     * Assigned in onCreate so other screens can reach the live instance. It is cleared in
     * onDestroy.
     */
    public static CreateSiteStep3Activity instance;

    /**
     * Finish button. It is disabled while a submit is in flight and enabled again on a network
     * error or a non-success code.
     */
    WJBlueButton wjFinishCreate;

    /**
     * Site id as a String from the "site_id" extra. It is sent as "id" on submit and parsed to an
     * int when the detail screen is opened.
     */
    private String projectId;

    private TemplateAdapter templateAdapter;

    private SwipyRefreshLayout mSwipyRefreshLayout;

    private EmptyView emptyView;

    /**
     * Paging params shared by every template request; only "page" changes between calls.
     */
    private RequestParams params;

    /**
     * Stays 0 until a template is clicked, so a submit with no selection sends "0".
     */
    private int plan_id;//模板id
    private List<TemplateBean> list;
    /**
     * List header inflated in initListHeadView; it must exist before initViews hands it to the
     * adapter.
     */
    private View listHeaderView;
    private View tvSelectTempate;

    /**
     * site_id is stored as a String extra, which is how initParams reads it back.
     */
    public static void startActivity(Context context, String site_id) {
        Intent intent = new Intent(context, CreateSiteStep3Activity.class);
        intent.putExtra("site_id", site_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_site_step_3);
        instance = this;
        // initParams must run before initViews, because the delayed first load and the header
        // click read params and projectId.
        initParams();
        initViews();
    }

    private void initParams() {
        params = new RequestParams();
        // Starts at page 1 with 24 items per page; getTemplateList overwrites "page" on every
        // call.
        params.put("page", "1");
        params.put("page_size", "24");

        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("site_id");
        }
    }

    private void initHeaderView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("创建工地");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Colours the connectors and labels of steps 2 and 3 in the theme colour, marking this as
        // the third step.
        findViewById(R.id.view_line_1).setBackgroundResource(R.color.color_theme);
        ((TextView) findViewById(R.id.tv_step_2)).setBackground(getResources().getDrawable(R.drawable.shape_blue_oval_btn));
        ((TextView) findViewById(R.id.tv_start_date)).setTextColor(getResources().getColor(R.color.color_theme));
        findViewById(R.id.view_line_2).setBackgroundResource(R.color.color_theme);
        ((TextView) findViewById(R.id.tv_step_3)).setBackground(getResources().getDrawable(R.drawable.shape_blue_oval_btn));
        ((TextView) findViewById(R.id.tv_building_plan)).setTextColor(getResources().getColor(R.color.color_theme));
    }

    private void initViews() {
        initHeaderView();
        // The list header is built first so listHeaderView is non-null when setHeaderView is
        // called below.
        initListHeadView();
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A TOP pull reloads from page 1. A BOTTOM pull, possible only once setDirection allows
        // BOTH, loads the next page.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getTemplateList(direction);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        templateAdapter = new TemplateAdapter();
        recyclerView.setAdapter(templateAdapter);
        emptyView = new EmptyView(this);
        templateAdapter.setEmptyView(emptyView);

        wjFinishCreate = (WJBlueButton) findViewById(R.id.wj_finish_create);
        wjFinishCreate.setText("完成");
        wjFinishCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPlanApply();
            }
        });
        templateAdapter.setHeaderView(listHeaderView);
        // Keeps the header shown even while the empty view is displayed, so the copy-template row
        // stays reachable when there are no templates.
        templateAdapter.setHeaderAndEmpty(true);
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //单选
                plan_id = templateAdapter.getItem(position).getId();
                // Single selection: the clicked item is marked, every other index is cleared, and
                // the whole list is redrawn to show the change.
                templateAdapter.getItem(position).setSelect(true);
                for (int i = 0; i < templateAdapter.getData().size(); i++) {
                    if (i != position) {
                        templateAdapter.getItem(i).setSelect(false);
                    }
                }
                templateAdapter.notifyDataSetChanged();
            }
        });
        // Runs the first load 500 ms later, posted on the refresh layout, as a top refresh so it
        // starts at page 1.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTemplateList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);

    }

    private void initListHeadView() {
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.header_template, null);
        // Tapping this header row opens SelectPlanApplyActivity for the same site id.
        View selectTempate = listHeaderView.findViewById(R.id.ll_copy_template);
        tvSelectTempate = listHeaderView.findViewById(R.id.tv_select_template);
        selectTempate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPlanApplyActivity.startActivity(CreateSiteStep3Activity.this, projectId);
            }
        });
    }

    /**
     * 获取模板列表
     */
    private void getTemplateList(final SwipyRefreshLayoutDirection direction) {
        // A top refresh resets paging to page 1 and shows the spinner. Otherwise the stored page
        // number is parsed and incremented, e.g. "1" becomes "2".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            templateAdapter.setNewData(list);
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        GeneralServiceBiz.getInstance(CreateSiteStep3Activity.this).getTemplateList(params, new Observer<BaseResponse<BaseListResponseData<TemplateBean>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TemplateBean>> baseResponse) {
                // Code "1000" is the success path. "1004" shows the description and forces an exit
                // to the login screen, and every other code only shows the server's description.
                if ("1000".equals(baseResponse.getCode())) {
                    int total = baseResponse.getData().getTotal();
                    if (!TextUtils.isEmpty((String.valueOf(total)))) {
                        // Hides the select-template label when the server reports zero templates,
                        // and shows it otherwise.
                        if (total == 0) {
                            tvSelectTempate.setVisibility(View.GONE);
                        } else {
                            tvSelectTempate.setVisibility(View.VISIBLE);
                        }
                    }
                    // A top refresh replaces the list; a load-more appends the page to it.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        templateAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        templateAdapter.addData(baseResponse.getData().getList());
                        templateAdapter.loadMoreComplete();
                    }
                    // Bottom loading stays enabled until the adapter holds total items. E.g. with
                    // total 30 and page size 24, page 1 gives 24 items, so the direction is BOTH;
                    // page 2 adds 6, 30 equals total, and only TOP remains.
                    if (templateAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // When nothing was loaded, the empty view gets the no-template image and
                    // subtitle.
                    if (templateAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无模版");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep3Activity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 提交计划
     */
    private void submitPlanApply() {
        // Disables the button and shows a loading dialog before the request, so repeated taps
        // cannot send duplicate submits while it runs.
        wjFinishCreate.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        // Local params object, separate from the paging params field.
        RequestParams params = new RequestParams();
        params.put("id", projectId);
        params.put("plan_id", plan_id + "");
        // Each submitted parameter is also copied into eventData.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }

        GeneralServiceBiz.getInstance(CreateSiteStep3Activity.this).projectPlanApply(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Only dismisses the dialog. On success the activity finishes, so the button is
                // not enabled again here.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjFinishCreate.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On success projectId must be a decimal integer string, since parseInt throws on
                // anything else. The detail screen opens, OnUpdateListEvent(4) is posted on the
                // default EventBus, and this screen finishes.
                if ("1000".equals(baseResponse.getCode())) {
                    SiteDetailActivity.startActivity(CreateSiteStep3Activity.this, Integer.parseInt(projectId));
                    EventBus.getDefault().post(new OnUpdateListEvent(4));
                    finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(CreateSiteStep3Activity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjFinishCreate.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjFinishCreate.setClickEnable(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer
        // instance that assigned itself in its own onCreate is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        // Fixed page identifier for this screen.
        return "page_site_add_3";
    }
}
