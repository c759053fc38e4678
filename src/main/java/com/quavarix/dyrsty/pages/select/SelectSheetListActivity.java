/*
 * Shows a paged list of record sheets for one project, lets the user pick one or several, and on
 * confirm opens the record info screen for the first picked sheet. onCreate reads the intent
 * extras into the request params and the starting selection, then builds the header, refresh
 * layout and adapter. A delayed TOP refresh loads page 1. getProjectSheetList and rollBackPage
 * share the "page" entry in params: a failed next-page request undoes its increment. After each
 * good response the refresh direction is set to TOP only, or to BOTH while items remain, so bottom
 * paging stops once the list holds every item.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectSheetAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.record.RecordInfoActivity;
import com.quavarix.dyrsty.widget.SimpleItemDecoration;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.List;

import rx.Observer;

/**
 * 选择项目中的记录表
 */
public class SelectSheetListActivity extends AppBaseActivity {
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private EmptyView emptyView;
    /**
     * Holds page, page_size and project_id for every list request; "page" is the live page
     * counter, read back and rewritten as a string by getProjectSheetList and rollBackPage.
     */
    private RequestParams params;
    private SelectSheetAdapter selectSheetAdapter;
    private int projectId;
    /**
     * Ids that start out selected; they reach the adapter only when this is not null.
     */
    private List<Integer> selectIds;
    private boolean isMutil;
    public static final String SELECT_IDS = "select_ids";

    /**
     * The result comes back to the caller's onActivityResult under request code 0. selectIds is a
     * JSON array of integer ids, for example "[3,7]", which initParams parses back; the project id
     * travels under the key "site_id".
     */
    public static void startActivity(Activity activity, int projectId, String selectIds, boolean isMutil) {
        Intent intent = new Intent(activity, SelectSheetListActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra("isMutil", isMutil);
        intent.putExtra(SELECT_IDS, selectIds);
        activity.startActivityForResult(intent, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sheet_list);
        initParams();
        initViews();
    }

    /**
     * Page 1 with 24 items per page is the starting state. With no intent, projectId stays 0 and
     * selectIds stays null.
     */
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getIntExtra("site_id", 0);
            isMutil = intent.getBooleanExtra("isMutil", false);
            String selectIdsJson = intent.getStringExtra(SELECT_IDS);
            selectIds = JsonConverter.parseListFromJsonString(selectIdsJson, Integer.class);
        }
    }

    /**
     * 初始化头部信息
     */
    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("请选择");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SelectSheetListActivity.this.finish();
            }
        });
    }

    private void initViews() {
        initHead();
        WJBlueButton wjBlueButton = (WJBlueButton) findViewById(R.id.wj_submit);
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectSheetList(direction);
            }
        });
        RecyclerView rvList = (RecyclerView) findViewById(R.id.rv_list);
        // The adapter takes isMutil when it is built, so initParams must run before initViews, as
        // onCreate orders them.
        selectSheetAdapter = new SelectSheetAdapter(isMutil);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(this, LinearLayoutManager.VERTICAL, 15, 0);
        simpleItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        rvList.addItemDecoration(simpleItemDecoration);
        rvList.setAdapter(selectSheetAdapter);
        if (selectIds != null) {
            selectSheetAdapter.setSelectedIds(selectIds);
        }
        emptyView = new EmptyView(this);
        selectSheetAdapter.setEmptyView(emptyView);
        selectSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Hands the tapped row's id and the single or multiple mode to the adapter, which
                // keeps the selection state read later by updateData.
                selectSheetAdapter.setSelected(selectSheetAdapter.getItem(i).getId(), isMutil);
            }
        });
        wjBlueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });
        // The first load runs 500 ms after setup, posted on the refresh layout, and uses TOP so
        // the spinner shows and page 1 is fetched.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectSheetList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    /**
     * 加载项目记录表列表：TOP 时刷新第一页，否则加载下一页
     *
     * @param direction 刷新方向
     */
    private void getProjectSheetList(final SwipyRefreshLayoutDirection direction) {
        // TOP reloads from page 1. Any other direction asks for the next page, for example "2"
        // becomes "3". The counter moves forward when the request is sent and steps back if the
        // request fails or returns a non-success code.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull gesture has already turned the spinner on; a programmatic TOP load must turn
            // it on itself.
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int tempPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(++tempPage));
        }
        // Set on every call, so each request carries the project id whatever the direction.
        params.put("project_id", projectId + "");
        GeneralServiceBiz.getInstance(getApplicationContext()).getProjectSheetList(params, new Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>>() {
            @Override
            public void onCompleted() {
                // RxJava calls either onCompleted or onError, not both, so each path hides the
                // spinner itself.
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                rollBackPage(direction);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<RecordSheetBean>> response) {
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        selectSheetAdapter.setNewData(response.getData().getList());
                    } else {
                        selectSheetAdapter.addData(response.getData().getList());
                        selectSheetAdapter.loadMoreComplete();
                    }
                    // Example with total 30 and page size 24: page 1 leaves 24 items, which is not
                    // 30, so BOTH lets a bottom pull fetch page 2. After that the list holds 30,
                    // so only TOP remains. An empty result with total 0 also matches and gets the
                    // empty view text below.
                    if (selectSheetAdapter.getData().size() == response.getData().getTotal()) {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    if (selectSheetAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(response.getCode())) {
                    // The page is rolled back before the forced exit to the login screen, in the
                    // same way as the other non-success codes.
                    rollBackPage(direction);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SelectSheetListActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    rollBackPage(direction);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    rollBackPage(direction);
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Only a next-page request moved the counter forward. TOP always resets it to "1", so nothing
     * needs undoing for TOP.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int tempPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(--tempPage));
        }
    }


    /**
     * Needs at least one selected id. It opens the record info screen with the snap id of the
     * first selected bean and then finishes, so this picker is not kept in the back stack.
     */
    private void updateData() {
        if (selectSheetAdapter.getSelectedIds().size() == 0) {
            ToastView.showAutoDismiss(this, "内容不能为空");
        } else {
            RecordInfoActivity.startActivity(SelectSheetListActivity.this, selectSheetAdapter.getSelectedBeans().get(0).getSnap_id(), projectId + "", "from_project", true);
            finish();
        }
    }

    @Override
    public String getPageId() {
        // Fixed id under which the base activity identifies this page.
        return "page_select_record_sheet";
    }
}
