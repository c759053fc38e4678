/*
 * Lists a project's stages and their nodes in an expandable list and lets the user pick one node.
 * initParam reads the status config item, which may be fetched asynchronously, and reads the
 * project id, status, type and an optional preselected node from the intent. initViews wires the
 * header toggle, pull-to-refresh, list clicks and submit, then schedules the first load.
 * getProjectStageNodes sends project_id, status and type, drops stages without nodes, builds a
 * fresh adapter, re-highlights the preselected id and expands every group. Submit either returns
 * the chosen node as JSON to the caller or opens the next screen according to the node type.
 */
package com.quavarix.dyrsty.pages.select;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ArrowStatus;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.StageNodeBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.StageNodeAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.site.AddBuildProgressActivity;
import com.quavarix.dyrsty.pages.workbench.node.AcceptanceStepActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.MyExpandableListView;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.Iterator;
import java.util.List;

import rx.Observer;

/**
 * 选择节点 Activity
 */
public class SelectNodeActivity extends AppBaseActivity {

    public static final String SELECT_IDS = "select_ids";
    public static final String NODE_ID = "nodeid";
    public static final String STATUS = "status";
    public static final String TYPE = "type";

    private SwipyRefreshLayout swipyContainer;

    private MyExpandableListView expandListView;
    private StageNodeAdapter stageNodeAdapter;
    private EmptyView emptyView;
    /**
     * Read from the "site_id" extra, defaulting to 0.
     */
    private int projectId; // 项目(工地、楼盘) Id
    /**
     * Sent as the status request parameter. It is -1 when the extra is absent, and the header
     * toggle switches it between 1 and -1.
     */
    private int status;
    private int type;
    /**
     * Tracks the header toggle only. It starts false whatever status came in the intent.
     */
    private boolean isExpand = false;
    /**
     * Passed to every StageNodeAdapter built here, so a value fetched late only takes effect on
     * the next load.
     */
    private ClueConfig buidNodeStatus;
    // 选择的节点
    private ProjectNodeInfo nodesBean;
    /**
     * Id of the node passed in by the caller, or 0 when none was passed; it is re-highlighted
     * after every load.
     */
    private int nodeId;
    /**
     * Non-null means result mode: submit returns the node to the caller instead of opening another
     * screen.
     */
    private String stringExtra;
    /**
     * 启动选择节点页面
     */
    public static void startActivity(Context context, int projectId, int status) {
        Intent intent = new Intent(context, SelectNodeActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra("status", status);
        context.startActivity(intent);


    }

    /**
     * node is a ProjectNodeInfo JSON string; the result arrives with request code 0 and result
     * code Constants.RESULT_SELECT_NODE.
     */
    public static void startActivityForResult(Activity context, int projectId, int status, int type, String node) {

        Intent intent = new Intent(context, SelectNodeActivity.class);

        intent.putExtra("projectNodeInfo", node);
        intent.putExtra("site_id", projectId);
        intent.putExtra("status", status);
        intent.putExtra("type", type);

        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_node);
        // initParam runs first because initViews builds the first adapter from buidNodeStatus.
        initParam();
        initViews();
    }

    private void initParam() {
        // If the cached item is missing, the config list is fetched and the field is re-read when
        // it finishes. Each load builds the adapter with whatever value the field holds at that
        // moment.
        buidNodeStatus = AppDictSPUtil.getConfigItemByColumn(this, "build_node_status");
        if (buidNodeStatus == null)
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    buidNodeStatus = AppDictSPUtil.getConfigItemByColumn(SelectNodeActivity.this, "build_node_status");

                }
            });

        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getIntExtra("site_id", 0);
            status = intent.getIntExtra("status", -1);
            type = intent.getIntExtra("type", -1);
            stringExtra = intent.getStringExtra("projectNodeInfo");
            if(stringExtra!=null){
                // The string must parse as a ProjectNodeInfo, since getId is called on the result
                // directly.
                nodeId = JsonConverter.parseObjectFromJsonString(stringExtra, ProjectNodeInfo.class).getId();
            }
        }
    }

    private void initHeadView() {
        HeadView headView = (HeadView) this.findViewById(R.id.head_view);
        headView.setTitle("选择节点");

        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final TextView rightOneTextView = headView.getRightOneTextView();
        rightOneTextView.setText("全部节点");
        rightOneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: isExpand is false, so status becomes -1 and the label changes to hide
                // completed; the next tap sets status back to 1.
                if (isExpand) {
                    status = 1;
                    isExpand = false;
                    rightOneTextView.setText("全部节点");
                } else {
                    status = -1;
                    isExpand = true;
                    rightOneTextView.setText("隐藏已完成");
                }
                getProjectStageNodes();
            }
        });

    }

    private void initViews() {
        initHeadView();

        swipyContainer = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A refresh in either swipe direction reloads the full list.
                getProjectStageNodes();
            }
        });

        expandListView = (MyExpandableListView) findViewById(R.id.expand_listView);
        emptyView = (EmptyView) findViewById(R.id.empty_view);

        // This adapter is never attached; each successful load replaces it and attaches the new
        // one.
        stageNodeAdapter = new StageNodeAdapter(buidNodeStatus);

        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expansion is toggled by hand and true is returned, so the default toggle doesn't
                // undo it.
                ImageView ivArrow = (ImageView)v.findViewById(R.id.iv_arrow);
                if (expandListView.isGroupExpanded(groupPosition)) {
                    expandListView.collapseGroup(groupPosition);
                    changeArrowState(ivArrow, ArrowStatus.DOWN);
                } else {
                    expandListView.expandGroup(groupPosition);
                    changeArrowState(ivArrow, ArrowStatus.UP);
                }
                return true;
            }
        });
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Reads from the adapter attached by the last load, so positions match the
                // filtered stage list.
                ProjectNodeInfo projectNodeInfo = stageNodeAdapter.getGroup(groupPosition).getNodes().get(childPosition);
                projectNodeInfo.setSelect(true);
                nodesBean = projectNodeInfo;
                // The adapter highlights by id, so only the tapped node shows as selected.
                stageNodeAdapter.setSelectChildNode(projectNodeInfo.getId());
                return true;
            }
        });
        final WJBlueButton button = (WJBlueButton) findViewById(R.id.wj_submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does nothing but show a hint until a node has been tapped.
                if (nodesBean == null) {
                    ToastView.showAutoDismiss(SelectNodeActivity.this, "请选择节点");
                    return;
                }

                if(stringExtra!=null){
                    Intent intent = new Intent();
                    // The node goes back to the caller as JSON under "NODE".
                    intent.putExtra("NODE", JsonConverter.toJsonString(nodesBean));
                    setResult(Constants.RESULT_SELECT_NODE,intent);
                }else {
                    // 根据node的参数类型做跳转
                    if (3 == nodesBean.getType()) {
                        // 选择验收
                        AcceptanceStepActivity.startActivity(SelectNodeActivity.this, nodesBean);
                    } else {
                        // 添加施工进度
                        AddBuildProgressActivity.startActivity(SelectNodeActivity.this, nodesBean.getProject_id() + "", JsonConverter.toJsonString(nodesBean));
                    }
                }
                // Finishes after either branch, so the caller gets its result or the next screen
                // takes over.
                finish();
            }
        });
        // The first load is delayed by 500 ms instead of running inside onCreate.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getProjectStageNodes();
            }
        }, 500);

    }

    // 列表刷新，加载数据
    private void getProjectStageNodes() {
        // Covers loads not started by a swipe, such as the header toggle and the first delayed
        // load.
        if (!swipyContainer.isRefreshing()) {
            swipyContainer.setRefreshing(true);
        }
        RequestParams params = new RequestParams();
        // Values go as strings; for example status -1 is sent as "-1".
        params.put("project_id", projectId + "");
        params.put("status", status + "");
        params.put("type", type + "");

        GeneralServiceBiz.getInstance(this).getProjectStageNode(params, new Observer<BaseResponse<List<StageNodeBean>>>() {
            @Override
            public void onCompleted() {
                // The spinner is cleared on completion and on error; errors show no message.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<List<StageNodeBean>> response) {
                // Code "1000" is the only branch that updates the list.
                if ("1000".equals(response.getCode())) {
                    // 1. 处理响应体
                    if (response.getData() != null) {
                        // Removing through the iterator drops empty stages during the pass without
                        // a ConcurrentModificationException.
                        Iterator<StageNodeBean> it = response.getData().iterator();
                        while (it.hasNext()) {
                            StageNodeBean node = it.next();
                            if (node.getNodes().size() == 0) {
                                it.remove();
                            }
                        }
                        // If every stage was empty after filtering, the empty view is shown
                        // instead of the list.
                        if (response.getData().size() > 0) {
                            expandListView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            // A fresh adapter per load clears earlier highlights;
                            // setSelectChildNode then marks the caller's node id again.
                            stageNodeAdapter = new StageNodeAdapter(buidNodeStatus);
                            stageNodeAdapter.setData(response.getData());
                            expandListView.setAdapter(stageNodeAdapter);
                            stageNodeAdapter.setSelectChildNode(nodeId);
                            for (int i = 0; i < stageNodeAdapter.getGroupCount(); i++) {
                                expandListView.expandGroup(i);
                            }
                        } else {
                            expandListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("暂无相关内容");
                        }
                    } else {
                        expandListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                        emptyView.setEmptyViewSubTitle("暂无相关内容");
                    }

                } else if ("1004".equals(response.getCode())) {
                    // Code "1004" shows the message and then calls
                    // LoginActivity.startActivityForceExit.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(SelectNodeActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    // Every other code only shows the response description.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }

            }
        });
    }

    private void changeArrowState(ImageView ivArrow, ArrowStatus arrowStatus) {
        if (arrowStatus == ArrowStatus.UP) {
            // Start and end values are equal, so the arrow goes straight to 0 degrees for UP and
            // 180 for DOWN.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", 0, 0);
            objectAnimator.setDuration(400).start();
        } else if (arrowStatus == ArrowStatus.DOWN) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", 180, 180);
            objectAnimator.setDuration(400).start();
        }
    }


    @Override
    public String getPageId() {
        return "page_select_node";
    }
}
