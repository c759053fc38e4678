/*
 * Collects a work-stoppage record for one project site and posts it to the server. The site
 * arrives as a serializable "project_info" extra through startActivity, and onCreate reads it
 * before building the header and the form. Stoppage reasons come from a locally stored dictionary
 * column and are picked in a list. Turning on the delay switch reveals the affected-node and
 * delay-day rows, whose values come back from the node selection screen through onActivityResult
 * into the shared nodeIds and nodeNames lists. submitData validates the form, sends it, and the
 * response code decides whether the page closes, forces a re-login or lets the user retry.
 */
package com.quavarix.dyrsty.pages.stop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.adapter.StopReasonAdapter;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectEffectedNodeListActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.CommonDateEdit;
import com.quavarix.dyrsty.widget.CommonTextPicUpdate;
import com.quavarix.dyrsty.widget.SwicthButton;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJSingleRowSite;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AddStopRecordActivity extends AppBaseActivity {
    private RecyclerView recyclerView;
    private StopReasonAdapter adapter;
    private CommonDateEdit date_edit;
    private CommonTextPicUpdate ctpu;
    private SwicthButton swicthButton;
    private WJBlueButton submit_btn;
    /**
     * Stays null when the activity is started without extras, so the node-row click handler and
     * submitData both check it before use.
     */
    private ProjectInfoBean siteBean;
    /**
     * Only assigned inside submitData, just before the request parameters are built.
     */
    private String projectId = "";
    private HeadView mHeadView;
    private WJSingleRowSite rowSite;
    /**
     * Built in initView, so showSelectDialog depends on initView having run first; onCreate
     * guarantees this before any header click can happen.
     */
    private WJDialogFragmentBottomList dialogBottomList;
    private LinearLayout llNode;
    private LinearLayout llDelayDay;
    private TextView tvNode;
    /**
     * Holds the delay in days as text; submitData parses it with Integer.parseInt only when the
     * delay switch is on.
     */
    private EditText tvDelayDay;

    /**
     * The extra key must match the one onCreate reads, or siteBean stays null and every
     * site-dependent action shows the "site id" toast.
     */
    public static void startActivity(Context context, ProjectInfoBean siteBean) {
        Intent intent = new Intent(context, AddStopRecordActivity.class);
        intent.putExtra("project_info", siteBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stop_record);
        // getExtras returns null when the intent carries no extras; siteBean then keeps its null
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            siteBean = (ProjectInfoBean) bundle.getSerializable("project_info");
        }
        initHead();
        initView();
    }

    private void initView() {
        rowSite = findViewById(R.id.row_site);
        recyclerView = findViewById(R.id.recycler_view);
        ctpu = findViewById(R.id.ctpu);
        swicthButton = (SwicthButton) findViewById(R.id.swicth_button);
        date_edit = (CommonDateEdit) findViewById(R.id.date_edit);
        submit_btn = findViewById(R.id.submit_btn);
        llNode = findViewById(R.id.ll_node);
        tvNode = findViewById(R.id.tv_node);
        llDelayDay = findViewById(R.id.ll_delay_day);
        tvDelayDay = findViewById(R.id.tv_delay_day);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StopReasonAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The reason list is read from the stored dictionary column for stoppage types and handed
        // to the adapter as its full data set.
        ClueConfig configItemByColumn = AppDictSPUtil.getConfigItemByColumn(this,
                AppDictSPUtil.COLUMN_STOPPAGE_TYPE);
        adapter.setNewData(configItemByColumn.getItems());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Marks the tapped reason by its id converted to a string; submitData later reads
                // these ids back through getSelectedIds.
                adapter.setSelected(((Item) adapter.getItem(position)).getId() + "", true);
            }
        });
        // Starts the end date at the start date, so a fresh form has both date fields filled with
        // the same value.
        date_edit.setEndDate(date_edit.getStartDate());
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        swicthButton.setOnChangeStateListener(new SwicthButton.OnChangeStateListener() {
            @Override
            public void change(Boolean currentState) {
                if (currentState) {
                    tvDelayDay.setText(date_edit.getDifferDay() + "");
                    llNode.setVisibility(View.VISIBLE);
                    llDelayDay.setVisibility(View.VISIBLE);
                } else {
                    tvDelayDay.setText("");
                    nodeIds.clear();
                    nodeNames.clear();
                    tvNode.setText("");
                    llNode.setVisibility(View.GONE);
                    llDelayDay.setVisibility(View.GONE);
                }
            }
        });
        llNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (siteBean == null) {
                    ToastView.showAutoDismiss(AddStopRecordActivity.this, "工地id不能为空");
                    return;
                }
                // Passes the current nodeIds as JSON and the current delay text, so the picker
                // receives what was already chosen; its answer comes back in onActivityResult.
                SelectEffectedNodeListActivity.startActivityForResult(AddStopRecordActivity.this, siteBean.getId(),
                        JsonConverter.toJsonString(nodeIds), 0, -1, true, true, tvDelayDay.getText().toString());
            }
        });
        // Without a site the row stays at its layout default.
        if (siteBean!=null){
            rowSite.setText(siteBean.getName());
        }
        dialogBottomList = new WJDialogFragmentBottomList();
        List<String> items = new ArrayList<>();
        items.add("当前工地");
        items.add("所有工地");
        items.add("取消");
        dialogBottomList.setConfigItems(items);
        // Position 0 lists records for this site, position 1 passes null to list all sites, and
        // position 2 does nothing. The dialog is dismissed in every case.
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                switch (position){
                    case 0:
                        StopRecordActivity.startActivity(AddStopRecordActivity.this, siteBean, false);
                        break;
                    case 1:
                        StopRecordActivity.startActivity(AddStopRecordActivity.this, null, false);
                        break;
                    case 2:
                        break;
                }
                dialogBottomList.dismiss();
            }
        });
    }
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        // The right-hand text opens the bottom menu rather than a page directly.
        mHeadView.setTitle("停工提交");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightText("停工记录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });
    }
    private void showSelectDialog() {
        dialogBottomList.show(getSupportFragmentManager(), "dialog");
    }
    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> list = new ArrayList<>();
        list.add(new FilterItem("当前工地", siteBean.getId() + "", false));
        list.add(new FilterItem("所有工地", "", false));
        return list;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 135: result of the node selection screen
        if (resultCode == Constants.RESULT_SELECT_NODE) {
            if (data!=null){
                String jsonNodeIds = data.getStringExtra("NODE_IDS");
                List<ProjectNodeInfo> nodeList = JsonConverter.parseListFromJsonString(jsonNodeIds, ProjectNodeInfo.class);
                // The lists are replaced, not appended. For example, picking three nodes leaves
                // three ids in nodeIds and sets the label to "3个".
                nodeIds.clear();
                nodeNames.clear();
                for (ProjectNodeInfo child : nodeList){
                    nodeIds.add(child.getId() + "");
                    nodeNames.add(child.getName());
                }
                tvNode.setText(nodeIds.size() + "个");
                tvDelayDay.setText(data.getStringExtra("delay_day"));
            }
        }else{
            ctpu.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Shared between the switch listener, onActivityResult and submitData. Ids are stored as
     * strings. nodeNames is filled alongside them, but only nodeIds goes into the request.
     */
    List<String> nodeIds = new ArrayList<>();
    List<String> nodeNames = new ArrayList<>();
    private void submitData() {
        // Checks run in a fixed order: site, start date, end date, reason, then node and delay.
        // The first failure shows a toast and returns without sending anything.
        if (siteBean == null || TextUtils.isEmpty(siteBean.getId() + "")) {
            ToastView.showAutoDismiss(AddStopRecordActivity.this, "工地id不能为空");
            return;
        } else {
            projectId = siteBean.getId() + "";
        }
        if (TextUtils.isEmpty(date_edit.getStartDate())) {
            ToastView.showAutoDismiss(AddStopRecordActivity.this, "停工开始时间不能为空");
            return;
        }
        if (TextUtils.isEmpty(date_edit.getEndDate())) {
            ToastView.showAutoDismiss(AddStopRecordActivity.this, "停工结束时间不能为空");
            return;
        }
        if (adapter.getSelectedIds().size() == 0) {
            ToastView.showAutoDismiss(AddStopRecordActivity.this, "停工原因不能为空");
            return;
        }
        // Node and delay rules apply only while the switch is on. The delay must parse to a
        // positive integer: "0" is rejected with a toast, and "5" passes.
        if (swicthButton.getSwitchButtonState()){
            if (TextUtils.isEmpty(JsonConverter.toJsonString(nodeIds)) ||
                    nodeIds.size()==0) {
                ToastView.showAutoDismiss(AddStopRecordActivity.this, "节点不能为空");
                return;
            }
            if (TextUtils.isEmpty(tvDelayDay.getText().toString())) {
                ToastView.showAutoDismiss(AddStopRecordActivity.this, "延长时间不能为空");
                return;
            }
            if (!TextUtils.isEmpty(tvDelayDay.getText().toString()) &&
                    Integer.parseInt(tvDelayDay.getText().toString())<=0){
                ToastView.showAutoDismiss(AddStopRecordActivity.this, "请输入正确的延长时间");
                return;
            }
        }
        // Every key is sent whether or not the delay switch is on. When it is off, is_delay is "0"
        // and the nodes and delay fields carry whatever remains after the last toggle.
        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        params.put("begin_date", date_edit.getStartDate());
        params.put("end_date", date_edit.getEndDate());
        // The selected reason ids are sent as one JSON array string. submitData has already
        // ensured the array is not empty.
        params.put("type", JsonConverter.toJsonString(adapter.getSelectedIds()));
        params.put("is_delay", swicthButton.getSwitchButtonState() ? "1" : "0");
        params.put("description", ctpu.getDescription());
        params.put("attach", ctpu.getPicJson());
        params.put("delay_time", tvDelayDay.getText().toString());
        params.put("nodes", JsonConverter.toJsonString(nodeIds));
        // Each request parameter is copied into eventData under the same key before the call is
        // made.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        // Disabled while the request is in flight to block double submission. It is re-enabled on
        // network error and on any response code except "1000" and "1004", which leave the page
        // instead.
        submit_btn.setClickEnable(false);
        GeneralServiceBiz.getInstance(this)
                .submitStopSave(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        submit_btn.setClickEnable(true);
                        ToastView.showNetWorkExceptionAutoDissmiss(AddStopRecordActivity.this.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Code "1000" shows the server's description and closes the page. Code
                        // "1004" shows it and hands over to LoginActivity.startActivityForceExit.
                        // Any other code shows it and lets the user submit again.
                        if ("1000".equals(response.getCode())) {
                            ToastView.showAutoDismiss(AddStopRecordActivity.this.getApplicationContext(),
                                    response.getDescription());
                            finish();
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(AddStopRecordActivity.this.getApplicationContext(),
                                    response.getDescription());
                            LoginActivity.startActivityForceExit(AddStopRecordActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(AddStopRecordActivity.this.getApplicationContext(),
                                    response.getDescription());
                            submit_btn.setClickEnable(true);
                        } else {
                            ToastView.showAutoDismiss(AddStopRecordActivity.this.getApplicationContext(),
                                    response.getDescription());
                            submit_btn.setClickEnable(true);
                        }
                    }
                });

    }

    @Override
    public String getPageId() {
        // Identifies this page to the base activity.
        return "page_stop_add";
    }


}
