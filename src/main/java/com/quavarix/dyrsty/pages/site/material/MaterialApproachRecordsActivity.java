/*
 * Shows a paged list of material arrival records, scoped to one project passed in as JSON through
 * the launching intent or left unscoped when none is parsed. onCreate reads the extras and builds
 * the shared request params, then wires the views. Both onResume and the pull-down gesture reload
 * from page one, while the pull-up gesture asks for the next page. The page number lives in the
 * params and is rolled back when a load-more fails. Two helper lookups, one for page buttons and
 * one for site status, decide whether the add button shows and what status gates its click.
 */
package com.quavarix.dyrsty.pages.site.material;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.MaterialApproachBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.MaterialApproachRecordAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.big_pic.PhotoPageActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class MaterialApproachRecordsActivity extends AppBaseActivity {

    private SwipyRefreshLayout mSwipeRefreshLayout;

    private RecyclerView rvRecordList;

    private ProjectInfoBean siteBean;

    private MaterialApproachRecordAdapter recordAdapter;

    /**
     * Shared by every load: holds page, page_size and, once a project is known, project_id. The
     * page is kept as a string and parsed again for each load-more or rollback.
     */
    private RequestParams params;

    private EmptyView emptyView;

   private WJSingleRowView wjSingleRowView;

    private  WJBlueButton wjAdd;

    /**
     * Only matters when a project is set; it decides whether the header offers a jump to the
     * unscoped list.
     */
    private boolean isShowAll;

    /**
     * Filled asynchronously by the site-status lookup, so it stays null until that callback runs.
     */
    private  ProjectBase infoBean;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent data) {
        if (data != null) {
            if (siteBean != null) {
            }
        }
    }

    /**
     * The project goes into the extras as a JSON string under the key "project_id". The header's
     * right button passes null, and the project-name link passes a stub project, to reopen this
     * screen with a different scope.
     */
    public static void startActivity(Context context, ProjectInfoBean infoBean,boolean isShowAll) {
        Intent intent = new Intent(context, MaterialApproachRecordsActivity.class);
        intent.putExtra("project_id", JsonConverter.toJsonString(infoBean));
        intent.putExtra("isShowAll",isShowAll);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_approach);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            siteBean = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("project_id"), ProjectInfoBean.class);
            // A missing extra falls back to false, so the all-records link stays hidden by
            // default.
            isShowAll = getIntent().getExtras().getBoolean("isShowAll", false);
        }
        // Every page holds 24 rows and paging starts at 1. getMaterialApproachRecords changes the
        // page number afterwards.
        params = new RequestParams();
        params.put("page","1");
        params.put("page_size", "24");
    }

    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("材料进场记录");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right-hand link appears only when a project is set and isShowAll is true. Tapping it
        // opens the unscoped list and finishes this screen, so this screen does not pile up on the
        // back stack.
        if (siteBean==null || !isShowAll){
        }else{
            headView.setRightText("所有记录", new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(MaterialApproachRecordsActivity.this,null,false);
                    finish();
                }
            });
        }
    }

    private void initViews() {

        initHeadView();
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        rvRecordList = (RecyclerView) findViewById(R.id.rv_list);
        wjSingleRowView = (WJSingleRowView) findViewById(R.id.wj_single_row_view);
        wjAdd = (WJBlueButton) findViewById(R.id.wj_add);

        rvRecordList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same siteBean, which may be null for the unscoped list.
        recordAdapter = new MaterialApproachRecordAdapter(siteBean);
        rvRecordList.setAdapter(recordAdapter);

        rvRecordList.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        emptyView = new EmptyView(this);
        recordAdapter.setEmptyView(emptyView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getMaterialApproachRecords(direction);
            }
        });
        wjAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while there is no project or the async status lookup has not
                // answered yet.
                if (siteBean == null || infoBean == null){
                    return;
                }
                // The add screen opens only when the stored permission check passes for the
                // material button under the site's current status.
                if (!PermSpUtil.checkPermPass(MaterialApproachRecordsActivity.this,
                        PermSpUtil.SITE_STATUS_BUTTON_MATERIAL,
                        infoBean.getStatus())) {
                    return;
                }
                AddMaterialApproachActivity.startActivity(MaterialApproachRecordsActivity.this,siteBean);
            }
        });
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The record id is turned into a string by concatenation before it is passed to
                // the detail screen.
                MaterialApproachDetailActivity.startActivity(MaterialApproachRecordsActivity.this, recordAdapter.getItem(position).getId() + "");
            }
        });
        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_cover) {
                    PhotoPageActivity.startActivity(MaterialApproachRecordsActivity.this,
                            recordAdapter.getItem(position).getAttachment(),
                            0, false);
                }
                // Tapping a row's project name builds a minimal project with only an id and a
                // name. It then reopens this screen scoped to that project, without the
                // all-records link, and finishes the current screen.
                if (view.getId() == R.id.tv_info){
                    ProjectInfoBean siteBean = new ProjectInfoBean();
                    MaterialApproachBean siteEnterSceneBean = recordAdapter.getData().get(position);
                    siteBean.setId(siteEnterSceneBean.getProject_id());
                    siteBean.setName(siteEnterSceneBean.getProject_name());
                    startActivity(MaterialApproachRecordsActivity.this,siteBean,false);
                    finish();
                }
            }
        });
        // The add button starts hidden and is shown only by the page-button callback below.
        wjAdd.setVisibility(View.GONE);
        // The project row shows the project name only when a project was passed in.
        if ( siteBean == null || TextUtils.isEmpty(siteBean.getId() + "")){
            wjSingleRowView.setVisibility(View.GONE);
        }else{
            wjSingleRowView.setVisibility(View.VISIBLE);
            wjSingleRowView.setLeftText(siteBean.getName());
        }
        // The inflated spacer becomes the list header, so the first record does not sit flush
        // against the top.
        LinearLayout mSpaceLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.view_space_top, null);
        recordAdapter.setHeaderView(mSpaceLayout);

        // Asks which buttons this page may show, keyed by the page id and the project id or an
        // empty string. The button identified as "materal_record_add" turns on the add button only
        // when a project is set.
        new PagePermButton(this, PagePermButton.PAGE_ID_PRODUCT_ENTER_RECORD_LIST, siteBean == null ? "" : siteBean.getId() + "",
                new PagePermButton.PageButtonListener() {
                    @Override
                    public void bottonList(List<PageButtonBean.ButtonListBean> buttonList) {
                        for (PageButtonBean.ButtonListBean buttonListBean : buttonList){
                            switch (buttonListBean.getIdentifier()){
                                case "materal_record_add":
                                    if (siteBean != null){
                                        wjAdd.setVisibility(View.VISIBLE);
                                    }else{
                                        wjAdd.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    }
                });
        // The site status delivered here is what the add-button click checks permissions against.
        new GetSiteStatus(this, siteBean == null ? "" : siteBean.getId() + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase base) {
                infoBean = base;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, reloads from page one. This resets
        // paging and replaces the list, so changes made on other screens show up.
        getMaterialApproachRecords(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * TOP sets page back to "1" and shows the spinner. Any other direction increments the stored
     * page; for example, "2" becomes "3" before the request is sent.
     */
    private void getMaterialApproachRecords(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            Integer page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        // Once project_id is put into the params it stays there for all later requests from this
        // screen.
        if (siteBean != null && !TextUtils.isEmpty(siteBean.getId() + "")) {
            params.put("project_id", siteBean.getId() + "");
        }
        // Page-end analytics are reported before this request's params are copied into eventData,
        // so each report carries the values left by the previous load.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        for (String key : params.keySet()){
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(this).getMaterialRecordList(params, new Observer<BaseResponse<BaseListResponseData<MaterialApproachBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more undoes its page increment. A failed TOP load keeps page
                // at "1".
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    rollBackPage();
                }
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<MaterialApproachBean>> baseResponse) {
                // A non-success code on a load-more also undoes the increment, so the next pull-up
                // asks for the same page again.
                if (!"1000".equals(baseResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    rollBackPage();
                }
                if ("1000".equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP load replaces the whole list, while a load-more appends the new
                        // rows to the end.
                        recordAdapter.setNewData(baseResponse.getData().getList());
                    } else {
                        recordAdapter.addData(baseResponse.getData().getList());
                        recordAdapter.loadMoreComplete();
                    }
                    // Pull-up stays enabled until the loaded count equals the server total. With a
                    // total of 30, page one brings 24 rows, so the direction is BOTH. Page two
                    // adds 6 rows, making 30, so only pull-down remains.
                    if (recordAdapter.getData().size() == baseResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // With no rows, the empty view switches from any error state to the no-content
                    // image and subtitle.
                    if (recordAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(MaterialApproachRecordsActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * Steps the shared page back by one, undoing the increment made for a failed load-more.
     */
    private void rollBackPage() {
        int page = Integer.parseInt(params.get("page"));
        params.put("page", String.valueOf(page - 1));
    }

    @Override
    public String getPageId() {
        // This identifier is what the analytics calls report as the page id.
        return "page_message_list";
    }


}
