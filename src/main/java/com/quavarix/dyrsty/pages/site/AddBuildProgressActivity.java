/*
 * Form screen for adding a construction or product installation record to one project node. It
 * reads the node from JSON in the intent, fills the stage, date, visibility and status controls,
 * and prefills the text and photos from a summary request. On publish it checks the input, then
 * posts everything to the server. The params field starts with project_id in initParams and gets
 * the rest of its fields in publishProgress. Photos pass through ctpu: activity results are
 * forwarded to it, and an EventBus event sets the photo paths, so the register in onCreate and
 * unregister in onDestroy bracket that flow. On success it posts OnUpdateListEvent, finishes, and
 * opens FinishActivity.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectBase;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.bean.ShareBean;
import com.quavarix.dyrsty.bean.Summary;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.callback.OnSetWaterPhotoEvent;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.FinishActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.service.GetSiteStatus;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJDateDialogSimple;
import com.quavarix.dyrsty.widget.WJSelectStatusBtn;
import com.quavarix.dyrsty.widget.WJSingleRowSite;
import com.quavarix.dyrsty.widget.WJSingleRowView;
import com.quavarix.dyrsty.widget.WaterMarkTextPicUpdate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 添加施工记录
 */
public class AddBuildProgressActivity extends AppBaseActivity {
    public static final int NO_VISIBLE = 0;
    public static final int YES_VISIBLE = 1;
    private WaterMarkTextPicUpdate ctpu;
    private ProjectNodeInfo projectNodeInfo;
    private int status;
    private String projectId;
    private String nodeInfoName;
    private WJSingleRowSite rowSite;
    private ProjectBase projectBase;
    private RequestParams params;
    /**
     * Sent as node_status. It is replaced with 1 for the left status item and 2 for the right one,
     * or read from the status button when the status row is shown.
     */
    private int node_status = 0;
    /**
     * Taken from the node. The header title is set only for type 1 or type 2, and -1 stays when
     * there is no node.
     */
    private int type = -1;
    private WJSingleRowView wjStage;
    private WJSingleRowView wjDate;
    WJBlueButton wjPublishProgress;
    private View llStatus;
    /**
     * Either 0 or 1, flipped by the visibility row and sent as is_show_owner.
     */
    public int isVisible = 0;
    /**
     * -1 means no node was given, and publishProgress refuses to post in that case.
     */
    private int node_id = -1;

    /**
     * nodeInfo is the JSON of a ProjectNodeInfo. The project id travels under the key "site_id".
     */
    public static void startActivity(Context context, String projectId, String nodeInfo) {
        Intent intent = new Intent(context, AddBuildProgressActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra("node_info", nodeInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        EventBus.getDefault().register(this);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("site_id");
            String projectNodeInfoStr = intent.getStringExtra("node_info");
            if (!TextUtils.isEmpty(projectNodeInfoStr)) {
                projectNodeInfo = JsonConverter.parseObjectFromJsonString(projectNodeInfoStr, ProjectNodeInfo.class);
            }

        }
        params = new RequestParams();
        // Prefers the node's own project id. The extra is used only when no node JSON came in or
        // it was empty.
        params.put("project_id", projectNodeInfo == null ? projectId : (projectNodeInfo.getProject_id() + ""));
        if (projectNodeInfo != null) {
            this.status = projectNodeInfo.getStatus();
            this.type = projectNodeInfo.getType();
            this.node_id = projectNodeInfo.getId();
            this.nodeInfoName = projectNodeInfo.getName();
        }

    }


    /**
     * 初始化头部信息
     */
    private void initHeadView() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        if (type == 1) {
            headView.setTitle("施工记录");
        } else if (type == 2) {
            headView.setTitle("产品安装记录");
        }
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {
        initHeadView();
        rowSite = (WJSingleRowSite) findViewById(R.id.row_site);
        wjStage = (WJSingleRowView) findViewById(R.id.wj_stage);
        wjDate = (WJSingleRowView) findViewById(R.id.wj_date);
        WJSingleRowView wjVisble = (WJSingleRowView) findViewById(R.id.wj_visible);
        WJSelectStatusBtn wjSelectStatusBtn = (WJSelectStatusBtn) findViewById(R.id.wj_select_status);
        ctpu = (WaterMarkTextPicUpdate) findViewById(R.id.ctpu);
        llStatus = findViewById(R.id.ll_status);
        // The date row starts at today in yyyy-MM-dd format, and the date dialog can replace it.
        wjDate.setRightText(DateUtils.getNowTime("yyyy-MM-dd"));
        // status 为 2 时不显示节点状态选择
        if (this.status == 2) {
            llStatus.setVisibility(View.GONE);
        } else {
            llStatus.setVisibility(View.VISIBLE);
            // Takes the status button's current state as the starting value. The listener below
            // overwrites it when the user picks an item.
            node_status = wjSelectStatusBtn.getNodeStatus();
        }
        wjStage.setRightText(nodeInfoName);
        wjSelectStatusBtn.setOnCheckStatusListener("进行中", "已完成", new WJSelectStatusBtn.OnCheckStatusListener() {
            @Override
            public void onCheckLeftItem() {
                node_status = 1;
            }

            @Override
            public void onCheckRightItem() {
                node_status = 2;
            }
        });
        wjVisble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between 0 and 1 and updates the row's label and icon to match.
                if (isVisible == 1) {
                    isVisible = 0;
                    wjVisble.setRightText("不可见");
                    wjVisble.setRightIcon(R.mipmap.ic_hide);
                } else {
                    isVisible = 1;
                    wjVisble.setRightText("可见");
                    wjVisble.setRightIcon(R.mipmap.ic_visible);
                }
            }
        });
        wjDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WJDateDialogSimple wjDateDialogSimple = new WJDateDialogSimple(AddBuildProgressActivity.this);
                wjDateDialogSimple.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String text) {
                        wjDate.setRightText(text);
                    }
                });
            }
        });
        wjPublishProgress = (WJBlueButton) findViewById(R.id.wj_publish_progress);
        wjPublishProgress.setText("发布");
        wjPublishProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing waits until ctpu reports no upload in progress, so the posted photo
                // lists are complete.
                if (ctpu.isUploading()) {
                    ToastView.showAutoDismiss(AddBuildProgressActivity.this, "图片正在上传，请稍后");
                } else {
                    publishProgress();
                }
            }
        });
        // The summary request builds its own local RequestParams, leaving the field untouched. It
        // may send node_id -1 when there is no node.
        getSummaryData();
        // Loads the project details by id asynchronously. The callback keeps the result and shows
        // its name in the site row.
        new GetSiteStatus(this, projectId + "", new GetSiteStatus.SiteStatusListener() {
            @Override
            public void siteStatus(ProjectBase status) {
                projectBase = status;
                rowSite.setText(projectBase.getName() + "");
            }
        });
    }

    private void getSummaryData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("node_id", node_id + "");
        params.put("project_id", projectId + "");
        GeneralServiceBiz.getInstance(this).getInspectSummary(params, new Observer<BaseResponse<Summary>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<Summary> response) {
                // Only a good response that carries data fills the description and both the
                // original and watermarked photo lists in ctpu.
                if ("1000".equals(response.getCode())) {
                    if (response.getData() != null) {
                        ctpu.setEtEditDes(response.getData().getSummary());
                        ctpu.setAcceptanceUrl(response.getData().getAll_attachment().getAttachment(), response.getData().getAll_attachment().getAttachment_watermark());
                    }
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AddBuildProgressActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * 发布进度
     */
    private void publishProgress() {
        // Checks run in order: stage, date, text, then at least one photo. Each failure shows a
        // toast and stops before any request is sent.
        if (node_id == -1) {
            ToastView.showAutoDismiss(this, "当前阶段不能为空");
            return;
        }
        if (TextUtils.isEmpty(wjDate.getRightText().getText().toString())) {
            ToastView.showAutoDismiss(this, "日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(ctpu.getDescription())) {
            ToastView.showAutoDismiss(this, "请填写内容");
            return;
        }
        if (ctpu.getPicsSize() == 0) {
            ToastView.showAutoDismiss(this, "至少上传一张照片");
            return;
        }
        // The button stays disabled while the request runs, which blocks a second post. Errors and
        // the 1005 and other non-success codes enable it again. Success and the forced-exit code
        // leave it disabled because the screen goes away.
        wjPublishProgress.setClickEnable(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // These puts fill the field that already holds project_id, so the saved record carries all
        // form fields plus the project.
        params.put("attachment_watermark", ctpu.getWaterMarkPicsObj());
        params.put("attachment", ctpu.getSrcPicsObj());
        params.put("content", ctpu.getDescription());
        params.put("node_id", node_id + "");
        params.put("type", type + "");
        params.put("node_status", node_status + "");
        params.put("is_show_owner", isVisible + "");
        params.put("create_time", wjDate.getRightText().getText().toString());
        // Copies every request field into eventData, which is inherited from AppBaseActivity.
        for (String key : params.keySet()) {
            eventData.put(key, params.get(key));
        }
        GeneralServiceBiz.getInstance(this).projectDiarySave(params, new Observer<BaseResponse<ShareBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                wjPublishProgress.setClickEnable(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<ShareBean> response) {
                if ("1000".equals(response.getCode())) {
                    // The node status is read back from params, so listeners get the same value
                    // that was sent, along with node_id and 2 as the first argument.
                    EventBus.getDefault().post(new OnUpdateListEvent(2, node_id, Integer.parseInt(params.get("node_status"))));
                    finish();
                    // The first uploaded source photo's file path goes to the finish screen. When
                    // the list is null or empty it is an empty string.
                    List<UploadPhotoBean> uploadBeans = JsonConverter.parseListFromJsonString(ctpu.getSrcPicsObj(), UploadPhotoBean.class);
                    String uri = "";
                    if (uploadBeans != null && uploadBeans.size() > 0) {
                        uri = uploadBeans.get(0).getFile_path();
                    }
                    FinishActivity.startActivity(AddBuildProgressActivity.this, nodeInfoName, ctpu.getDescription(), response.getData().getXcx_url(), uri);
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AddBuildProgressActivity.this);
                } else if ("1005".equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjPublishProgress.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    wjPublishProgress.setClickEnable(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ctpu needs these results to handle photo picking and watermarking that it started.
        super.onActivityResult(requestCode, resultCode, data);
        //水印
        ctpu.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivers the source and watermarked photo paths to ctpu.
     */
    @Subscribe
    public void onSetPhotoEvent(OnSetWaterPhotoEvent event) {
        ctpu.setPath(event.getSrcPath(), event.getWaterMarkPath());
    }

    @Override
    public String getPageId() {
        // Fixed id under which the base activity identifies this page.
        return "page_site_plan_add_project_node";
    }
}
