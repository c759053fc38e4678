/*
 * Shows one record form in detail, lets the user edit it and submits its values. The screen reads
 * its launch extras first, then loads the form definition from the project endpoint or the node
 * endpoint, depending on isFrom. It builds one widget per form element inside ll_container and
 * later reads that container back in child order to validate and serialise the values. The
 * isCanEdit flag is shared by the loader, the edit toggle and setCanEdit, and it decides whether
 * the widgets accept input and whether the submit button is visible. Because initView reads isFrom
 * and project_id, initParams must run before it.
 */
package com.quavarix.dyrsty.pages.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.EmptyView;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FormInfoBean;
import com.quavarix.dyrsty.bean.PageButtonBean;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.callback.AddFormEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.service.PagePermButton;
import com.quavarix.dyrsty.utils.sputil.PermSpUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.form.FormCheckboxView;
import com.quavarix.dyrsty.widget.form.FormLocationView;
import com.quavarix.dyrsty.widget.form.FormMultipleLineTextView;
import com.quavarix.dyrsty.widget.form.FormNumberTextView;
import com.quavarix.dyrsty.widget.form.FormSelectDateView;
import com.quavarix.dyrsty.widget.form.FormSingleLineTextView;
import com.quavarix.dyrsty.widget.form.FormSingleSelect;
import com.quavarix.dyrsty.widget.form.FormTitleView;
import com.quavarix.dyrsty.widget.form.FormUploadPicView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 记录表单详情
 */
public class RecordInfoActivity extends AppBaseActivity {

    /**
     * Holds the generated form widgets in element order. Validation, submission and the
     * editability switch all read the values back from these children.
     */
    private LinearLayout ll_container;
    /**
     * Submit button. It is shown only while the form is editable and is disabled while a
     * submission is in flight.
     */
    private WJBlueButton add_btn;
    private HeadView mHeadView;

    private String sheet_id;//后台定义的表单id
    /**
     * Possible values of isFrom. Each one selects its own load endpoint, submit endpoint and
     * request key for the form id.
     */
    public static final String FROM_PROJECT = "from_project";
    public static final String FROM_NODE = "from_node";
    /**
     * Expand icon, shown only while the description text is ellipsised.
     */
    private ImageView iv_more;
    private TextView tv_title;
    private TextView tv_des;
    /**
     * Upload widgets kept aside so that onActivityResult can forward picked-image results to them.
     * The list is cleared on every rebuild, together with the container.
     */
    private List<FormUploadPicView> formUploadPicViews = new ArrayList<>();
    //表单是否可以编辑
    private Boolean isCanEdit = false;
    /**
     * Launch origin. It is compared with equals against FROM_PROJECT and FROM_NODE, so it must be
     * non-null by the time initView's callbacks run.
     */
    private String isFrom;
    private String project_id;
    /**
     * Site status delivered asynchronously by GetSiteStatus. Until it arrives it is null, and the
     * submit button and the edit toggle silently do nothing.
     */
    private ProjectBase projectBase;

    /**
     * Extra keys written here must match the keys read in initParams. isCanEdit sets whether the
     * form opens in edit mode.
     */
    public static void startActivity(Context context, String sheet_id, String project_id, String isFrom, boolean isCanEdit) {
        Intent intent = new Intent(context, RecordInfoActivity.class);
        intent.putExtra("form_id", sheet_id);
        intent.putExtra("project_id", project_id);
        intent.putExtra("is_from", isFrom);
        intent.putExtra("is_can_edit", isCanEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_info);
        // Extras are read before the views are set up, because initView's click handlers and the
        // posted loader depend on isFrom and project_id.
        initParams();
        initHead();
        initView();
    }

    private void initView() {
        ll_container = findViewById(R.id.ll_container);
        add_btn = findViewById(R.id.add_btn);
        tv_title = findViewById(R.id.tv_title);
        tv_des = findViewById(R.id.tv_des);
        iv_more = findViewById(R.id.iv_more);

        // Only lifts the single-line limit on the description. Whether the icon then hides is left
        // to the layout listener below.
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_des.setSingleLine(false);
            }
        });

        // Runs on every layout pass and is never removed, so the icon keeps following the current
        // text. The last line's ellipsis count is checked: a long single-line description that
        // gets truncated has a count above 0, so the icon appears.
        tv_des.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Layout layout = tv_des.getLayout();
                // getLayout returns null before the TextView has been laid out, so early passes
                // are skipped.
                if (layout != null) {
                    int lines = layout.getLineCount();
                    int ellipsisCount = layout.getEllipsisCount(lines - 1);
                    if (ellipsisCount > 0) {
                        iv_more.setVisibility(View.VISIBLE);
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                }
            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs both the loaded site status and a permission check on that
                // status. When either fails, the tap has no effect and no message is shown.
                if (projectBase != null && PermSpUtil.checkPermPass(RecordInfoActivity.this, PermSpUtil.SITE_STATUS_BUTTON_RECOR, projectBase.getStatus())) {
                    if (isFrom.equals(FROM_PROJECT)) {
                        submitProjectForm();
                    } else if (isFrom.equals(FROM_NODE)) {
                        submitNodeForm();
                    }
                }
            }
        });

        // Posting defers the request until the main thread handles the container's queue, after
        // onCreate has finished building the screen.
        ll_container.post(new Runnable() {
            @Override
            public void run() {
                if (isFrom.equals(FROM_PROJECT)) {
                    getProjectFormInfoData();
                } else if (isFrom.equals(FROM_NODE)) {
                    getNodeFormInfoData();
                }
            }
        });

        // String concatenation turns a null project_id into the text "null" rather than throwing.
        // The callback only stores the result, which the permission gates read later.
        new GetSiteStatus(this, "" + project_id, new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase data) {
                projectBase = data;
            }
        });
    }

    /**
     * Called only for node-origin forms once they are rendered. The right header text is cleared
     * first, so it shows only when the response contains a form_edit entry; any other identifier
     * is ignored.
     */
    private void getPerm() {
        new PagePermButton(this, PagePermButton.PAGE_ID_FORM_INFO, "" + project_id, new PagePermButton.PageButtonListener() {
            @Override
            public void bottonList(List<PageButtonBean.ButtonListBean> data) {
                mHeadView.setRightText("");
                for (PageButtonBean.ButtonListBean perm : data) {
                    String permS = perm.getIdentifier();
                    switch (permS) {
                        case "form_edit":
                            // The starting label reflects the current mode: editable forms show
                            // the cancel wording and read-only forms show the edit wording.
                            mHeadView.setRightText(isCanEdit ? "取消编辑" : "编辑", new HeadView.OnButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same site-status gate as the submit button. Each tap flips
                                    // isCanEdit through setCanEdit, and then the label and the
                                    // submit button visibility are updated to match.
                                    if (projectBase != null && PermSpUtil.checkPermPass(RecordInfoActivity.this, PermSpUtil.SITE_STATUS_BUTTON_RECOR, projectBase.getStatus())) {
                                        if (isCanEdit) {//已经编辑
                                            setCanEdit(false);
                                            mHeadView.setRightText("编辑");
                                            add_btn.setVisibility(View.GONE);
                                        } else {//没有编辑
                                            setCanEdit(true);
                                            mHeadView.setRightText("取消编辑");
                                            add_btn.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    /**
     * 通过数据动态添加表单View
     */
    private void addViewWithData(FormInfoBean formInfoData) {
        // Title and description are set even when the element list turns out empty.
        tv_title.setText(formInfoData.getName());
        tv_des.setText(formInfoData.getDes());
        // Both the stored upload widgets and the container are reset before rebuilding, so a
        // second load does not duplicate widgets or forward results to stale ones.
        formUploadPicViews.clear();
        ll_container.removeAllViews();

        // A null or empty element list shows the empty view and returns early. The submit button
        // visibility and the node edit toggle are then left untouched.
        if (formInfoData.getElement() == null || formInfoData.getElement().size() <= 0) {
            EmptyView emptyView = new EmptyView(this);
            emptyView.setEmptyViewTitle("未添加表单");
            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
            ll_container.addView(emptyView);
            return;
        }

        putFormView(formInfoData.getElement());
        // Editability can only be applied after the widgets exist, because setCanEdit walks the
        // container's current children.
        setCanEdit(isCanEdit);

        if (isCanEdit) {
            add_btn.setVisibility(View.VISIBLE);
        } else {
            add_btn.setVisibility(View.GONE);
        }
        // Only node forms get the header edit toggle. Project forms keep whatever mode they were
        // launched with.
        if (isFrom.equals(FROM_NODE)) {
            getPerm();
        }
    }


    /**
     * Maps each element's type string to a widget and appends it, so child order equals element
     * order. An unknown type adds nothing. Both text and textarea use the multi-line widget; radio
     * and checkbox share the checkbox widget and differ only in setMutil.
     */
    private void putFormView(List<FormInfoBean.ElementBean> elementBeans) {
        for (FormInfoBean.ElementBean elementBean : elementBeans) {
            switch (elementBean.getType()) {
                case "text":
                case "textarea": {//多行文本、单行文本
                    FormMultipleLineTextView formMultipleLineTextView = new FormMultipleLineTextView(RecordInfoActivity.this);
                    formMultipleLineTextView.setElementData(elementBean);
                    ll_container.addView(formMultipleLineTextView);
                }
                break;
                case "radio": {//单选框
                    FormCheckboxView formCheckBox = new FormCheckboxView(RecordInfoActivity.this);
                    formCheckBox.setMutil(false);
                    formCheckBox.setElementData(elementBean);
                    ll_container.addView(formCheckBox);
                }
                break;
                case "checkbox": {//多选框
                    FormCheckboxView formCheckBox = new FormCheckboxView(RecordInfoActivity.this);
                    formCheckBox.setMutil(true);
                    formCheckBox.setElementData(elementBean);
                    ll_container.addView(formCheckBox);
                }
                break;
                case "number": {//数字
                    FormNumberTextView formNumberTextView = new FormNumberTextView(RecordInfoActivity.this);
                    formNumberTextView.setElementData(elementBean);
                    ll_container.addView(formNumberTextView);
                }
                break;
                case "date": {//日历
                    FormSelectDateView formSelectDateView = new FormSelectDateView(RecordInfoActivity.this);
                    // Date fields let the user clear an already chosen date.
                    formSelectDateView.setCanClearDate(true);
                    formSelectDateView.setElementData(elementBean);
                    ll_container.addView(formSelectDateView);
                }
                break;
                case "image": {//图片
                    //图片需要特殊处理，保存View对象
                    FormUploadPicView formUploadPicView = new FormUploadPicView(RecordInfoActivity.this);
                    formUploadPicView.setElementData(elementBean);
                    ll_container.addView(formUploadPicView);
                    // Kept in the list as well as the container so activity results can reach it.
                    formUploadPicViews.add(formUploadPicView);
                }
                break;
                case "label": {//label
                    FormTitleView formTitleView = new FormTitleView(RecordInfoActivity.this);
                    formTitleView.setElementData(elementBean);
                    ll_container.addView(formTitleView);
                }
                break;
                case "geolocation": {//地址
                    FormLocationView formLocationView = new FormLocationView(RecordInfoActivity.this);
                    formLocationView.setElementData(elementBean);
                    ll_container.addView(formLocationView);
                }
                break;
                case "select": {//单选下拉框
                    // Drop-down select is fixed to single choice.
                    FormSingleSelect formSingleSelect = new FormSingleSelect(RecordInfoActivity.this);
                    formSingleSelect.setMutil(false);
                    formSingleSelect.setElementData(elementBean);
                    ll_container.addView(formSingleSelect);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every upload widget receives every result, whatever the request code. This method does
        // no filtering.
        for (int i = 0; i < formUploadPicViews.size(); i++) {
            formUploadPicViews.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }


    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, every field keeps its default: the strings stay null and isCanEdit stays
        // false.
        if (bundle != null) {
            sheet_id = bundle.getString("form_id");
            project_id = bundle.getString("project_id");
            isFrom = bundle.getString("is_from");
            isCanEdit = bundle.getBoolean("is_can_edit", false);
        }
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("记录表单");
        mHeadView.setRightTextStatue(true);
        // The back arrow simply closes the screen without saving anything.
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    //请求项目下的表单
    private void getProjectFormInfoData() {
        // Project forms are requested with the key snap_id, while node forms use id.
        RequestParams requestParams = new RequestParams();
        requestParams.put("snap_id", sheet_id);
        GeneralServiceBiz biz = GeneralServiceBiz.getInstance(getApplicationContext());
        biz.getFormInfoData(requestParams, new Observer<BaseResponse<FormInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network failures only show a toast, and the container keeps its previous
                // contents.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<FormInfoBean> response) {
                // Code 1000 renders the form. 1004 shows the message and forces a return to login.
                // 1005 and every other code only show the server's description.
                if ("1000".equals(response.getCode())) {
                    addViewWithData(response.getData());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(RecordInfoActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    //请求节点下的表单
    private void getNodeFormInfoData() {
        RequestParams requestParams = new RequestParams();
        // Node forms pass the form id under the key id.
        requestParams.put("id", sheet_id);
        GeneralServiceBiz biz = GeneralServiceBiz.getInstance(getApplicationContext());
        biz.getNodeFormInfoData(requestParams, new Observer<BaseResponse<FormInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<FormInfoBean> response) {
                // Same response handling as the project loader: 1000 renders, 1004 logs out, and
                // other codes only show the message.
                if ("1000".equals(response.getCode())) {
                    addViewWithData(response.getData());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(RecordInfoActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });

    }

    private void submitProjectForm() {
        // Validation stops at the first field that reports an error, and nothing is sent in that
        // case.
        if (getVerifyEmpty()) return;
        RequestParams params = new RequestParams();
        params.put("project_id", project_id);
        params.put("snap_id", sheet_id);
        params.put("form_data", getSubmitData());
        // Each request parameter, including the serialised form_data, is copied into eventData
        // before sending.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        // The button is disabled to block repeat taps. It is re-enabled on network errors and on
        // non-success codes, but stays disabled on success (the screen closes) and on 1004 (the
        // user is sent to login).
        add_btn.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        GeneralServiceBiz biz = GeneralServiceBiz.getInstance(getApplicationContext());
        biz.submitProjectForm(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // RxJava calls onCompleted or onError but never both, so the dialog is dismissed
                // in each of the two paths.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                add_btn.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    //添加表单需要刷新
                    EventBus.getDefault().post(new AddFormEvent());
                    // Posting the event before finish lets other subscribed screens refresh their
                    // lists.
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    // A 1004 response sends the user back to login, and the submit button is not
                    // re-enabled.
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(RecordInfoActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    add_btn.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    add_btn.setClickEnable(true);
                }
            }
        });
    }

    private void submitNodeForm() {
        // Same flow as submitProjectForm, except the form id goes under id instead of snap_id.
        if (getVerifyEmpty()) return;
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", sheet_id);
        requestParams.put("project_id", project_id);
        requestParams.put("form_data", getSubmitData());
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        add_btn.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        GeneralServiceBiz biz = GeneralServiceBiz.getInstance(getApplicationContext());
        biz.submitNodeForm(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                add_btn.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    //添加表单需要刷新
                    EventBus.getDefault().post(new AddFormEvent());
                    // Closes the screen once the refresh event has been posted.
                    finish();
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(RecordInfoActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    // A failed submission re-enables the button so the user can try again.
                    add_btn.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    add_btn.setClickEnable(true);
                }
            }

        });
    }


    /**
     * Collects one value per recognised input widget, in container order, and serialises the list
     * as a JSON array. Title widgets match none of the branches and contribute nothing. For
     * children [title, text, image] the array holds 2 values, and an empty container yields an
     * empty array.
     */
    private String getSubmitData() {
        List submitFormTextBeans = new ArrayList<>();
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            View childView = ll_container.getChildAt(i);
            if (childView instanceof FormSingleLineTextView) {
                submitFormTextBeans.add(((FormSingleLineTextView) childView).getValue());
            } else if (childView instanceof FormCheckboxView) {
                submitFormTextBeans.add(((FormCheckboxView) childView).getValue());
            } else if (childView instanceof FormMultipleLineTextView) {
                submitFormTextBeans.add(((FormMultipleLineTextView) childView).getValue());
            } else if (childView instanceof FormNumberTextView) {
                submitFormTextBeans.add(((FormNumberTextView) childView).getValue());
            } else if (childView instanceof FormSelectDateView) {
                submitFormTextBeans.add(((FormSelectDateView) childView).getValue());
            } else if (childView instanceof FormUploadPicView) {
                submitFormTextBeans.add(((FormUploadPicView) childView).getValue());
            } else if (childView instanceof FormLocationView) {
                submitFormTextBeans.add(((FormLocationView) childView).getValue());
            } else if (childView instanceof FormSingleSelect) {
                submitFormTextBeans.add(((FormSingleSelect) childView).getValue());
            }
        }
        // The raw list is serialised as-is, so each widget's getValue decides the shape of its own
        // entry.
        return JsonConverter.toJsonString(submitFormTextBeans);
    }

    /**
     * Returns true as soon as one widget reports an error, so widgets after it are never checked.
     * Returns false when no child fails, which includes an empty container.
     */
    private boolean getVerifyEmpty() {
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            View childView = ll_container.getChildAt(i);
            if (childView instanceof FormSingleLineTextView) {
                Boolean isError = ((FormSingleLineTextView) childView).getVerifyEmpty();
                // A Boolean returned by a widget is unboxed here.
                if (isError) return true;
            } else if (childView instanceof FormCheckboxView) {
                Boolean isError = ((FormCheckboxView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormMultipleLineTextView) {
                Boolean isError = ((FormMultipleLineTextView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormNumberTextView) {
                Boolean isError = ((FormNumberTextView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormSelectDateView) {
                Boolean isError = ((FormSelectDateView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormUploadPicView) {
                Boolean isError = ((FormUploadPicView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormLocationView) {
                Boolean isError = ((FormLocationView) childView).getVerifyEmpty();
                if (isError) return true;
            } else if (childView instanceof FormSingleSelect) {
                Boolean isError = ((FormSingleSelect) childView).getVerifyEmpty();
                if (isError) return true;
            }
        }
        return false;
    }

    /**
     * A null argument is treated as false. The flag is stored first and then pushed to every
     * current input child; title widgets match no branch and are left as they are.
     */
    private void setCanEdit(Boolean isCanEdit) {
        if (isCanEdit == null) {
            isCanEdit = false;
        }
        this.isCanEdit = isCanEdit;
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            View childView = ll_container.getChildAt(i);
            if (childView instanceof FormSingleLineTextView) {
                ((FormSingleLineTextView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormCheckboxView) {
                ((FormCheckboxView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormMultipleLineTextView) {
                ((FormMultipleLineTextView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormNumberTextView) {
                ((FormNumberTextView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormSelectDateView) {
                ((FormSelectDateView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormUploadPicView) {
                ((FormUploadPicView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormLocationView) {
                ((FormLocationView) childView).setCanEdit(isCanEdit);
            } else if (childView instanceof FormSingleSelect) {
                ((FormSingleSelect) childView).setCanEdit(isCanEdit);
            }
        }
    }

    @Override
    public String getPageId() {
        // Fixed identifier that this screen reports through the base activity's getPageId.
        return "page_record_sheet_detail";
    }
}
