/*
 * Runs the first acceptance step. It builds one WJCheckItemView for each AcceptanceNode passed in
 * the arguments, checks the status and photos of each view, and serializes the items into JSON. It
 * then submits them with the node and project ids. On success it tells the host
 * AcceptanceStepActivity to switch to step 2 with the returned batch number, and it posts an event
 * so node lists refresh. Photo results reach the check views in two ways: EventBus photo events,
 * and onActivityResult forwarding. The EventBus registration lasts from onCreate to onDestroy. The
 * host is cast to AcceptanceStepActivity.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.haopinjia.base.common.widget.ToastView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Batch;
import com.quavarix.dyrsty.bean.SubmitInspctBean;
import com.quavarix.dyrsty.callback.AcceptanceNodeEvent;
import com.quavarix.dyrsty.callback.OnSetWaterPhotoEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseFragment;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJCheckItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 节点检查
 */
public class AcceptanceStep1Fragment extends AppBaseFragment {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private LinearLayout llContainer;
    /**
     * Kept in the same order as acceptanceNodes. getInspctData pairs view i with node i by index.
     */
    private List<WJCheckItemView> wjCheckItemViews = new ArrayList<>();
    /**
     * Comes from the "NODE_IDS" argument. Its node status decides whether the required-item rule
     * applies.
     */
    private ArrayList<AcceptanceNode> acceptanceNodes;
    private int projectNodeId = 0;
    private int projectId = 0;
    private WJBlueButton buttonPanel;

    public static AcceptanceStep1Fragment newInstance() {
        AcceptanceStep1Fragment acceptanceStep1Fragment = new AcceptanceStep1Fragment();
        return acceptanceStep1Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here lets onSetPhotoEvent receive posted photo events until onDestroy
        // unregisters this fragment.
        super.onCreate(savedInstanceState);
        //开启EventBus事件相应注册
        EventBus.getDefault().register(this);
    }


    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            acceptanceNodes = (ArrayList) bundle.getSerializable("NODE_IDS");
            projectNodeId = bundle.getInt("node_id", 0);
            projectId = bundle.getInt("project_id", 0);
            // Views are built only when arguments exist. Otherwise the container stays empty.
            initData(acceptanceNodes);
        }
    }

    @Override
    public String getPageId() {
        return "page_site_plan_add_acceptance_node";
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipyRefreshLayout) view
                .findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme,
                R.color.color_theme);
        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // A pull in either direction only stops the spinner. Nothing is reloaded.
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });
        llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        buttonPanel = (WJBlueButton) view.findViewById(R.id.button_panel);
        buttonPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        // Runs last because initData adds views to llContainer, which must already be found.
        initParams();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acceptance_step1;
    }

    /**
     * 拍照后设置原图和水印图路径
     *
     * @param event 照片事件
     */
    @Subscribe
    public void onSetPhotoEvent(OnSetWaterPhotoEvent event) {
        // The event carries no item id, so it is passed to every check view. Each view decides for
        // itself whether to use the paths.
        for (WJCheckItemView itemView : wjCheckItemViews) {
            itemView.setPath(event.getSrcPath(), event.getWaterMarkPath());
        }
    }

    private void initData(List<AcceptanceNode> nodeCheckItems) {
        // Clearing both the list and the container keeps views and nodes aligned if initData runs
        // again.
        wjCheckItemViews.clear();
        llContainer.removeAllViews();
        for (int i = 0; i < nodeCheckItems.size(); i++) {
            WJCheckItemView wJCheckItemView = new WJCheckItemView(mContext);
            wJCheckItemView.setTvTitle(nodeCheckItems.get(i).getName());
            wJCheckItemView.setCheck_id(nodeCheckItems.get(i).getId() + "");
            wJCheckItemView.setInputMust(nodeCheckItems.get(i).getIs_require());
            wJCheckItemView.setData(nodeCheckItems.get(i));
            llContainer.addView(wJCheckItemView);
            wjCheckItemViews.add(wJCheckItemView);
        }
    }

    /**
     * 下一步提交
     */
    private void submitData() {
        // Each call rebuilds and revalidates the JSON. Null means a check failed and a toast has
        // already been shown.
        if (getInspctData() == null) {
            return;
        }
        // "[]" means every item still has status "0". No request is sent, and step 2 opens with an
        // empty batch number.
        if (getInspctData().equals("[]")) {
            if (getActivity() != null) {
                ((AcceptanceStepActivity) getActivity()).switchStep2Fragment("");
            }
            return;
        }
        // Disabled to stop double submission. Error and failure paths turn it back on. It stays
        // off after success and after code "1004", because the user leaves this step in both
        // cases.
        buttonPanel.setClickEnable(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("node_id", String.valueOf(projectNodeId));
        requestParams.put("project_id", projectId + "");
        requestParams.put("check_items", getInspctData());
        // Copies every request parameter into the inherited eventData map.
        Set<String> keys = requestParams.keySet();
        for (String str : keys) {
            eventData.put(str, requestParams.get(str));
        }
        GeneralServiceBiz.getInstance(mContext).submitInspectCheckItemSave(requestParams, new Observer<BaseResponse<Batch>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                buttonPanel.setClickEnable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<Batch> response) {
                // On code "1000" the host moves to step 2 with the returned batch number. Then
                // AcceptanceNodeEvent is posted on the default EventBus.
                if ("1000".equals(response.getCode())) {
                    if (getActivity() != null) {
                        ((AcceptanceStepActivity) getActivity()).switchStep2Fragment(response.getData().getBatch_num());
                    }
                    //刷新节点列表
                    EventBus.getDefault().post(new AcceptanceNodeEvent());
                } else if ("1004".equals(response.getCode())) {
                    // Code "1004" shows the message and forces the user to log in again.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if ("1005".equals(response.getCode())) {
                    // Code "1005" and any other code show the server description and make the
                    // button usable again.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    buttonPanel.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    buttonPanel.setClickEnable(true);
                }
            }
        });
    }

    /**
     * 获取节点检查项
     *
     * @return 检查项JSON，校验未通过时为null
     */
    private String getInspctData() {
        List<SubmitInspctBean> submitInspctBeans = new ArrayList<>();
        for (int i = 0; i < wjCheckItemViews.size(); i++) {
            SubmitInspctBean bean = new SubmitInspctBean();
            bean.setId(wjCheckItemViews.get(i).getCheck_id());
            bean.setStatus(wjCheckItemViews.get(i).getStatus());
            bean.setAttach_list(wjCheckItemViews.get(i).getSrcPicList());
            bean.setAttach_watermark_list(wjCheckItemViews.get(i).getWaterPicList());
            // Items still at status "0" are left out of the payload, but the checks below still
            // apply to them.
            if (!wjCheckItemViews.get(i).getStatus().equals("0")) {
                submitInspctBeans.add(bean);
            }
            //必填项未检查
            if (acceptanceNodes.get(i).getStatus() != 10) {
                if (wjCheckItemViews.get(i).getInputMust()) {
                    if ("0".equals(wjCheckItemViews.get(i).getStatus())) {
                        ToastView.showAutoDismiss(mContext, wjCheckItemViews.get(i).getTitle() + " 必填项未检查");
                        return null;
                    }
                }
            }
            // An item at status "20" needs at least one original photo and at least one watermark
            // photo. If either list is empty, the submit stops.
            if (wjCheckItemViews.get(i).getStatus().equals("20")) {
                if (wjCheckItemViews.get(i).getSrcPicList().size() == 0 || wjCheckItemViews.get(i).getWaterPicList().size() == 0) {
                    ToastView.showAutoDismiss(mContext, wjCheckItemViews.get(i).getTitle() + "项不合格照片不能为空");
                    return null;
                }
            }
        }
        // This fastjson feature writes repeated objects in full instead of as "$ref" references,
        // so the server gets plain JSON.
        return JSON.toJSONString(submitInspctBeans, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * 进行照片回显
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check view receives the result and decides for itself whether the request code is
        // its own.
        for (WJCheckItemView itemView : wjCheckItemViews) {
            itemView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed fragment no longer receives
        // photo events.
        EventBus.getDefault().unregister(this);
    }
}
