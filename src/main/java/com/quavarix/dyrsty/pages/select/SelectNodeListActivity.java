/*
 * Shows a paged, pull-to-refresh list of a site's nodes fetched from the server and lets the user
 * pick one or several, optionally with a day count. initParams reads the launch extras and builds
 * the shared request map, initViews wires the list and buttons, and the first load starts 500 ms
 * later. getProjectNodeList keeps the current page in the params map, so every load and rollback
 * goes through that one map. On submit the selection is either returned as a result, when a
 * select_ids extra was passed, or the last tapped node opens a follow-up screen.
 */
package com.quavarix.dyrsty.pages.select;

import android.app.Activity;
import android.content.Context;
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
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.SelectNodeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.AddBuildProgressActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceStepActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.SimpleItemDecoration;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class SelectNodeListActivity extends AppBaseActivity {


    private LinearLayout llDayContainer;
    private ImageView ivSubtract;
    private ImageView ivAdd;
    private TextView tvDayNumber;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private RequestParams params;
    private SelectNodeAdapter selectNodeAdapter;
    /**
     * Passed to the adapter when it is built and again on every setSelected call.
     */
    private boolean isMutil;//单选或者多选
    private boolean isAddDay;//是否提示选择天数
    private String delay_day;//天数
    private int position;//选中的position
    /**
     * Read by updateData to choose the follow-up screen when no select_ids extra was passed.
     */
    private ProjectNodeInfo tappedNode;//最后点击的节点
    private int projectId;//工地id
    private int status = -1;//节点状态 0未完成 -1全部
    private int type = -1;//节点类型
    /**
     * Extra key for a JSON array of integer ids to preselect; whether this extra is present also
     * decides in updateData between returning a result and opening another screen.
     */
    public static final String SELECT_IDS  = "select_ids";
    private List<Integer> selectIds;
    /**
     * False means the next tap on the head button switches to all nodes (status -1); true means it
     * switches back to unfinished ones (status 0).
     */
    private boolean isExpand = false;
    private EmptyView emptyView;
    /**
     * Dictionary entry read from the cached config; it may be null until getConfigList's callback
     * fills it.
     */
    private ClueConfig buidNodeStatus;
    public static final String TYPE = "type";
    public static final String STATUS = "status";

    /**
     * Uses request code 0; selectIds is the JSON array string that gets parsed into preselected
     * ids.
     */
    public static void startActivityForResult(Activity activity, int projectId, String selectIds, int status, int type, boolean isMutil) {
        Intent intent = new Intent(activity, SelectNodeListActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra(TYPE, type);
        intent.putExtra(STATUS, status);
        intent.putExtra("isMutil", isMutil);
        intent.putExtra(SELECT_IDS, selectIds);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Sets no TYPE or SELECT_IDS extra, so type stays -1 and submit opens a follow-up screen
     * instead of returning a result.
     */
    public static void startActivity(Context context, int projectId, int status, boolean isMutil) {
        Intent intent = new Intent(context, SelectNodeListActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra(STATUS, status);
        intent.putExtra("isMutil", isMutil);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_node_list);
        // Must run before initViews, because the adapter is built from isMutil, buidNodeStatus and
        // selectIds.
        initParams();
        initViews();
    }

    private void initParams() {
        params = new RequestParams();
        // Requests start at page 1 with 24 items per page; getProjectNodeList changes the page
        // value later.
        params.put("page", "1");
        params.put("page_size", "24");
        buidNodeStatus = AppDictSPUtil.getConfigItemByColumn(this, "build_node_status");
        if (buidNodeStatus == null) {
            // When the entry is not cached, the config list is fetched and the callback re-reads
            // the cache and hands the entry to the adapter, which may have been built with null.
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    buidNodeStatus = AppDictSPUtil.getConfigItemByColumn(SelectNodeListActivity.this, "build_node_status");
                    selectNodeAdapter.setNodeStatus(buidNodeStatus);
                }
            });
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            projectId = extras.getInt("site_id", 0);
            isMutil = extras.getBoolean("isMutil", false);
            isAddDay = extras.getBoolean("isAddDay", false);
            // The day count defaults to "1" when the extra is absent.
            delay_day = extras.getString("delay_day", "1");
            status =  extras.getInt(STATUS, -1);
            type = extras.getInt(TYPE, -1);
            // Kept in a field because updateData tests it for null.
            stringExtra = extras.getString(SELECT_IDS);
            if (!TextUtils.isEmpty(stringExtra)) {
                selectIds = JsonConverter.parseListFromJsonString(stringExtra, Integer.class);
            }
        }
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("请选择");
        headView.setLeftBtn(R.mipmap.arrow_left,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //展示全部节点(包括已完成) 只显示未完成节点
        final TextView rightOneTextView = headView.getRightOneTextView();
        rightOneTextView.setText("全部节点");
        rightOneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between the two filters, and the label names the action the next
                // tap will take.
                if (isExpand) {
                    status = 0;
                    isExpand = false;
                    rightOneTextView.setText("全部节点");
                } else {
                    status = -1;
                    isExpand = true;
                    rightOneTextView.setText("隐藏已完成");
                }
                // Reloads from page 1 so the list matches the new status filter.
                getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initViews() {
        initHead();
        llDayContainer = (LinearLayout) findViewById(R.id.ll_day_container);
        ivSubtract = (ImageView) findViewById(R.id.iv_subtract);
        tvDayNumber = (TextView) findViewById(R.id.tv_day_number);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        WJBlueButton button = (WJBlueButton) findViewById(R.id.wj_submit);

        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipyRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getProjectNodeList(direction);
            }
        });
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        selectNodeAdapter = new SelectNodeAdapter(isMutil, buidNodeStatus);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemDecoration simpleItemDecoration = new SimpleItemDecoration(this, 1, 15, 0);
        simpleItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_divider));
        mRecyclerView.addItemDecoration(simpleItemDecoration);
        mRecyclerView.setAdapter(selectNodeAdapter);
        if (selectIds != null) {
            selectNodeAdapter.setSelectedIds(selectIds);
        }
        emptyView = new EmptyView(this);
        selectNodeAdapter.setEmptyView(emptyView);
        selectNodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the last tapped item is kept in tappedNode, whatever selection state the
                // adapter ends up with.
                selectNodeAdapter.setSelected(selectNodeAdapter.getItem(position).getId(), isMutil);
                SelectNodeListActivity.this.position = position;
                tappedNode = selectNodeAdapter.getItem(position);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });
        // Posted on the refresh layout; the TOP direction makes the first load show the spinner
        // and request page 1.
        mSwipyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectNodeList(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
        if (isAddDay) {
            llDayContainer.setVisibility(View.VISIBLE);
            // With an empty delay_day the layout's own text stays.
            if (!TextUtils.isEmpty(delay_day)) {
                tvDayNumber.setText(delay_day);
            }
        } else {
            llDayContainer.setVisibility(View.GONE);
        }
        ivSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tvDayNumber.getText().toString())) {
                    int i = Integer.parseInt(tvDayNumber.getText().toString()) - 1;
                    // A decrement is applied only when the result is at least 1. From 2 the count
                    // goes to 1; at 1 it stays and the toast is shown.
                    if (i < 1) {
                        ToastView.showAutoDismiss(SelectNodeListActivity.this, "至少延长一天");
                    } else {
                        tvDayNumber.setText(""+i);
                    }
                }
            }
        });
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tvDayNumber.getText().toString())) {
                    // There is no upper bound; each tap adds one.
                    int i = Integer.parseInt(tvDayNumber.getText().toString()) + 1;
                    tvDayNumber.setText(""+i);
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_select_node";
    }

    private void getProjectNodeList(final SwipyRefreshLayoutDirection direction) {
        // A pull from the top resets to page 1, while a bottom swipe moves to the next page, so
        // page "2" becomes "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipyRefreshLayout.isRefreshing()) {
                mSwipyRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int mCurrentPageIndex = Integer.parseInt(params.get("page"));
            mCurrentPageIndex++;
            params.put("page", String.valueOf(mCurrentPageIndex));
        }
        // These are put again on every load so a toggled status takes effect.
        params.put("project_id", "" + projectId);
            params.put("type", "" + type);
        params.put("status", "" + status);


        GeneralServiceBiz.getInstance(this).getProjectNodeList(params, new Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipyRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipyRefreshLayout.setRefreshing(false);
                // A failed load-more steps the page back, so after page 3 fails the value returns
                // to 2 and the next swipe asks for 3 again.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectNodeInfo>> response) {
                // The same rollback happens when the server answers with any code other than
                // "1000".
                if (!"1000".equals(response.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                }
                if ("1000".equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top refresh replaces the list, while a load-more appends to it.
                        selectNodeAdapter.setNewData(response.getData().getList());
                    } else {
                        selectNodeAdapter.addData(response.getData().getList());
                        selectNodeAdapter.loadMoreComplete();
                    }

                    // Bottom swiping stays enabled until every item is loaded: with total 30, 24
                    // loaded gives BOTH, and after the next page 30 loaded gives TOP.
                    if (selectNodeAdapter.getData().size() == response.getData().getTotal())
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    else
                        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

                    // Only when no items are loaded does the empty view get an image and a
                    // subtitle.
                    if (selectNodeAdapter.getData().size()==0){
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }
                } else if ("1004".equals(response.getCode())) {
                    // Code "1004" shows the server description and sends the user to login with a
                    // forced exit.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SelectNodeListActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    // Code "1005" only shows the description; the list is left unchanged.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    // Any other code shows the server description in the empty view.
                    emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                    emptyView.setEmptyViewSubTitle(response.getDescription());
                }
            }
        });
    }

    /**
     * Raw select_ids extra; it is null when the screen was opened without one.
     */
    private String stringExtra;

    private void updateData() {
        // An empty selection shows a toast and keeps the screen open.
        if (selectNodeAdapter.getSelectedIds().size() == 0) {
            ToastView.showAutoDismiss(SelectNodeListActivity.this, "内容不能为空");
            return;
        } else {
            ArrayList<ProjectNodeInfo> selectedBeans = selectNodeAdapter.getSelectedBeans();
            Intent intent = new Intent();
            // Despite its key, this extra holds the full selected node beans as JSON, not just
            // ids.
            intent.putExtra("NODE_IDS", JsonConverter.toJsonString(selectedBeans));
            intent.putExtra("delay_day", tvDayNumber.getText().toString());
            // The result intent is delivered only in this branch, under
            // Constants.RESULT_SELECT_NODE.
            if(stringExtra!=null){
                setResult(Constants.RESULT_SELECT_NODE,intent);
            }else {
                // Only tappedNode is used here: type 3 opens the acceptance step screen, and any
                // other type opens the build progress screen with the node's project id and its
                // JSON.
                if (tappedNode.getType() == 3) {
                    AcceptanceStepActivity.startActivity(SelectNodeListActivity.this, tappedNode);
                } else {
                    AddBuildProgressActivity.startActivity(this, tappedNode.getProject_id() + "", JsonConverter.toJsonString(tappedNode));
                }
            }
            // The screen closes in both branches once a selection exists.
            finish();
        }
    }
}
