/*
 * Builds the form that creates a work order for one project, or edits an existing one when task
 * JSON is passed in the launch intent. initParams reads the intent and seeds the shared
 * requestParams map. initView wires the widgets and, in edit mode, fills in the text, photos, end
 * date and both person lists from the task. Picking people goes through SelectPersonActivity and
 * comes back through onActivityResult, which rewrites the id lists and the JSON strings.
 * submitData checks the input, fills requestParams and calls the edit service or the create
 * service depending on whether taskInfo is set.
 */
package com.quavarix.dyrsty.pages.workform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.PhotoQualityBean;
import com.quavarix.dyrsty.bean.TaskInfo;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.WorkFormEditEvent;
import com.quavarix.dyrsty.callback.WorkFormTurnEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.select.SelectPersonActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 创建工单
 */
public class CreateWorkFormActivity extends AppBaseActivity implements View.OnClickListener {

    private Context mContext;
    private HeadView mHeadView;

    /**
     * Read from the "site_name" and "site_id" extras; projectId defaults to 0 when the extra is
     * missing and is sent as obj_id.
     */
    private String projectName;
    private int projectId;
    /**
     * JSON produced by JsonConverter.toJsonString from a List<Integer> of executor user ids;
     * submitData refuses to send while it is null or empty.
     */
    private String executives;
    /**
     * Same form as executives but for cc users; optional, so the "cc" key is removed when it is
     * empty.
     */
    private String ccs;
    /**
     * Date text shown in the date row; it is empty after clearing and null if never set, and in
     * both cases plan_end_date is left out of the request.
     */
    private String endTime;
    /**
     * Reused across submit attempts, so optional keys are explicitly removed when their value is
     * empty; otherwise a value from an earlier attempt would be sent again.
     */
    private RequestParams requestParams; //post请求参数对象

    private WJSingleRowSite wjsrsWorkFormCreate;
    private EditText etWorkCreateInput;
    private WJSingleRowView wjsrvWorkCreateDate;
    private WJBlueButton wjbbWorkCreateBtn;
    private View ivWorkFormDetailDoAdd;
    private View ivWorkFormDetailCopyAdd;
    private PileLayout pileLayoutDetailDoUser;
    private PileLayout pileLayoutDetailCopyUser;
    private View wjsrvWorkCreateDo;
    private View wjsrvWorkCreateCopy;


    /**
     * The same ids as executives and ccs, held as strings; they are handed to the selection page
     * as the current choice and kept in step with the JSON fields.
     */
    private List<String> executiveIds = new ArrayList<>();
    private List<String> ccIds = new ArrayList<>();
    /**
     * Non-null switches the page into edit mode: titles, the "tid" parameter and the call to
     * submitAppTaskEdit all depend on it.
     */
    private TaskInfo taskInfo;
    private AddImageGridLastButton gvPhotos;
    /**
     * Records which list the next person-selection result belongs to: 1 for executors, 2 for cc, 0
     * before any pick; onActivityResult treats any value other than 1 as cc.
     */
    private int currentResultType = 0;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        mContext = this;
        setContentView(R.layout.activity_work_form_create);
        initParams();
        initHead();
        initView();
    }

    private void initParams() {
        executiveIds.clear();
        ccIds.clear();
        requestParams = new RequestParams();
        // These paging keys are never removed, so they travel with every create or edit
        // submission.
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");

        Intent intent = getIntent();
        projectId = intent.getIntExtra("site_id", 0);
        projectName = intent.getStringExtra("site_name");
        // The "taskInfo" extra is whatever string the caller passed to startActivity; the task
        // JSON puts the page in edit mode.
        taskInfo = JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("taskInfo"), TaskInfo.class);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("创建工单");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        wjsrsWorkFormCreate = (WJSingleRowSite) findViewById(R.id.wjsrs_work_form_create); //项目
        etWorkCreateInput = (EditText) findViewById(R.id.et_work_create_input);           //输入框
        wjsrvWorkCreateDate = (WJSingleRowView) findViewById(R.id.wjsrv_work_create_date); //截至时间选择
        wjsrvWorkCreateDo = findViewById(R.id.rl_work_create_do);  //执行人选择
        wjsrvWorkCreateCopy = findViewById(R.id.rl_work_create_copy); //抄送人选择
        ivWorkFormDetailDoAdd = findViewById(R.id.iv_work_form_detail_do_add);
        ivWorkFormDetailCopyAdd = findViewById(R.id.iv_work_form_detail_copy_add);
        pileLayoutDetailDoUser = (PileLayout) findViewById(R.id.pile_layout_detail_do_user);
        pileLayoutDetailCopyUser = (PileLayout) findViewById(R.id.pile_layout_detail_copy_user);
        wjbbWorkCreateBtn = (WJBlueButton) findViewById(R.id.wjbb_work_create_btn);      //创建工单按钮

        gvPhotos = (AddImageGridLastButton) findViewById(R.id.gv_photos);

        wjsrvWorkCreateDate.setOnClickListener(this);
        wjsrvWorkCreateDo.setOnClickListener(this);
        wjsrvWorkCreateCopy.setOnClickListener(this);
        wjbbWorkCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        wjsrsWorkFormCreate.setOnClickListener(this);
        wjsrsWorkFormCreate.setText(projectName);
        // Create-mode texts are set first and are overwritten below only when a task is being
        // edited.
        mHeadView.setTitle("创建工单");
        wjbbWorkCreateBtn.setText("提交工单");
        if (taskInfo != null) {
            mHeadView.setTitle("编辑工单");
            wjbbWorkCreateBtn.setText("保存工单");
            etWorkCreateInput.setText(taskInfo.getDes());
            // "tid" is only added in edit mode and identifies the task for the edit service.
            requestParams.put("tid", taskInfo.getId() + "");
            List<String> picsData = new ArrayList<>();
            // Existing attachment paths are loaded into the photo grid as network images.
            for (PhotoQualityBean data : taskInfo.getFile_list()) {
                picsData.add(data.getFile_path());
            }
            gvPhotos.setNetImageUrl(picsData);
            // The plan end date is formatted and also stored in endTime, so an untouched date is
            // sent again on save.
            String format = DateUtils.getFormat(taskInfo.getPlan_end_date());
            wjsrvWorkCreateDate.setRightText(format);
            this.endTime = format;
            List<Integer> ids = new ArrayList<>();
            ArrayList<UserBean> userBeen = new ArrayList<>();
            // For each executor, the loop fills three things in parallel: integer ids for the
            // JSON, string ids for the selection page, and a UserBean holding only avatar and
            // nickname for the avatar pile.
            for (TaskInfo.ExecutiveUsersBean users : taskInfo.getExecutive_users()) {
                ids.add(users.getUser_id());
                executiveIds.add(users.getUser_id() + "");
                UserBean bean = new UserBean();
                bean.setAvatar_url(users.getAvatar_url());
                bean.setNickname(users.getNickname());
                userBeen.add(bean);
            }
            this.executives = JsonConverter.toJsonString(ids);
            initDoUser(userBeen);
            // The same two lists are emptied and refilled for the cc users.
            ids.clear();
            userBeen.clear();
            for (TaskInfo.ExecutiveUsersBean ccUser : taskInfo.getCc_users()) {
                ids.add(ccUser.getUser_id());
                ccIds.add(ccUser.getUser_id() + "");
                UserBean bean = new UserBean();
                bean.setAvatar_url(ccUser.getAvatar_url());
                bean.setNickname(ccUser.getNickname());
                userBeen.add(bean);
            }
            this.ccs = JsonConverter.toJsonString(ids);
            initCopyUser(userBeen);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wjsrv_work_create_date:
                WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(mContext);
                // The dialog gets a minimum of the current date and the row's current text, which
                // its clear action works against.
                wjDateDialogSimple.setMinCurrentDate();
                wjDateDialogSimple.setClearText(wjsrvWorkCreateDate.getRightText().getText().toString());
                // A picked date updates both the row and endTime; clearing sets both to "", so
                // submitData omits plan_end_date.
                wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String date) {
                        wjsrvWorkCreateDate.setRightText(date);
                        endTime = date;
                    }
                });
                wjDateDialogSimple.setOnClearListener(new WJDateDialogSimple.OnClearListener() {
                    @Override
                    public void onClear() {
                        wjsrvWorkCreateDate.setRightText("");
                        endTime = "";
                    }
                });
                break;
            case R.id.rl_work_create_do:
                // Both person rows open the same selection page with the project id and the
                // current ids as JSON; currentResultType remembers which list the result should
                // replace.
                Pair<Boolean, Boolean> pair = new Pair<Boolean, Boolean>(true, false);
                SelectPersonActivity.startActivity(this, projectId + "", pair, JsonConverter.toJsonString(executiveIds), "");
                currentResultType = 1;
                break;
            case R.id.rl_work_create_copy:
                Pair<Boolean, Boolean> pair2 = new Pair<Boolean, Boolean>(true, false);
                SelectPersonActivity.startActivity(this, projectId + "", pair2, JsonConverter.toJsonString(ccIds), "");
                currentResultType = 2;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo grid first so its own image picking keeps working; person
        // results are then handled below.
        gvPhotos.setActivityResult(requestCode, resultCode, data);
        // 134: result code of the person selection page
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            ArrayList<UserBean> usersData = (ArrayList<UserBean>) data.getSerializableExtra("PERSON_IDS");
            // A missing or empty selection leaves the previous choice in place, so a list cannot
            // be cleared to nobody this way.
            if (usersData != null && usersData.size() > 0) {
                List<Integer> ids = new ArrayList<>();
                ids.clear();
                // The chosen list is replaced, not merged: the string ids, the JSON and the avatar
                // pile are all rebuilt from usersData.
                if (currentResultType == 1) {
                    executiveIds.clear();
                    for (UserBean item : usersData) {
                        ids.add(item.getUser_id());
                        executiveIds.add(item.getUser_id() + "");
                    }
                    executives = JsonConverter.toJsonString(ids);
                    initDoUser(usersData);
                } else {
                    ccIds.clear();
                    for (UserBean item : usersData) {
                        ids.add(item.getUser_id());
                        ccIds.add(item.getUser_id() + "");
                    }
                    ccs = JsonConverter.toJsonString(ids);
                    initCopyUser(usersData);
                }
            }
        }
    }

    /**
     * Hides the add icon once people are chosen and shows their avatars, capped by
     * Constants.PILE_LAYOUT_NUM_DEATIL.
     */
    private void initDoUser(List<UserBean> resultUsers) {
        ivWorkFormDetailDoAdd.setVisibility(View.GONE);
        pileLayoutDetailDoUser.setPileLayoutUserBean(resultUsers, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    /**
     * Same as initDoUser, for the cc row.
     */
    private void initCopyUser(List<UserBean> resultUsers) {
        ivWorkFormDetailCopyAdd.setVisibility(View.GONE);
        pileLayoutDetailCopyUser.setPileLayoutUserBean(resultUsers, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    private void submitData() {
        //参数过滤
        String content = this.etWorkCreateInput.getText().toString().trim();
        // Content is trimmed first, so input made only of whitespace counts as empty and stops the
        // submission with a toast.
        if (TextUtils.isEmpty(content)) {
            ToastView.showAutoDismiss(mContext, "请输入工单内容");
            return;
        }
        // Only the content and at least one executor are required; photos, end date and cc are
        // optional.
        if (TextUtils.isEmpty(executives)) {
            ToastView.showAutoDismiss(mContext, "请选择执行人");
            return;
        }
        String picsObj = gvPhotos.getPicsObj();
        // A picsObj of "[]" counts as no photos, and the attachment key is then removed.
        if (!TextUtils.isEmpty(picsObj) && !picsObj.equals("[]")) {
            requestParams.put("attachment", gvPhotos.getPicsObj());
        } else {
            requestParams.remove("attachment");
        }
        // These fixed values are sent unchanged on every create and edit.
        requestParams.put("task_type", "2");
        requestParams.put("business_type", "1");
        requestParams.put("obj_id", String.valueOf(projectId));
        requestParams.put("des", content);
        if (!TextUtils.isEmpty(this.endTime)) {
            requestParams.put("plan_end_date", endTime);
        } else {
            requestParams.remove("plan_end_date");
        }
        requestParams.put("executive", executives);
        if (!TextUtils.isEmpty(this.ccs)) {
            requestParams.put("cc", ccs);
        } else {
            requestParams.remove("cc");
        }
        // Every request parameter is also copied into the eventData map.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        // The button is disabled to block double submission; it is turned back on in every branch
        // that leaves the user on the page, but not after code "1004", which forces an exit to
        // login.
        wjbbWorkCreateBtn.setClickEnable(false);
        // An edit goes to submitAppTaskEdit and notifies listeners through EventBus; a create goes
        // to submitAppTaskCreate and reports back through the activity result.
        if (taskInfo != null) {
            GeneralServiceBiz.getInstance(mContext).submitAppTaskEdit(requestParams, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    wjbbWorkCreateBtn.setClickEnable(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse response) {
                    // On "1000" the page posts WorkFormTurnEvent and a WorkFormEditEvent carrying
                    // the task id, then closes.
                    if ("1000".equals(response.getCode())) {
                        EventBus.getDefault().post(new WorkFormTurnEvent());
                        EventBus.getDefault().post(new WorkFormEditEvent(taskInfo.getId()));
                        finish();
                    } else if ("1004".equals(response.getCode())) {
                        // token过期
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        LoginActivity.startActivityForceExit(mContext);
                    } else if ("1005".equals(response.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        wjbbWorkCreateBtn.setClickEnable(true);
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        wjbbWorkCreateBtn.setClickEnable(true);
                    }
                }
            });
        } else {
            GeneralServiceBiz.getInstance(mContext).submitAppTaskCreate(requestParams, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    wjbbWorkCreateBtn.setClickEnable(true);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse response) {
                    if ("1000".equals(response.getCode())) {
                        // On "1000" the page returns result code 66 to the caller that started it
                        // with request code 0.
                        setResult(66, new Intent());
                        finish();
                    } else if ("1004".equals(response.getCode())) {
                        // token过期
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        LoginActivity.startActivityForceExit(mContext);
                    } else if ("1005".equals(response.getCode())) {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        wjbbWorkCreateBtn.setClickEnable(true);
                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        wjbbWorkCreateBtn.setClickEnable(true);
                    }
                }
            });
        }
    }

    @Override
    public String getPageId() {
        // Page id reported for this screen.
        return "page_sheet_add";
    }

    /**
     * Pass the task JSON to open in edit mode; otherwise the page creates a new work order. It is
     * started for a result so the caller can receive the code 66 sent after a successful create.
     */
    public static void startActivity(Activity activity, int projectId, String projectName, String taskInfo) {
        Intent intent = new Intent(activity, CreateWorkFormActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra("site_name", projectName);
        intent.putExtra("taskInfo", taskInfo);
        activity.startActivityForResult(intent, 0);
    }
}
