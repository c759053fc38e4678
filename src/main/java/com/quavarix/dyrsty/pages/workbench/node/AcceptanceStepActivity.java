/*
 * Opens a project node's acceptance screen: it reads the node from the launching intent, asks the
 * server for the node's inspection items, and places one of two fragments in the container based
 * on the result. If the list is empty or every item has status 10, the step 2 record fragment is
 * shown and the question button is hidden. Otherwise the step 1 fragment gets the whole list plus
 * the node and project ids. The field fragment points at whichever fragment was last placed, so
 * activity results can be forwarded to it.
 */
package com.quavarix.dyrsty.pages.workbench.node;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.haopinjia.base.common.pages.BaseFragment;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AcceptanceNode;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectNodeInfo;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AcceptanceStepActivity extends AppBaseActivity {

    private HeadView mHeadView;
    public Context mContext;
    private RequestParams requestParams;
    /**
     * Both ids stay 0 when the intent carries no extras, and are then sent as "0" in the request.
     */
    private int projectNodeId = 0;
    private int projectId = 0;
    private ProjectNodeInfo projectNodeInfo;
    private String projectNodeName;
    /**
     * Tracks the fragment currently in R.id.container; it is null until the server responds, so
     * results that arrive earlier are not forwarded.
     */
    private BaseFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_acceptance_step);
        initParams();
        initHead();
        initView();
        // The request runs last because it reads projectId and projectNodeId set by initParams,
        // and its response writes to mHeadView found by initHead.
        getProjectNodeList();
    }

    private void initParams() {
        requestParams = new RequestParams();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key matches the one written by startActivity.
            ProjectNodeInfo info = (ProjectNodeInfo) bundle.getSerializable("project_info");
            projectNodeInfo = info;
            projectId = projectNodeInfo.getProject_id();
            projectNodeId = projectNodeInfo.getId();
            projectNodeName = projectNodeInfo.getName();
        }
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets whichever step fragment started another activity receive its result
        // through this host.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getProjectNodeList() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        requestParams.put("project_id", String.valueOf(projectId));
        requestParams.put("node_id", String.valueOf(projectNodeId));
        requestParams.put("type", "1");
        GeneralServiceBiz.getInstance(mContext).getProjectInspectItemList(requestParams, new Observer<BaseResponse<List<AcceptanceNode>>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AcceptanceStepActivity.this, throwable);
            }

            @Override
            public void onNext(BaseResponse<List<AcceptanceNode>> response) {
                // Only code 1000 builds the screen. Code 1004 shows the message and leaves through
                // LoginActivity.startActivityForceExit, and any other code only shows the message,
                // leaving the container empty.
                if ("1000".equals(response.getCode())) {
                    // The list is cast to ArrayList so initData can store it with putSerializable.
                    initData((ArrayList<AcceptanceNode>) response.getData());
                } else if ("1004".equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    private void initData(ArrayList<AcceptanceNode> data) {
        if (data.size() == 0) {
            switchStep2Fragment("");
        } else {
            // The loop only decides whether every item has status 10. It breaks at the first other
            // status, and switches to step 2 only when it reaches the last index without breaking.
            // For statuses 10,10,5 it breaks at index 2 and shows step 1; for 10,10 it switches at
            // index 1.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getStatus() != 10) {
                    break;
                }
                if (i == data.size() - 1 && data.get(i).getStatus() == 10) {
                    switchStep2Fragment("");
                    return;
                }
            }
            mHeadView.setTitle(projectNodeName);
            mHeadView.setRightOneBtn(R.mipmap.ic_question, new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceStandardActivity.startActivity(AcceptanceStepActivity.this, projectNodeInfo);
                }
            });
            AcceptanceStep1Fragment fragment = AcceptanceStep1Fragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("NODE_IDS", data);
            bundle.putInt("node_id", projectNodeId);
            bundle.putInt("project_id", projectId);
            bundle.putString("node_name", projectNodeName);
            fragment.setArguments(bundle);
            this.fragment = fragment;
            // commitNowAllowingStateLoss applies the replace at once and does not throw if the
            // response arrives after the activity state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNowAllowingStateLoss();
        }
    }

    public static void startActivity(Context context, ProjectNodeInfo projectNodeInfo) {
        Intent intent = new Intent(context, AcceptanceStepActivity.class);
        if (projectNodeInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("project_info", projectNodeInfo);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Public, so it can be called with a site name from outside; inside this class it is always
     * passed an empty string.
     */
    public void switchStep2Fragment(String site_name) {
        mHeadView.setTitle("验收记录");
        mHeadView.setRightOneBtnGone();
        AcceptanceStep2Fragment fragment = AcceptanceStep2Fragment.newInstance();
        this.fragment = fragment;
        Bundle bundle = new Bundle();
        bundle.putInt("site_id", projectId);
        // The key NODE_IDS carries the node id as an int here, while step 1 gets the item list
        // under the same key.
        bundle.putInt("NODE_IDS", projectNodeId);
        bundle.putString("node_name", projectNodeName);
        bundle.putString("site_name", site_name);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNowAllowingStateLoss();
    }
}
