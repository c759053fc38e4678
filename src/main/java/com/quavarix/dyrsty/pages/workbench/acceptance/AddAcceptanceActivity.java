/*
 * Android screen for filing an acceptance report for one site, opened with the site's id and name
 * and returning result code 66 once a report is created. onCreate reads the extras, builds the
 * header and views, then starts two requests. The team request preselects every member as a
 * participant, and the node request preselects the first node and fills the report text from a
 * template. The participant and node pickers report back through onActivityResult, overwriting the
 * same shared fields (doStrings, ids, nodeIds, projectNodeInfo). submitData validates those fields
 * and the form, posts them, and on success finishes this screen and opens FinishActivity.
 */
package com.quavarix.dyrsty.pages.workbench.acceptance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.bean.ShareBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectAcceptancePersonActivity;
import com.quavarix.dyrsty.pages.select.SelectNodeListActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.CommonDateEdit;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AddAcceptanceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate so the anonymous listeners and callbacks can show toasts
     * and dialogs with it.
     */
    private Context mContext;
    private HeadView mHeadView;
    private String projectName;
    private int projectId;
    private WJSingleRowSite wjsrsAddAcceptanceSite;
    private WJSingleRowView wjsrvAddAcceptanceNode;
    private PileLayout pileLayoutDetailDoUser;
    private ImageView ivAddAcceptanceJoinAdd;
    private CommonDateEdit cdeAddAcceptanceTime;
    private EditText etAddAcceptanceInput;
    private WJBlueButton wjbbAddAcceptanceBtn;
    /**
     * Created in initParams with page_size 24 and page 1, and later filled with the report fields
     * by submitData, so the submitted request also carries those two paging keys.
     */
    private RequestParams requestParams;
    /**
     * Selected participants, each stored as the user_id text followed by the pro_user_id text
     * (user 12 with pro user 5 gives "125"), and passed as JSON to the participant picker.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Holds the chosen node id as a one-element JSON-serialised list for the node picker.
     */
    private List<String> nodeIds = new ArrayList<>();
    /**
     * Set to 1 when the participant picker is opened; a participant result is applied only while
     * it is 1.
     */
    private int currentResultType = 0;
    /**
     * JSON array sent as the "participant" parameter, such as [{"user_id":12,"is_external":0}]; an
     * empty string makes submitData refuse to submit.
     */
    private String doStrings = "";
    private String endTime = "";
    private WJDialogFragmentBottomList dialogBottomList;
    /**
     * Starts as the default start date plus " 09:00" and is used as the third template argument;
     * submitData replaces it with the date field's start value.
     */
    private String startTime = "";
    /**
     * Chosen node; null until a node list or picker result arrives, and its id and name are used
     * on submit and on the success screen.
     */
    private ProjectNodeInfo projectNodeInfo;
    private String nodeId = "";
    /**
     * String resource used as a format template with three arguments, in order: site name, node
     * name and start time.
     */
    private String acceptanceContent;

    /**
     * Uses request code 0, and the "site_id" and "site_name" extras are read back by initParams.
     */
    public static void startActivity(Activity activity, int siteId, String siteName) {
        Intent intent = new Intent(activity, AddAcceptanceActivity.class);
        intent.putExtra("site_id", siteId);
        intent.putExtra("site_name", siteName);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_add_acceptance);
        // Parameters must be read before initHead and initView, because the views and both
        // requests use projectId and projectName.
        initParams();
        initHead();
        initView();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        // Falls back to 0 when the extra is missing, and that 0 is then sent as the project id in
        // every request.
        projectId = getIntent().getIntExtra("site_id", 0);
        projectName = getIntent().getStringExtra("site_name");
        acceptanceContent = getResources().getString(R.string.acceptance_content);
    }

    /**
     * 初始化Head
     */
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("验收提报");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Colours the right header text before it is set, and taps on it open the bottom list
        // built in initView.
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.colorPrimary));
        mHeadView.setRightText("提报记录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog(mHeadView.getRightOneTextView());
            }
        });
    }

    /**
     * Builds a two-entry filter list where "current site" carries the project id as text and "all
     * sites" carries an empty value.
     */
    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> data = new ArrayList<>();
        data.add(new FilterItem("当前工地", projectId + "", false));
        data.add(new FilterItem("所有工地", "", false));
        return data;
    }

    /**
     * Shows the bottom list created at the end of initView, so it may only be called after
     * initView has run.
     */
    private void showSelectDialog(TextView textView) {

        dialogBottomList.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers are told apart by resultCode, not requestCode; each replaces its earlier
        // selection instead of adding to it.
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            ids.clear();
            List<ServiceTeamBean.RolesBean> persons = (ArrayList<ServiceTeamBean.RolesBean>) data.getSerializableExtra("PERSON_IDS");
            if (persons != null && persons.size() >0 && currentResultType == 1 ){
                JSONArray array = new JSONArray();
                for (ServiceTeamBean.RolesBean person : persons) {
                    // Rebuilds ids and the participant JSON exactly as getServiceTeamData does,
                    // with the owner flag turning into is_external 1 and everyone else into 0.
                    ids.add(String.valueOf(person.getUser_id())+String.valueOf(person.getPro_user_id()));
                    JSONObject job = new JSONObject();
                    job.put("user_id",person.getUser_id());
                    job.put("is_external",person.isOwner() ?1:0);
                    array.add(job);
                }
                doStrings = array.toJSONString();
                initDoUser(persons);
            }
        } else if (resultCode == Constants.RESULT_SELECT_NODE) {
            nodeIds.clear();
            if (data != null ){
                // The node picker returns a JSON list; only its first entry is used, which sets
                // the node, the row label and a fresh template text with the current startTime.
                List<ProjectNodeInfo> projectNodeInfoList = JsonConverter.parseListFromJsonString(data.getStringExtra("NODE_IDS"), ProjectNodeInfo.class);
                projectNodeInfo = projectNodeInfoList.get(0);
                nodeId = String.valueOf(projectNodeInfoList.get(0).getId());
                nodeIds.add(nodeId);
                wjsrvAddAcceptanceNode.setRightText(projectNodeInfoList.get(0).getName());
                String content = String.format(acceptanceContent, projectName, projectNodeInfoList.get(0).getName(), startTime);
                etAddAcceptanceInput.setText(content);
            }
        }
    }

    /**
     * 显示参与人头像
     */
    private void initDoUser(List<ServiceTeamBean.RolesBean> persons) {
        // Hides the add icon once there are participants and shows their avatars in the pile
        // layout instead.
        ivAddAcceptanceJoinAdd.setVisibility(View.GONE);
        List<UserBean> childList = new ArrayList<>();
        for (ServiceTeamBean.RolesBean child : persons) {
            UserBean childListBean = new UserBean();
            childListBean.setNickname(child.getNickname());
            childListBean.setAvatar_url(child.getAvatar_url());
            childList.add(childListBean);
        }
        // Only nickname and avatar are copied; the constant sets how many avatars the layout
        // shows.
        pileLayoutDetailDoUser.setPileLayoutUserBean(childList, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    private void initView() {
        wjsrsAddAcceptanceSite = (WJSingleRowSite) findViewById(R.id.wjsrs_add_acceptance_site);
        wjsrvAddAcceptanceNode = (WJSingleRowView) findViewById(R.id.wjsrv_add_acceptance_node);
        pileLayoutDetailDoUser = (PileLayout) findViewById(R.id.pile_layout_detail_do_user);
        ivAddAcceptanceJoinAdd = (ImageView) findViewById(R.id.iv_add_acceptance_join_add);
        cdeAddAcceptanceTime = (CommonDateEdit) findViewById(R.id.cde_add_acceptance_time);
        etAddAcceptanceInput = (EditText) findViewById(R.id.et_add_acceptance_input);
        wjbbAddAcceptanceBtn = (WJBlueButton) findViewById(R.id.wjbb_add_acceptance_btn);

        // Both date limits are switched on for the combined start and end picker.
        cdeAddAcceptanceTime.setLimitStartDate(true);
        cdeAddAcceptanceTime.setLimitEndDate(true);

        wjbbAddAcceptanceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        wjsrsAddAcceptanceSite.setText(projectName);
        findViewById(R.id.rl_work_create_do).setOnClickListener(this);
        // Opens the node picker with the current node id list so the existing choice is passed
        // along.
        wjsrvAddAcceptanceNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectNodeListActivity.startActivityForResult(AddAcceptanceActivity.this, projectId, JsonConverter.toJsonString(nodeIds), 0, 3,false);
            }
        });

        cdeAddAcceptanceTime.setOnSelectDateListener(new CommonDateEdit.OnSelectDateListener() {
            // A new start date regenerates the report text only when a node name is already shown,
            // which overwrites anything the user typed in the input.
            @Override
            public void selectStart(String starDate) {
                if (!TextUtils.isEmpty(wjsrvAddAcceptanceNode.getRightText().getText().toString())) {
                    String content = String.format(acceptanceContent, projectName, wjsrvAddAcceptanceNode.getRightText().getText().toString(), starDate);
                    etAddAcceptanceInput.setText(content);
                }
            }
            @Override
            public void selectEnd(String endDate) {

            }
        });
        // The default slot runs from 09:00 to 12:00 on the widget's default start date, and
        // minutes must be shown before both values are set.
        startTime = cdeAddAcceptanceTime.getStartDate() + " 09:00";
        cdeAddAcceptanceTime.setShowMinutes(true);
        cdeAddAcceptanceTime.setEndDate(cdeAddAcceptanceTime.getStartDate() + " 12:00");
        cdeAddAcceptanceTime.setStarDate(startTime);
        // Both requests start after every view is bound, because their callbacks write into the
        // node row, the text input and the avatar layout.
        getServiceTeamData();
        getProjectNodeList();
        // Positions 0 and 1 open the report list, either for this site or with id 0 and an empty
        // name for all sites; position 2 ("取消", cancel) only dismisses.
        dialogBottomList = new WJDialogFragmentBottomList();
        List<String> townConfigList = new ArrayList<>();
        townConfigList.add("当前工地");
        townConfigList.add("所有工地");
        townConfigList.add("取消");
        dialogBottomList.setConfigItems(townConfigList);
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        AcceptanceReportActivity.startActivity(AddAcceptanceActivity.this, projectId, projectName, false);
                        break;
                    case 1:
                        AcceptanceReportActivity.startActivity(AddAcceptanceActivity.this, 0, "", false);
                        break;
                }
                dialogBottomList.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_work_create_do:
                // Hands the current ids to the picker as JSON, then marks the pending result type
                // so onActivityResult will accept the returned list.
                SelectAcceptancePersonActivity.startActivity(AddAcceptanceActivity.this, projectId+"", JsonConverter.toJsonString(ids));
                currentResultType = 1;
                break;
            case R.id.wjsrv_work_create_date:
                new WJDateDialogSimple(mContext).show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String date) {
                        // Stores the picked date in endTime, but submitData overwrites endTime
                        // from the date field before sending.
                        endTime = date;
                    }
                });
                break;
        }
    }

    /**
     * Checks run in a fixed order (node, participants, start, end, text) and stop at the first
     * failure with a toast, so at most one message appears per tap.
     */
    private void submitData() {

        // The id check catches the empty node object that getProjectNodeList creates when the list
        // request succeeds but returns no nodes.
        if (projectNodeInfo == null || projectNodeInfo.getId() ==0){
            ToastView.showAutoDismiss(mContext, "请选择验收节点");
            return;
        }

        if(TextUtils.isEmpty(doStrings)) {
            ToastView.showAutoDismiss(mContext, "请选择参与人");
            return;
        }

        // Start and end are re-read from the date widget here, so edits made after the template
        // was filled are the ones sent.
        startTime = cdeAddAcceptanceTime.getStartDate();
        if (TextUtils.isEmpty(startTime)) {
            ToastView.showAutoDismiss(mContext, "请选择开始时间");
            return;
        }
        endTime = cdeAddAcceptanceTime.getEndDate();
        if (TextUtils.isEmpty(endTime)) {
            ToastView.showAutoDismiss(mContext, "请选择截止时间");
            return;
        }
        String changeInput = etAddAcceptanceInput.getText().toString().trim();
        if (TextUtils.isEmpty(changeInput)){
            ToastView.showAutoDismiss(mContext, "请输入提报内容");
            return;
        }

        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("node_id", projectNodeInfo.getId()+"");
        requestParams.put("content", changeInput);
        requestParams.put("start_date", startTime);
        requestParams.put("end_date", endTime);
        requestParams.put("participant", doStrings);

        // Every request parameter, paging keys included, is also copied into eventData, which is
        // inherited from AppBaseActivity.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }

        // The button stays disabled during the request; it is re-enabled on network errors and on
        // any code other than "1000" and "1004", which both leave the screen.
        wjbbAddAcceptanceBtn.setClickEnable(false);
        GeneralServiceBiz.getInstance(mContext).submitProjectInspectCreate(requestParams, new Observer<BaseResponse<ShareBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wjbbAddAcceptanceBtn.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<ShareBean> shareBeanBaseResponse) {
                if ("1000".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), shareBeanBaseResponse.getDescription());
                    // Result 66 goes to the caller that opened this screen with request code 0,
                    // before the success screen is launched from this finishing activity.
                    setResult(66, new Intent());
                    finish();

                    // Passes the node name, the submitted text and the xcx_url from the response
                    // data to the success screen.
                    FinishActivity.startActivity(AddAcceptanceActivity.this,projectNodeInfo.getName(),changeInput,shareBeanBaseResponse.getData().getXcx_url(),"");

                } else if ("1004".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), shareBeanBaseResponse.getDescription());
                    // Code "1004" shows the server message and forces a re-login instead of
                    // re-enabling the button.
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), shareBeanBaseResponse.getDescription());
                    wjbbAddAcceptanceBtn.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), shareBeanBaseResponse.getDescription());
                    wjbbAddAcceptanceBtn.setClickEnable(true);
                }
            }
        });
    }

    /**
     * 获取项目工作团队数据
     */
    private void getServiceTeamData() {
        // Uses its own parameter object, so the shared requestParams is not touched by this
        // lookup.
        RequestParams requestParams = new RequestParams();
        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("is_unique", "1");
        GeneralServiceBiz.getInstance(getApplicationContext()).getProjectUserList(requestParams, new Observer<BaseResponse<ServiceTeamBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<ServiceTeamBean> serviceTeamBean) {
                if ("1000".equals(serviceTeamBean.getCode())) {
                    List<ServiceTeamBean.RolesBean> roles = new ArrayList<>();
                    // Roles with user_id 0 are skipped, and the rest are copied field by field
                    // into new beans with the owner flag left unset.
                    for (ServiceTeamBean.RolesBean bean : serviceTeamBean.getData().getRoles()) {
                        if (bean.getUser_id() == 0){
                            continue;
                        }
                        ServiceTeamBean.RolesBean rolesBean = new ServiceTeamBean.RolesBean();
                        rolesBean.setUser_id(bean.getUser_id());
                        rolesBean.setAvatar_url(bean.getAvatar_url());
                        rolesBean.setPro_user_id(bean.getPro_user_id());
                        rolesBean.setNickname(bean.getNickname());
                        roles.add(rolesBean);
                    }

                    // The owner, when present, is added last as role "业主" (owner) with the owner
                    // flag set, so it is sent with is_external 1.
                    if (serviceTeamBean.getData().getOwner() != null) {
                        ServiceTeamBean.OwnerBean owner = serviceTeamBean.getData().getOwner();
                        ServiceTeamBean.RolesBean bean = new ServiceTeamBean.RolesBean();
                        bean.setUser_id(owner.getUser_id());
                        bean.setAvatar_url(owner.getAvatar_url());
                        bean.setPro_user_id(owner.getPro_user_id());
                        bean.setNickname(serviceTeamBean.getData().getOwner().getNickname());
                        bean.setRole_name("业主");
                        bean.setOwner(true);
                        roles.add(bean);
                    }

                    // Every returned member becomes a participant by default, which fills the
                    // avatars, ids and doStrings in one pass.
                    initDoUser(roles);
                    JSONArray array = new JSONArray();
                    for (ServiceTeamBean.RolesBean person :roles) {
                        // Appends to ids without clearing it first, so a participant result that
                        // arrives earlier keeps its entries in front of these.
                        ids.add(String.valueOf(person.getUser_id())+String.valueOf(person.getPro_user_id()));
                        JSONObject job = new JSONObject();
                        job.put("user_id",person.getUser_id());
                        job.put("is_external",person.isOwner() ?1:0);
                        array.add(job);
                    }
                    doStrings = array.toJSONString();

                } else if ("1004".equals(serviceTeamBean.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), serviceTeamBean.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else if ("1005".equals(serviceTeamBean.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), serviceTeamBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), serviceTeamBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取项目节点列表
     */
    private void getProjectNodeList() {
        // The parameter object is local and final so it stays apart from the submit parameters;
        // the status and type values are sent exactly as written.
        final RequestParams requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        requestParams.put("project_id", "" + projectId);
        requestParams.put("status", "0");
        requestParams.put("type", "3");
        GeneralServiceBiz.getInstance(getApplicationContext()).getProjectNodeList(requestParams, new Observer<BaseResponse<BaseListResponseData<ProjectNodeInfo>>>() {
            @Override
            public void onCompleted() {
            }

            // Errors from this request are dropped without a toast, which leaves the node empty
            // until the user picks one.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectNodeInfo>> response) {
                if ("1000".equals(response.getCode())) {
                    // Reset on every successful response, so an empty list leaves an object that
                    // submitData rejects through its id check.
                    projectNodeInfo =new ProjectNodeInfo();
                    if (response.getData().getList() != null && response.getData().getList().size() >0){
                        List<ProjectNodeInfo> projectNodeInfoList = response.getData().getList();
                        projectNodeInfo = projectNodeInfoList.get(0);
                        nodeId = String.valueOf(response.getData().getList().get(0).getId());
                        // Preselects the first node by setting the row label and the template text
                        // with the default startTime, just as a picker result would.
                        nodeIds.add(nodeId);
                        wjsrvAddAcceptanceNode.setRightText(projectNodeInfoList.get(0).getName());
                        String content = String.format(acceptanceContent, projectName, projectNodeInfoList.get(0).getName(), startTime);
                        etAddAcceptanceInput.setText(content);
                    }

                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_inspect_report_add";
    }
}
