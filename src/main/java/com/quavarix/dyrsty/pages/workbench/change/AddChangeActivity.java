/*
 * Builds and submits a change record for the one site passed in the launching intent. onCreate
 * reads that site into siteBean, then sets up the header and the form views. Turning on the switch
 * reveals a node picker and a delay field; the picker's answer comes back through
 * onActivityResult, and every other result is handed to the photo grid. submitData checks the
 * form, writes it into the shared requestParams map, copies that map into eventData, locks the
 * submit button and sends the request; the response code decides whether to close, force a fresh
 * login, or unlock the button. The header's right text opens a bottom list that opens the change
 * list for this site or for all sites.
 */
package com.quavarix.dyrsty.pages.workbench.change;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectEffectedNodeListActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.SwicthButton;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AddChangeActivity extends AppBaseActivity {
    /**
     * Mirrors the switch through its listener; submitData reads it to decide whether nodes and a
     * delay are required and sent.
     */
    boolean switchButtonState = false;
    private HeadView mHeadView;
    private Context mContext;
    /**
     * One map is reused across submit attempts, so submitData either puts or removes each optional
     * key on every attempt, and values from an earlier attempt never linger.
     */
    private RequestParams requestParams;
    private ProjectInfoBean siteBean;
    /**
     * Node ids as strings, replaced in full on each node-selection result and sent as a JSON
     * array.
     */
    private List<String> nodeIds = new ArrayList<>();
    private WJDialogFragmentBottomList dialogBottomList;

    private WJSingleRowSite wjsrsAddProjectChangeSite;
    private EditText etAddProjectChangeInput;
    private AddImageGridLastButton gvPhotos;
    private EditText etAddProjectChangeMoneyRight;
    private SwicthButton sbAddProjectChangeIsAdjust;
    private EditText etAddProjectChangeProlongRight;
    private WJBlueButton wjbbAddProjectChangeBtn;
    private WJSingleRowView wjaddNode;

    private View rlAddProjectChangeProlongPanel;

    @Override
    public String getPageId() {
        return "page_project_change_add";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_project_change_create);
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        requestParams = new RequestParams();
        // page_size and page are never removed, so they also travel with the submit request.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "project_id" extra holds the whole ProjectInfoBean, as put by startActivity;
            // without extras siteBean stays null.
            siteBean = (ProjectInfoBean) bundle.getSerializable("project_id");
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("添加变更");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.colorPrimary));
        mHeadView.setRightText("变更记录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the bottom list built at the end of initView.
                showSelectDialog(mHeadView.getRightOneTextView());
            }
        });
    }

    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> result = new ArrayList<>();
        result.add(new FilterItem("当前工地", siteBean.getId() + "", false));
        result.add(new FilterItem("所有工地", "", false));
        return result;
    }

    private void showSelectDialog(TextView baseView) {
        dialogBottomList.show(getSupportFragmentManager(), "dialog");
    }

    private void initView() {
        wjsrsAddProjectChangeSite = (WJSingleRowSite) findViewById(R.id.wjsrs_add_project_change_site);
        etAddProjectChangeInput = (EditText) findViewById(R.id.et_add_project_change_input);
        gvPhotos = (AddImageGridLastButton) findViewById(R.id.gv_photos);
        etAddProjectChangeMoneyRight = (EditText) findViewById(R.id.et_add_project_change_money_right);
        sbAddProjectChangeIsAdjust = (SwicthButton) findViewById(R.id.sb_add_project_change_is_adjust);
        etAddProjectChangeProlongRight = (EditText) findViewById(R.id.et_add_project_change_prolong_right);
        wjbbAddProjectChangeBtn = (WJBlueButton) findViewById(R.id.wjbb_add_project_change_btn);
        wjaddNode = (WJSingleRowView) findViewById(R.id.wjsrv_add_acceptance_node);
        rlAddProjectChangeProlongPanel = (View) findViewById(R.id.rl_add_project_change_prolong_panel);

        wjbbAddProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        sbAddProjectChangeIsAdjust.setOnChangeStateListener(new SwicthButton.OnChangeStateListener() {
            @Override
            public void change(Boolean isChecked) {
                switchButtonState = isChecked;
                // INVISIBLE hides both rows but keeps their layout space, so the form does not
                // shift when toggled.
                wjaddNode.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                rlAddProjectChangeProlongPanel.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        if (siteBean != null) {
            wjsrsAddProjectChangeSite.setText(siteBean.getName());
        }
        wjaddNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection as JSON and the current delay text, so the picker
                // opens with what was chosen before.
                SelectEffectedNodeListActivity.startActivityForResult(AddChangeActivity.this, siteBean.getId(), JsonConverter.toJsonString(nodeIds), 0,
                        -1, true, true, etAddProjectChangeProlongRight.getText().toString());
            }
        });

        // Starts the switch off, matching switchButtonState's initial false.
        sbAddProjectChangeIsAdjust.setSwitchButtonState(false);

        dialogBottomList = new WJDialogFragmentBottomList();
        List<String> configItems = new ArrayList<>();
        configItems.add("当前工地");
        configItems.add("所有工地");
        configItems.add("取消");
        dialogBottomList.setConfigItems(configItems);
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                // Positions follow configItems order: 0 opens the list for this site's id and
                // name, 1 opens it with id 0 and an empty name, and 2 (the last item) falls to
                // default; the dialog is dismissed in every case.
                switch (position) {
                    case 0:
                        ProjectChangeListActivity.startActivity(mContext, siteBean.getId(), siteBean.getName());
                        break;
                    case 1:
                        ProjectChangeListActivity.startActivity(mContext, 0, "");
                        break;
                    default: break;
                }
                dialogBottomList.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code returned by the node selection page
        if (resultCode == Constants.RESULT_SELECT_NODE){
            // Clearing comes before the null check, so a node result without data empties the
            // selection but leaves the count label and delay field unchanged.
            nodeIds.clear();
            if (data != null){
                // NODE_IDS holds a JSON list of ProjectNodeInfo objects and only their ids are
                // kept; for example, two nodes give nodeIds of size 2 and the label "2个".
                String selectedIds = data.getStringExtra("NODE_IDS");
                String delayDay = data.getStringExtra("delay_day");
                List<ProjectNodeInfo> nodes = JsonConverter.parseListFromJsonString(selectedIds, ProjectNodeInfo.class);
                for (ProjectNodeInfo node : nodes){
                    nodeIds.add(String.valueOf(node.getId()));
                }
                wjaddNode.setRightText(nodeIds.size()+ "个");
                etAddProjectChangeProlongRight.setText(delayDay);
            }
        }else {
            gvPhotos.setActivityResult(requestCode, resultCode, data);
        }
    }


    private void submitData() {
        String descriptionContent = etAddProjectChangeInput.getText().toString().trim();
        // Trimming first means a description of only spaces is rejected like an empty one.
        if (TextUtils.isEmpty(descriptionContent)) {
            ToastView.showAutoDismiss(mContext, "请输入变更内容");
            return;
        }
        String moneyContent = etAddProjectChangeMoneyRight.getText().toString().trim();
        String prolong = etAddProjectChangeProlongRight.getText().toString().trim();

        if (switchButtonState) {
            // An empty list serializes to "[]", so this catches the case where no node has been
            // selected.
            if (TextUtils.isEmpty(JsonConverter.toJsonString(nodeIds)) || "[]".equals(JsonConverter.toJsonString(nodeIds))) {
                ToastView.showAutoDismiss(mContext, "请选择受影响的节点");
                return;
            }
            if (TextUtils.isEmpty(prolong)) {
                ToastView.showAutoDismiss(mContext, "请输入延长天数");
                return;
            }
            // Text that is not an int, such as "abc" or a number too large for int, becomes 0 and
            // is rejected below, as are "0" and "-2"; "3" passes.
            int prolongDays;
            try {
                prolongDays = Integer.parseInt(prolong);
            } catch (NumberFormatException e) {
                prolongDays = 0;
            }
            if(!TextUtils.isEmpty(prolong) && prolongDays<=0) {
                ToastView.showAutoDismiss(mContext, "请输入正确的延长时间");
                return;
            }

        }
        // The photo grid reports its pictures as a JSON string; attach is sent only when that is
        // neither empty nor "[]".
        String str = gvPhotos.getPicsObj();
        if (!TextUtils.isEmpty(str) && !str.equals("[]")) {
            requestParams.put("attach", gvPhotos.getPicsObj());
        } else {
            requestParams.remove("attach");
        }
        requestParams.put("project_id", String.valueOf(siteBean.getId()));
        if (switchButtonState) {
            requestParams.put("nodes", JsonConverter.toJsonString(nodeIds));
            // The trimmed text is sent rather than the parsed number, so "07" goes out as "07".
            requestParams.put("delay_time", prolong);
        } else {
            requestParams.remove("nodes");
            requestParams.remove("delay_time");
        }
        if (!TextUtils.isEmpty(moneyContent)) {
            requestParams.put("cost", moneyContent);
        } else {
            requestParams.remove("cost");
        }
        // is_delay is always sent, "1" with the switch on and "0" with it off, even when nodes and
        // delay_time were removed.
        requestParams.put("is_delay", switchButtonState ? "1" : "0");
        requestParams.put("description", descriptionContent);

        // eventData is inherited from AppBaseActivity; every key is copied, including page and
        // page_size.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }

        // Locking the button stops repeat submits while the request is in flight; every path
        // except success unlocks it, and success closes the page.
        wjbbAddProjectChangeBtn.setClickEnable(false);

        GeneralServiceBiz.getInstance(this).submitProjectChangeSave(
                requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                wjbbAddProjectChangeBtn.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // 1000 shows the server message and closes the page; 1004 shows it and sends the
                // user to login through startActivityForceExit; 1005 and any other code show it
                // and unlock the button for a retry.
                if ("1000".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(AddChangeActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjbbAddProjectChangeBtn.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjbbAddProjectChangeBtn.setClickEnable(true);
                }
            }
        });
    }

    /**
     * Puts the bean under "project_id", the key initParams reads back.
     */
    public static void startActivity(Context context, ProjectInfoBean siteBean) {
        Intent intent = new Intent(context, AddChangeActivity.class);
        intent.putExtra("project_id", siteBean);
        context.startActivity(intent);
    }
}
