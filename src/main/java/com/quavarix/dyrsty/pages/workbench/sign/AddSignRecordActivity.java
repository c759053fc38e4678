/*
 * Builds and submits a patrol sign record for one project. The launcher passes the project, a
 * location text and an is_normal flag. onCreate registers with EventBus, fills the header and
 * fields, then loads the inspection template list into one WJCheckItemView per item. submitData
 * gathers presence, visibility, headcount, description, photos and the check items, validates
 * them, and posts them with the stored coordinates; on code 1000 a SubmitSignEvent is posted and
 * the screen closes. Photo events and activity results go to the photo panel and to every check
 * item view, and the EventBus registration is released in onDestroy.
 */
package com.quavarix.dyrsty.pages.workbench.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.InspectBean;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.bean.SubmitInspctBean;
import com.quavarix.dyrsty.callback.OnSetWaterPhotoEvent;
import com.quavarix.dyrsty.callback.SubmitSignEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.DateTimeUtils;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJCheckItemView;
import com.quavarix.dyrsty.widget.WJSelectStatusBtn;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WaterMarkTextPicUpdate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 添加巡检记录
 */
public class AddSignRecordActivity extends AppBaseActivity implements View.OnClickListener {
    private HeadView headView;

    private LinearLayout llContainer;
    /**
     * Kept in the same order as the children of llContainer; getInspctData and the photo and
     * result handlers walk this list.
     */
    private List<WJCheckItemView> wjCheckItemViews = new ArrayList<>();
    private WJSingleRowSite rowSite;
    private TextView tvSignTime;
    private TextView tvSignAddress;
    private WJSelectStatusBtn wjSelectStatus;
    private EditText tvMemberNumb;
    private WaterMarkTextPicUpdate ctpu;
    private WJBlueButton buttonPanel;
    /**
     * Starts true and is changed only by the status button listener; it is sent as is_presence 1
     * or 0.
     */
    private boolean isScene = true;
    private TextView tv_visible;
    private ImageView iv_visible;
    /**
     * Starts hidden; each tap on the eye icon or its label flips it, and it is sent as is_show.
     */
    private boolean isVisible = false;
    private ProjectInfoBean siteBean;

    private String location;  //定位地址
    private boolean is_normal = false; //是否在打卡范围内（正常打卡）
    private HeadView mHeadView;
    private RequestParams requestParams;

    /**
     * The project bean is stored under the key project_id and is_normal under is_abnormal.
     * initParams reads them back with the same keys, so both sides must change together.
     */
    public static void startActivity(Context context, ProjectInfoBean projectBean, String location,boolean is_normal){
        Intent intent=new Intent(context,AddSignRecordActivity.class);
        intent.putExtra("project_id",projectBean);
        intent.putExtra("location",location);
        intent.putExtra("is_abnormal",is_normal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign_record);
        EventBus.getDefault().register(this);

        initParams();
        initHead();
        initView();
        getSortMessageListData();
    }

    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", "24");
        requestParams.put("page","1");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // siteBean is read back with getSerializable, so the bean put in by startActivity must
            // be Serializable.
            siteBean = (ProjectInfoBean) bundle.getSerializable("project_id");
            location=bundle.getString("location");
            is_normal=bundle.getBoolean("is_abnormal");
        }
    }


    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("添加巡检记录");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        rowSite = (WJSingleRowSite) findViewById(R.id.row_site);
        tvSignTime = (TextView) findViewById(R.id.tv_sign_time);
        tvSignAddress = (TextView) findViewById(R.id.tv_sign_address);
        wjSelectStatus = (WJSelectStatusBtn) findViewById(R.id.wj_select_status);
        tvMemberNumb = (EditText) findViewById(R.id.tv_member_numb);
        ctpu = (WaterMarkTextPicUpdate) findViewById(R.id.ctpu);
        buttonPanel = (WJBlueButton) findViewById(R.id.button_panel);
        tv_visible = (TextView) findViewById(R.id.tv_visible);
        iv_visible = (ImageView) findViewById(R.id.iv_visible);
        // Clearing the headcount field and giving focus to the time label keeps the EditText from
        // holding focus when the screen opens.
        tvMemberNumb.clearFocus();

        tv_visible.setOnClickListener(this);
        iv_visible.setOnClickListener(this);

        tvSignTime.setFocusable(true);
        tvSignTime.setFocusableInTouchMode(true);
        tvSignTime.requestFocus();
        // The time is fixed when the screen opens, for example today's date followed by 14:05, and
        // is only shown; submitData sends no time field.
        tvSignTime.setText(DateTimeUtils.getTodayDateHanzi() + " " + DateUtils.getNowTime("HH:mm"));
        if (!TextUtils.isEmpty(location)){
            tvSignAddress.setText(location);
        }
        buttonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        // The left option sets isScene true and the right one sets it false; the two labels are
        // passed in here.
        wjSelectStatus.setOnCheckStatusListener("在场", "不在场", new WJSelectStatusBtn.OnCheckStatusListener() {
            @Override
            public void onCheckLeftItem() {
                isScene = true;
            }

            @Override
            public void onCheckRightItem() {
                isScene = false;
            }
        });
        if (siteBean != null) {
            rowSite.setText(siteBean.getName());
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        // The icon and its label share one case, so a tap on either flips isVisible and updates
        // the text and the icon together.
        switch (vId) {
            case R.id.iv_visible:
            case R.id.tv_visible:
                isVisible = !isVisible;
                if (isVisible) {
                    tv_visible.setText("可见");
                    iv_visible.setImageResource(R.mipmap.eye_open);
                } else {
                    tv_visible.setText("不可见");
                    iv_visible.setImageResource(R.mipmap.eye_hide);
                }
                break;
        }
    }

    private void initData(List<InspectBean> inspectBeans) {
        // Clearing both the list and the container first keeps them in step if the data is loaded
        // again; an empty template list leaves the form with no check items.
        wjCheckItemViews.clear();
        llContainer.removeAllViews();
        if (inspectBeans.size() > 0) {
            for (int i = 0; i < inspectBeans.size(); i++) {
                WJCheckItemView wjCheckItemView = new WJCheckItemView(this);
                wjCheckItemView.setTvTitle(inspectBeans.get(i).getName());
                // The numeric id is turned into a string, which getInspctData later copies into
                // SubmitInspctBean.
                wjCheckItemView.setCheck_id(""+inspectBeans.get(i).getId());
                wjCheckItemView.setInputMust(inspectBeans.get(i).getIs_require());
                llContainer.addView(wjCheckItemView);
                wjCheckItemViews.add(wjCheckItemView);
            }
        }
    }

    private void getSortMessageListData() {
        // A fresh RequestParams is passed, so page_size and page from initParams are not sent.
        // Non-"1000" codes are ignored; an error is shown. Either way the form has no check items.
        GeneralServiceBiz.getInstance(getApplicationContext()).getInspectTplListData(new RequestParams(), new Observer<BaseResponse<List<InspectBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ToastView.showNetWorkExceptionAutoDissmiss(AddSignRecordActivity.this, throwable);
            }

            @Override
            public void onNext(BaseResponse<List<InspectBean>> listBaseResponse) {
                if ("1000".equals(listBaseResponse.getCode())) {
                    initData(listBaseResponse.getData());
                }
            }
        });
    }

    /**
     * Checks run in this order: required check items, headcount, description, then photos. The
     * first failure shows its own message and returns before the dialog opens or the button is
     * disabled.
     */
    private void submitData() {
        String inspect_items = getInspctData();
        // getInspctData returns "-1" only after it has already shown which required item is
        // unchecked.
        if (inspect_items.equals("-1")) {
            return;
        }
        if (TextUtils.isEmpty(tvMemberNumb.getText().toString())) {
            ToastView.showAutoDismiss(this, "施工人数不能为空");
            return;
        }
        if (TextUtils.isEmpty(ctpu.getDescription())) {
            ToastView.showAutoDismiss(this, "巡检概况不能为空");
            return;
        }

        if (ctpu.getPicsSize() == 0) {
            ToastView.showAutoDismiss(this, "图片不能为空");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        RequestParams requestParams = new RequestParams();
        requestParams.put("project_id", siteBean.getId() + "");
        requestParams.put("location",location);
        // Coordinates are read from LocationSPUtil at submit time, while location is the text
        // passed in when the screen was launched.
        requestParams.put("longitude", LocationSPUtil.getLongitude(this));
        requestParams.put("latitude", LocationSPUtil.getLatitude(this));
        requestParams.put("is_presence", isScene ? "1" : "0");
        requestParams.put("construction_people_num", tvMemberNumb.getText().toString());
        requestParams.put("is_show", isVisible ? "1" : "0");
        // getInspctData is called a second time to get the JSON; it passed the required-item check
        // just above, so here it returns the list.
        requestParams.put("inspect_items", getInspctData());
        requestParams.put("describe", ctpu.getDescription());
        requestParams.put("attachment", ctpu.getSrcPicsObj());
        requestParams.put("attachment_watermark", ctpu.getWaterMarkPicsObj());
        // is_normal is inverted: true sends is_abnormal 0, and false sends 1.
        requestParams.put("is_abnormal",is_normal?"0":"1");

        // Every request parameter is also copied into eventData under the same key.
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        // The button is disabled before the request to stop repeat submits. It is enabled again on
        // error and on any code other than 1000 and 1004.
        buttonPanel.setClickEnable(false);
        GeneralServiceBiz.getInstance(AddSignRecordActivity.this).submitInspectSave(
                requestParams, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is closed here and in onError, since the observer ends with
                        // one or the other.
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        buttonPanel.setClickEnable(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(AddSignRecordActivity.this, throwable);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Code 1000 posts SubmitSignEvent so EventBus subscribers can react, then
                        // closes the screen. Code 1004 shows the message and calls
                        // LoginActivity.startActivityForceExit, leaving the button disabled.
                        if ("1000".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            EventBus.getDefault().post(new SubmitSignEvent());
                            finish();
                        } else if ("1004".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(AddSignRecordActivity.this);
                        } else if ("1005".equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            buttonPanel.setClickEnable(true);
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            buttonPanel.setClickEnable(true);
                        }
                    }
                });
    }

    /**
     * 汇总各检查项结果为 JSON；必填项未检查时返回 "-1"
     */
    private String getInspctData() {
        // A required item with status "0" stops the loop at the first such item, so only that
        // title is shown. For three items where the second is required and has status 0, the
        // second title is shown in a toast and "-1" is returned. With no items, the JSON of an
        // empty list is returned.
        List<SubmitInspctBean> list = new ArrayList<>();
        for (int i = 0; i < wjCheckItemViews.size(); i++) {
            SubmitInspctBean sub = new SubmitInspctBean();
            sub.setId(wjCheckItemViews.get(i).getCheck_id());
            sub.setStatus(wjCheckItemViews.get(i).getStatus());
            sub.setAttach_list(wjCheckItemViews.get(i).getSrcPicList());
            sub.setAttach_watermark_list(wjCheckItemViews.get(i).getWaterPicList());
            list.add(sub);
            if (wjCheckItemViews.get(i).getInputMust() && "0".equals(wjCheckItemViews.get(i).getStatus())) {
                ToastView.showAutoDismiss(getApplicationContext(), wjCheckItemViews.get(i).getTitle() + " 必填项未检查");
                return "-1";
            }
        }
        return JsonConverter.toJsonString(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSetPhotoEvent(OnSetWaterPhotoEvent event) {
        ctpu.setPath(event.getSrcPath(), event.getWaterMarkPath());
        for (WJCheckItemView view : wjCheckItemViews) {
            view.setPath(event.getSrcPath(), event.getWaterMarkPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the photo panel and to every check item view; the activity does
        // not check requestCode itself.
        ctpu.onActivityResult(requestCode, resultCode, data);
        for (WJCheckItemView view : wjCheckItemViews) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageId() {
        return "page_patrol_sign_add";
    }
}
