/*
 * Collects an acceptance record for one project node and posts it through GeneralServiceBiz. The
 * record holds a required summary, watermarked photos and an owner-visibility flag, plus
 * rectification text, photos, executors and an optional deadline when the exception switch is on.
 * initView wires the widgets, reads the fragment arguments through initParams, then starts up to
 * three loads: the record sheet list, the saved inspection summary when a batch number was passed,
 * and the site name. Selected people and picked photos come back through onActivityResult and an
 * EventBus photo event, which is why registration spans onCreate to onDestroy. On success,
 * submitData closes the host activity and opens either the node record list or a finish page,
 * depending on whether sheetBeanList was filled.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.RecordSheetBean;
import com.quavarix.dyrsty.bean.ShareBean;
import com.quavarix.dyrsty.bean.Summary;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.bean.UserBean;
import com.quavarix.dyrsty.callback.AcceptanceNodeEvent;
import com.quavarix.dyrsty.callback.OnSetWaterPhotoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.pages.record.ForNodeRecordListActivity;
import com.quavarix.dyrsty.pages.select.SelectPersonActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.widget.SwicthButton;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;
import com.quavarix.dyrsty.widget.gridimage.AddWaterMarkImageGridView;
import com.quavarix.dyrsty.widget.pilelayout.PileLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Also acts as the click listener for the visibility text and icon; the other clicks use anonymous
 * listeners set up in initView.
 */
public class AcceptanceStep2Fragment extends AppBaseFragment implements View.OnClickListener {
    private ProjectBase projectBase;
    /**
     * Executor ids in Arrays.toString form, for example users 5 and 8 give "[5, 8]", sent as
     * rectification_execute_list; while empty, submission with the exception switch on is refused.
     */
    private String doStrings;
    /**
     * Read from the "site_name" argument; when non-empty it triggers the summary load and is sent
     * as batch_num.
     */
    private String batchNum;
    /**
     * Built once in initParams and reused by every submit attempt, so submitData must remove keys
     * that no longer apply rather than rely on a fresh map.
     */
    private RequestParams requestParams;
    private WJSingleRowSite rowSite;
    private WJSingleRowView wjsrAddAcceptanceChangeDate;
    private EditText etAddAcceptanceInput;
    private AddWaterMarkImageGridView gvPhotos;
    private EditText etAddAcceptanceExceptionInput;
    private SwicthButton sbAddAcceptanceException;
    /**
     * Mirrors the exception switch; written by the switch listener and by the summary load, and
     * decides which rectification fields are validated and sent.
     */
    private boolean switchButtonState = false;
    private PileLayout pileLayoutDetailDoUser;
    private View rlAddAcceptancePersonDo;
    private View ivWorkFormDetailDoAdd;
    /**
     * User ids of the chosen executors as strings, handed back to the selection page as JSON;
     * cleared on each selection result before being refilled.
     */
    private List<String> ids = new ArrayList<>();
    private AddImageGridLastButton gvPhotosException;
    private WJBlueButton wjAddProjectChangeBtn;
    private int projectId;
    /**
     * Stays 0 when the NODE_IDS argument is missing, and 0 is then sent as node_id.
     */
    private int projectNodeId = 0;
    private String projectNodeName;
    /**
     * Date text picked in the dialog, or null after clearing; submitData appends the end-of-day
     * time to it.
     */
    private String endTime;
    /**
     * Filled asynchronously by getRecordSheetListData; if the load fails or has not returned
     * before a successful submit, it is still empty and the finish page is chosen.
     */
    private List<RecordSheetBean> sheetBeanList = new ArrayList<>();
    /**
     * Owner visibility sent as is_show_owner; starts false, so "0" is sent unless the user toggles
     * it.
     */
    private boolean isVisible = false;
    private TextView tv_visible;
    private ImageView iv_visible;

    public static AcceptanceStep2Fragment newInstance() {
        AcceptanceStep2Fragment fragment = new AcceptanceStep2Fragment();
        return fragment;
    }

    /**
     * The paging keys page_size 24 and page 1 stay in the shared map and therefore ride along with
     * every submit. Without arguments, both ids stay 0 and the name and batch number stay null.
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page", "1");
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("site_id", 0);
            projectNodeId = bundle.getInt("NODE_IDS", 0);
            projectNodeName = bundle.getString("node_name");
            batchNum = bundle.getString("site_name");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acceptance_step2;
    }

    @Override
    protected void initView(View view) {
        rowSite = (WJSingleRowSite) view.findViewById(R.id.row_site);
        etAddAcceptanceInput = (EditText) view.findViewById(R.id.et_add_acceptance_input);
        gvPhotos = (AddWaterMarkImageGridView) view.findViewById(R.id.gv_photos);
        etAddAcceptanceExceptionInput = (EditText) view.findViewById(R.id.et_add_acceptance_exception_input);
        gvPhotosException = (AddImageGridLastButton) view.findViewById(R.id.gv_photos_exception);
        wjAddProjectChangeBtn = (WJBlueButton) view.findViewById(R.id.wjbb_add_project_change_btn);
        // The only path to submitData; the button is disabled inside it while a request is in
        // flight.
        wjAddProjectChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        ivWorkFormDetailDoAdd = view.findViewById(R.id.iv_add_acceptance_person_do_add);
        pileLayoutDetailDoUser = (PileLayout) view.findViewById(R.id.pile_layout_detail_do_user);
        rlAddAcceptancePersonDo = view.findViewById(R.id.rl_add_acceptance_person_do);
        rlAddAcceptancePersonDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pair<Boolean, Boolean> pair = new Pair<Boolean, Boolean>(true, false);
                // Passes the project id as text and the current ids as JSON; the chosen users
                // return through onActivityResult with the person-selection result code.
                SelectPersonActivity.startActivity(getActivity(), projectId + "", pair, JsonConverter.toJsonString(ids));
            }
        });
        wjsrAddAcceptanceChangeDate = (WJSingleRowView) view.findViewById(R.id.wjsr_add_acceptance_change_date);
        wjsrAddAcceptanceChangeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WJDateDialogSimple simple = new WJDateDialogSimple(mContext);
                simple.setMinCurrentDate();
                simple.setClearText(wjsrAddAcceptanceChangeDate.getRightText().getText().toString());
                simple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String year) {
                        wjsrAddAcceptanceChangeDate.setRightText(year);
                        // The row text and endTime are set together, so the clear listener below
                        // must reset both to keep them matching.
                        endTime = year;
                    }
                });
                simple.setOnClearListener(new WJDateDialogSimple.OnClearListener() {
                    @Override
                    public void onClear() {
                        wjsrAddAcceptanceChangeDate.setRightText("");
                        endTime = null;
                    }
                });
            }
        });
        sbAddAcceptanceException = (SwicthButton) view.findViewById(R.id.sb_add_acceptance_exception);
        // Shows or hides the four exception views together; the summary load repeats the same set,
        // so both places must change in step.
        sbAddAcceptanceException.setOnChangeStateListener(new SwicthButton.OnChangeStateListener() {
            @Override
            public void change(Boolean aBoolean) {
                switchButtonState = aBoolean;
                rlAddAcceptancePersonDo.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                wjsrAddAcceptanceChangeDate.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                etAddAcceptanceExceptionInput.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                gvPhotosException.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
        tv_visible = (TextView) view.findViewById(R.id.tv_visible);
        iv_visible = (ImageView) view.findViewById(R.id.iv_visible);
        tv_visible.setOnClickListener(this);
        iv_visible.setOnClickListener(this);
        // Must run before the loads below, because they read projectId, projectNodeId and batchNum
        // from the arguments.
        initParams();
        getRecordSheetListData();
        if (!TextUtils.isEmpty(batchNum)) {
            getInspectSummary();
        }
        // The project arrives by callback; only its name is shown here, in the site row.
        new GetSiteStatus(mContext, projectId + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase projectBases) {
                projectBase = projectBases;
                rowSite.setText(projectBase.getName() + "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Both views flip the same flag, so a tap on either toggles once; the label and eye icon
        // are switched together to match the new state.
        if (i == R.id.iv_visible || i == R.id.tv_visible) {
            isVisible = !isVisible;
            if (isVisible) {
                tv_visible.setText("可见");
                iv_visible.setImageResource(R.mipmap.eye_open);
            } else {
                tv_visible.setText("不可见");
                iv_visible.setImageResource(R.mipmap.eye_hide);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both photo grids before the person-selection check, so photo
        // results are handled whatever their code.
        gvPhotosException.setActivityResult(requestCode, resultCode, data);
        gvPhotos.setActivityResult(requestCode, resultCode, data);
        // 134: result code of the person selection page
        if (resultCode == Constants.RESULT_SELECT_PERSON) {
            ids.clear();
            // The selection page returns UserBean objects under PERSON_IDS.
            ArrayList<UserBean> userBeanArrayList = (ArrayList<UserBean>) data.getSerializableExtra("PERSON_IDS");
            if (userBeanArrayList != null && userBeanArrayList.size() > 0) {
                doStrings = userBeanArrayList.toString();
                initDoUser(userBeanArrayList);
            }
            // Builds ids and doStrings from each user_id; users 5 and 8 give ids ["5","8"] and
            // doStrings "[5, 8]", replacing the toString value set just above.
            if (userBeanArrayList != null) {
                String[] strings = new String[userBeanArrayList.size()];
                for (int i = 0; i < userBeanArrayList.size(); i++) {
                    strings[i] = userBeanArrayList.get(i).getUser_id() + "";
                    ids.add(strings[i]);
                }
                doStrings = Arrays.toString(strings);
            }
        }
    }

    /**
     * Hides the add icon and draws the chosen users as a pile, capped by the detail-layout
     * constant.
     */
    private void initDoUser(List<UserBean> userBeanList) {
        ivWorkFormDetailDoAdd.setVisibility(View.GONE);
        pileLayoutDetailDoUser.setPileLayoutUserBean(userBeanList, Constants.PILE_LAYOUT_NUM_DEATIL);
    }

    /**
     * 获取巡检概要
     */
    private void getInspectSummary() {
        // Looks up the saved summary for this node, project and batch and prefills both text
        // fields; network errors are ignored and the fields stay as they were.
        RequestParams requestParams = new RequestParams();
        requestParams.put("node_id", String.valueOf(projectNodeId));
        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("batch_num", batchNum);
        GeneralServiceBiz.getInstance(mContext).getInspectSummary(requestParams, new Observer<BaseResponse<Summary>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<Summary> summaryBaseResponse) {
                if ("1000".equals(summaryBaseResponse.getCode())) {
                    etAddAcceptanceInput.setText(summaryBaseResponse.getData().getSummary());
                    etAddAcceptanceExceptionInput.setText(summaryBaseResponse.getData().getAbnormal());
                    // Exception mode is restored only when the saved summary carries at least one
                    // attachment; then the attachments fill the exception grid, and the four views
                    // and switchButtonState are set as the switch listener would set them.
                    if (summaryBaseResponse.getData().getAll_attachment() != null && summaryBaseResponse.getData().getAll_attachment().getAttachment() != null && summaryBaseResponse.getData().getAll_attachment().getAttachment().size() > 0) {
                        sbAddAcceptanceException.setSwitchButtonState(true);
                        gvPhotosException.setAcceptanceUrl(summaryBaseResponse.getData().getAll_attachment().getAttachment());
                        rlAddAcceptancePersonDo.setVisibility(View.VISIBLE);
                        wjsrAddAcceptanceChangeDate.setVisibility(View.VISIBLE);
                        etAddAcceptanceExceptionInput.setVisibility(View.VISIBLE);
                        gvPhotosException.setVisibility(View.VISIBLE);
                        switchButtonState = true;
                    } else {
                        sbAddAcceptanceException.setSwitchButtonState(false);
                        rlAddAcceptancePersonDo.setVisibility(View.GONE);
                        wjsrAddAcceptanceChangeDate.setVisibility(View.GONE);
                        etAddAcceptanceExceptionInput.setVisibility(View.GONE);
                        gvPhotosException.setVisibility(View.GONE);
                        switchButtonState = false;
                    }
                } else if ("1004".equals(summaryBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), summaryBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(summaryBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), summaryBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), summaryBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 提交验收记录
     */
    private void submitData() {
        // Checks run in order: content, then, with the exception switch on, executors and
        // exception text; the first failure shows a prompt and returns before the shared map is
        // touched.
        String content = etAddAcceptanceInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastView.showAutoDismiss(mContext, "请输入验收内容");
            return;
        }
        String exceptionInput = etAddAcceptanceExceptionInput.getText().toString().trim();
        if (switchButtonState) {
            if (TextUtils.isEmpty(doStrings)) {
                ToastView.showAutoDismiss(mContext, "请选择执行人");
                return;
            }
            if (TextUtils.isEmpty(exceptionInput)) {
                ToastView.showAutoDismiss(mContext, "请输入异常情况");
                return;
            }
        }
        // Photos are sent only when the source JSON is non-empty and not "[]"; otherwise both keys
        // are removed so photos from an earlier failed attempt do not linger in the reused map.
        if (!TextUtils.isEmpty(gvPhotos.getSrcPicsObj()) && !gvPhotos.getSrcPicsObj().equals("[]")) {
            requestParams.put("attach_list", gvPhotos.getSrcPicsObj());
            requestParams.put("attachment_watermark", gvPhotos.getWaterMarkPicsObj());
        } else {
            requestParams.remove("attach_list");
            requestParams.remove("attachment_watermark");
        }
        requestParams.put("node_id", String.valueOf(projectNodeId));
        requestParams.put("content", content);
        // Only added, never removed, because batchNum does not change after initParams.
        if (!TextUtils.isEmpty(batchNum)) {
            requestParams.put("batch_num", batchNum);
        }
        // The exception flag goes out as "1" or "0" in every request, whether or not rectification
        // fields follow.
        requestParams.put("has_exception", switchButtonState ? "1" : "0");
        if (switchButtonState) {
            requestParams.put("rectification_execute_list", doStrings);
            requestParams.put("rectification_content", exceptionInput);
            if (!TextUtils.isEmpty(gvPhotosException.getPicsObj()) && !gvPhotosException.getPicsObj().equals("[]")) {
                requestParams.put("rectification_attach_list", gvPhotosException.getPicsObj());
            } else {
                requestParams.remove("rectification_attach_list");
            }
            if (!TextUtils.isEmpty(endTime)) {
                // A picked date text D is sent as "D 23:59:59", the end of that day; without a
                // date the key is dropped.
                requestParams.put("end_date", endTime + " 23:59:59");
            } else {
                requestParams.remove("end_date");
            }
        } else {
            // Switch off: all rectification keys are removed, so a previous exception attempt
            // cannot leak into this one.
            requestParams.remove("rectification_execute_list");
            requestParams.remove("rectification_content");
            requestParams.remove("rectification_attach_list");
            requestParams.remove("end_date");
        }
        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("is_show_owner", isVisible ? "1" : "0");
        // Copies every parameter being sent into eventData, after all puts and removes, so it
        // matches the request exactly.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        // Disabled to block a double submit; re-enabled on network error and on non-success codes
        // other than "1004", which leaves the page through login instead.
        wjAddProjectChangeBtn.setClickEnable(false);
        GeneralServiceBiz.getInstance(mContext).submitInspectDiaryPublish(requestParams, new Observer<BaseResponse<ShareBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                wjAddProjectChangeBtn.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<ShareBean> shareBeanBaseResponse) {
                if ("1000".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), shareBeanBaseResponse.getDescription());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    // Posted after finishing the activity so other subscribers can react to the
                    // new acceptance record.
                    EventBus.getDefault().post(new AcceptanceNodeEvent());

                    // The first exception photo path, or "" when there is none, is handed to the
                    // next page together with the exception text and the share URL.
                    String picsObjPath = "";
                    List<UploadPhotoBean> photoBeans = JsonConverter.parseListFromJsonString(gvPhotosException.getPicsObj(), UploadPhotoBean.class);
                    if (photoBeans != null && photoBeans.size() > 0) {
                        picsObjPath = photoBeans.get(0).getFile_path();
                    }
                    // A non-empty record sheet list leads to the node record list; otherwise the
                    // finish page is shown.
                    if (sheetBeanList.size() > 0) {
                        ForNodeRecordListActivity.startActivity(mContext, projectId, projectNodeId, projectNodeName, exceptionInput, shareBeanBaseResponse.getData().getXcx_url(), picsObjPath);
                    } else {
                        FinishActivity.startActivity(mContext, projectNodeName, exceptionInput, shareBeanBaseResponse.getData().getXcx_url(), picsObjPath);
                    }
                } else if ("1004".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), shareBeanBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(shareBeanBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), shareBeanBaseResponse.getDescription());
                    wjAddProjectChangeBtn.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), shareBeanBaseResponse.getDescription());
                    wjAddProjectChangeBtn.setClickEnable(true);
                }
            }
        });
    }

    /**
     * Requests record sheets with business_type 1 for this project and node; on a "1000" response
     * with a non-null list, sheetBeanList is replaced, otherwise it keeps its current contents.
     */
    private void getRecordSheetListData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("business_type", "1");
        requestParams.put("business_obj_id", projectId + "");
        requestParams.put("refer_id", projectNodeId + "");
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getRecordSheetListData(requestParams, new Observer<BaseResponse<BaseListResponseData<RecordSheetBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<RecordSheetBean>> baseListResponseDataBaseResponse) {
                if ("1000".equals(baseListResponseDataBaseResponse.getCode())) {
                    if (baseListResponseDataBaseResponse.getData().getList() != null) {
                        sheetBeanList = baseListResponseDataBaseResponse.getData().getList();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so photo events are received for the
        // fragment's whole life, including while another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSetPhotoEvent(OnSetWaterPhotoEvent event) {
        // Stores the source and watermarked paths in the grid, whose getSrcPicsObj and
        // getWaterMarkPicsObj later fill attach_list and attachment_watermark.
        gvPhotos.setPhoto(event.getSrcPath(), event.getWaterMarkPath());
    }

    @Override
    public String getPageId() {
        // Fixed page identifier reported by this fragment to its base class.
        return "page_site_plan_add_acceptance_node";
    }
}
