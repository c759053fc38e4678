/*
 * Shows a paged, pull-to-refresh list of a site's nodes fetched through GeneralServiceBiz, lets
 * the user pick one or several of them, and then either returns the choice as an activity result
 * or opens a follow-up screen. Callers go through startActivityForResult, whose extras initParams
 * reads before initViews builds the list, so the single/multi flag and the parsed preselected ids
 * exist when the adapter is created. getProjectNodeList moves the page counter held in the shared
 * RequestParams, rollbackPage undoes that move on failure, and each successful load refills
 * nodeIds, which the header's select-all toggle relies on. updateData, run by the submit button,
 * is the exit path.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectEffectedNodeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.AddBuildProgressActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceStepActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.SimpleItemDecoration;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 请选择关联节点
 */
public class SelectEffectedNodeListActivity extends AppBaseActivity {


    /**
     * STATUS and TYPE are read back in initParams and sent unchanged as the "status" and "type"
     * query parameters; 1 and -1 are used when the caller leaves them out.
     */
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    private int type = -1;
    private int status = 1;
    /**
     * SELECT_IDS carries a JSON array of integer ids; whether this extra is present also decides,
     * in updateData, whether a result is returned or another screen is opened.
     */
    public static final String SELECT_IDS = "select_ids";


    private SelectEffectedNodeAdapter selectEffectedNodeAdapter;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * One request map is reused for every page load, and its "page" entry is the paging cursor, so
     * it must always hold a parseable integer.
     */
    private RequestParams params;
    private EmptyView emptyView;
    private int projectId;
    private TextView rightOneTextView;
    /**
     * isMutil is handed to the adapter and to each selection call; isAddDay decides whether the
     * day counter is shown.
     */
    private boolean isMutil, isAddDay;
    private LinearLayout llDayContainer;
    private ImageView ivSubtract;
    private TextView tvDayNumber;
    private ImageView ivAdd;
    /**
     * Starting text for the day counter, "1" when the caller gave none.
     */
    private String delay_day;
    private List<Integer> selectIds;
    /**
     * Raw SELECT_IDS value: when non-null, updateData sets a result instead of navigating.
     */
    private String stringExtra;
    /**
     * Index of the row tapped last, read by updateData when no SELECT_IDS extra was given; it
     * stays 0 if no row was tapped.
     */
    private int position;

    /**
     * Each argument is stored under the key initParams reads, the request code is always 0, and
     * delay_day travels as text so it can be shown in the counter directly.
     */
    public static void startActivityForResult(Activity context, int projectId, String select_ids, int status, int type, boolean isMutil, boolean isAddDay, String delay_day) {
        Intent intent = new Intent(context, SelectEffectedNodeListActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra(STATUS, status);
        intent.putExtra(TYPE, type);
        intent.putExtra("isMutil", isMutil);
        intent.putExtra("isAddDay", isAddDay);
        intent.putExtra("delay_day", delay_day);
        intent.putExtra(SELECT_IDS, select_ids);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_node_list);
        // initParams has to run first, because initViews builds the adapter from isMutil and seeds
        // it from selectIds.
        initParams();
        initViews();
    }

    @Override
    public String getPageId() {
        return "page_select_node";
    }

    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        // Pages hold 24 rows and loading starts at page 1.
        params.put("page_size", "24");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getInt("site_id", 0);
            isMutil = extras.getBoolean("isMutil", false);
            isAddDay = extras.getBoolean("isAddDay", false);
            // Bundle.getString with a default also returns "1" when a null value was stored under
            // the key, as happens when the caller passes null.
            delay_day = extras.getString("delay_day", "1");
            status = extras.getInt(STATUS, 1);
            type = extras.getInt(TYPE, -1);
            stringExtra = extras.getString(SELECT_IDS);
            // A missing or empty string leaves selectIds null, so no rows start selected.
            if (!TextUtils.isEmpty(stringExtra)) {
                selectIds = JsonConverter.parseListFromJsonString(stringExtra, Integer.class);
            }
        }
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("请选择");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOneTextView = headView.getRightOneTextView();
        // Toggle between clearing every selection and selecting every id in nodeIds, which holds
        // only rows loaded so far, not rows on pages not yet fetched; the label and the flag
        // always change together.
        rightOneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllSelect) {
                    selectEffectedNodeAdapter.clearAllSelected();
                    rightOneTextView.setText("全选");
                } else {
                    selectEffectedNodeAdapter.setSelectedIds(nodeIds);
                    rightOneTextView.setText("取消全选");
                }
                isAllSelect = !isAllSelect;
            }
        });
    }

    private void initViews() {
        //头布局
        initHead();
        llDayContainer = ((LinearLayout) findViewById(R.id.ll_day_container));
        ivSubtract = ((ImageView) findViewById(R.id.iv_subtract));
        tvDayNumber = ((TextView) findViewById(R.id.tv_day_number));
        ivAdd = ((ImageView) findViewById(R.id.iv_add));
        WJBlueButton submitButton = (WJBlueButton) findViewById(R.id.wj_submit);
        //顶部滑动显示控件
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The swipe direction picks the action: TOP reloads from page 1, any other direction
        // fetches the next page.
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectNodeList(direction);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        selectEffectedNodeAdapter = new SelectEffectedNodeAdapter(isMutil);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(this, 1, 15, 0);
        simpleItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        recyclerView.addItemDecoration(simpleItemDecoration);
        recyclerView.setAdapter(selectEffectedNodeAdapter);
        // Preselected ids go to the adapter before any data arrives, so matching rows show as
        // selected once they load.
        if (selectIds != null) {
            selectEffectedNodeAdapter.setSelectedIds(selectIds);
        }
        //展示空数据
        emptyView = new EmptyView(this);
        selectEffectedNodeAdapter.setEmptyView(emptyView);
        selectEffectedNodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProjectNodeInfo item = (ProjectNodeInfo) selectEffectedNodeAdapter.getItem(position);
                // The adapter toggles the tapped row's id according to isMutil, and the index is
                // kept for updateData.
                selectEffectedNodeAdapter.setSelected(item.getId(), isMutil);
                SelectEffectedNodeListActivity.this.position = position;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });

        // The first load runs 500 ms later through the refresh layout's message queue, as a TOP
        // load, so it starts at page 1 with the spinner showing.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        // The day counter is shown only when isAddDay is set; an empty delay_day keeps whatever
        // text the layout already has.
        if (isAddDay) {
            llDayContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(delay_day)) {
                tvDayNumber.setText(delay_day);
            }
        } else {
            llDayContainer.setVisibility(View.GONE);
        }
        ivSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimum is one day: pressing minus at "1" computes 0, shows a toast and leaves
                // "1" in place. Empty text is ignored.
                if (!TextUtils.isEmpty(tvDayNumber.getText().toString())) {
                    int day = Integer.parseInt(tvDayNumber.getText().toString()) - 1;
                    if (day < 1) {
                        ToastView.showAutoDismiss(SelectEffectedNodeListActivity.this, "至少延长一天");
                    } else {
                        tvDayNumber.setText(day + "");
                    }
                }

            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tvDayNumber.getText().toString())) {
                    // No upper bound: "3" becomes "4".
                    int day = Integer.parseInt(tvDayNumber.getText().toString()) + 1;
                    tvDayNumber.setText(day + "");
                }

            }
        });

    }

    /**
     * 获取工地的节点列表
     */
    private void getProjectNodeList(final SwipyRefreshLayoutDirection direction) {
        // A TOP load resets the page to "1"; other loads increment it before the request, e.g. "2"
        // becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Project, type and status are put again on every call, taken from the fields set in
        // initParams.
        params.put("project_id", projectId + "");
        params.put("type", type + "");
        params.put("status", status + "");
        GeneralServiceBiz.getInstance(this)
                .getProjectNodeList(params, new Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoing the increment makes a retried load-more ask for the same page
                        // again.
                        rollbackPage(direction);
                        mSwipyRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectNodeInfo>> response) {
                        // Any code other than "1000" rolls the page back first and then falls
                        // through to the code-specific branches below.
                        if (!"1000".equals(response.getCode())) {
                            rollbackPage(direction);
                        }
                        if ("1000".equals(response.getCode())) {
                            // A TOP load replaces the rows and clears nodeIds so the ids match the
                            // new first page; other loads append rows.
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                nodeIds.clear();
                                selectEffectedNodeAdapter.setNewData(response.getData().getList());
                            } else {
                                selectEffectedNodeAdapter.addData(response.getData().getList());
                                selectEffectedNodeAdapter.loadMoreComplete();
                            }
                            // Pull-up loading stays enabled until the row count reaches the server
                            // total. With a total of 30, the first page (24 rows) leaves BOTH
                            // enabled, and the second page (30 rows) leaves only TOP.
                            if (selectEffectedNodeAdapter.getData().size() == response.getData().getTotal()) {
                                mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            if (selectEffectedNodeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                                emptyView.setEmptyViewSubTitle("暂无相关内容");
                            }
                            // Only this page's ids are appended, so nodeIds grows across load-more
                            // calls.
                            for (ProjectNodeInfo mBean : response.getData().getList()) {
                                nodeIds.add(mBean.getId());
                            }
                            // The preselected list sets the select-all label only when its size
                            // equals the number of rows loaded so far and it holds every loaded id.
                            if (selectIds != null && selectIds.size() == selectEffectedNodeAdapter.getData().size() && selectIds.containsAll(nodeIds)) {
                                rightOneTextView.setText("取消全选");
                                isAllSelect = true;
                            } else {
                                rightOneTextView.setText("全选");
                                isAllSelect = false;
                            }
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(SelectEffectedNodeListActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle(response.getDescription());
                        }

                    }
                });
    }

    /**
     * nodeIds holds the ids of every row loaded since the last TOP refresh; isAllSelect records
     * the select-all state behind the header label.
     */
    private List<Integer> nodeIds = new ArrayList<>();
    private boolean isAllSelect = false;

    /**
     * Only non-TOP loads increment the page, so only they step it back, e.g. "3" back to "2".
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    /**
     * 返回数据
     */
    private void updateData() {
        // With nothing selected, a toast is shown and the screen stays open.
        if (selectEffectedNodeAdapter.getSelectedIds().size() == 0) {
            ToastView.showAutoDismiss(SelectEffectedNodeListActivity.this, "内容不能为空");
            return;
        }
        ArrayList<ProjectNodeInfo> selectedBeans = selectEffectedNodeAdapter.getSelectedBeans();
        Intent intent = new Intent();
        // The selected beans go out as JSON under "NODE_IDS", and the counter text goes out under
        // "delay_day".
        intent.putExtra("NODE_IDS", JsonConverter.toJsonString(selectedBeans));
        intent.putExtra("delay_day", tvDayNumber.getText().toString());
        // Any non-null SELECT_IDS value, even an empty one, returns Constants.RESULT_SELECT_NODE.
        // Otherwise the row tapped last decides the next screen: type 3 opens
        // AcceptanceStepActivity, and any other type opens AddBuildProgressActivity with that
        // row's project id and its JSON.
        if (stringExtra != null) {
            setResult(Constants.RESULT_SELECT_NODE, intent);
        } else {
            if (selectEffectedNodeAdapter.getItem(position).getType() == 3) {
                AcceptanceStepActivity.startActivity(
                        SelectEffectedNodeListActivity.this,
                        selectEffectedNodeAdapter.getItem(position)
                );
            } else {
                AddBuildProgressActivity.startActivity(
                        SelectEffectedNodeListActivity.this,
                        selectEffectedNodeAdapter.getItem(position).getProject_id() + "",
                        JsonConverter.toJsonString(selectEffectedNodeAdapter.getItem(position))
                );
            }
        }
        // Both paths close this screen.
        finish();
    }
}
