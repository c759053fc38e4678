/*
 * Records a warranty entry for one project site. startActivity puts the site id and name into the
 * intent, and initParam reads them back so initViews can show the name. Pressing the submit button
 * runs submitData, which checks the input and then sends the project id, warranty item, dates,
 * description and picture JSON to projectWarrantAdd. When the server returns code 1000, the screen
 * posts an OnUpdateListEvent and closes. onActivityResult passes results on to the picture widget
 * ctpu, and the submit button stays disabled while a request is pending.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ClueConfig;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.utils.AppDictSPUtil;
import com.quavarix.dyrsty.widget.CommonDateEditYMD;
import com.quavarix.dyrsty.widget.CommonTextPicUpdate;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJEditRowView;
import com.quavarix.dyrsty.widget.WJSingleRowSite;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AddRepairInfoActivity extends AppBaseActivity {

    private HeadView headView;
    private WJSingleRowSite rowSite;
    private CommonDateEditYMD dateEdit;
    private WJEditRowView wjWarrantProject;
    private CommonTextPicUpdate ctpu;
    private WJBlueButton submitBtn;

    @Override
    public String getPageId() {
        return null;
    }

    //保修类型
    private List<String> warrentItems;
    private ClueConfig warrentType;

    private int projectId;
    private String projectName;

    /**
     * The extra keys "site_id" and "site_name" must match the keys that initParam reads. A caller
     * that passes an id of 0 gets the same value initParam uses when the extra is missing.
     */
    public static void startActivity(Context context, int site_id, String site_name) {
        Intent intent = new Intent(context, AddRepairInfoActivity.class);
        intent.putExtra("site_id", site_id);
        intent.putExtra("site_name", site_name);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_repair);

        initParam();
        initViews();

    }

    /**
     * If there is no intent, projectId keeps its default of 0 and projectName stays null, so the
     * site row then gets a null text.
     */
    private void initParam() {
        Intent intent = getIntent();
        if (null != intent) {
            projectId = intent.getIntExtra("site_id", 0);
            projectName = intent.getStringExtra("site_name");
        }

        // Warranty types come from the locally stored dictionary under the column "warranty_type".
        // When that entry is absent, the config list is fetched, and the callback reads the same
        // column again into warrentType.
        warrentType = AppDictSPUtil.getConfigItemByColumn(this, "warranty_type");
        if (warrentType == null) {
            GeneralServiceBiz.getInstance(this).getConfigList(new Runnable() {
                @Override
                public void run() {
                    warrentType = AppDictSPUtil.getConfigItemByColumn(AddRepairInfoActivity.this, "warranty_type");
                }
            });
        }
        warrentItems = new ArrayList<>();
        if (warrentType != null) {
            for (Item item : warrentType.getItems())
                warrentItems.add(item.getName());
        }
        // "取消" is always added as the last entry. With three configured types the list holds four
        // strings, and with no config it holds only this one.
        warrentItems.add("取消");
    }


    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("添加保修信息");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        initHeadView();
        rowSite = findViewById(R.id.row_site);
        dateEdit = findViewById(R.id.date_edit);
        ctpu = findViewById(R.id.ctpu);
        wjWarrantProject = findViewById(R.id.wj_warrant_project);
        submitBtn = findViewById(R.id.submit_btn);

        dateEdit.seStarDate("");
        rowSite.setText(projectName);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to ctpu unchanged, after the superclass has handled it.
        ctpu.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交保修信息
     */
    private void submitData() {
        // The checks run in order: first the warranty item name, then the dates. Each failure
        // shows one toast and returns before any dialog or request starts.
        if (TextUtils.isEmpty(wjWarrantProject.getInfoContent())) {
            ToastView.showAutoDismiss(this, "请输入保修项目");
            return;
        }

        // Both the start date and the end date are required. A blank value in either field stops
        // the submit.
        if (TextUtils.isEmpty(dateEdit.getEndDate()) || TextUtils.isEmpty(dateEdit.getStartDate())) {
            ToastView.showAutoDismiss(this, "请选择保修期限");
            return;
        }

        // The loading dialog opens here. Only onCompleted or onError close it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        RequestParams requestParams = new RequestParams();
        // The int id is sent as a decimal string, so 12 becomes "12". An id that was never passed
        // goes out as "0".
        requestParams.put("project_id", projectId + "");
        requestParams.put("name", wjWarrantProject.getInfoContent());
        requestParams.put("begin_time", dateEdit.getStartDate());

        if (!TextUtils.isEmpty(dateEdit.getEndDate())) {
            requestParams.put("end_time", dateEdit.getEndDate());
        }

        requestParams.put("description", ctpu.getDescription());
        requestParams.put("attachment", ctpu.getPicJson());
        // Disabling the button here blocks a second submit while this request is pending. The
        // onError path and every response code other than 1000 enable it again. A 1000 response
        // finishes the screen instead.
        submitBtn.setClickEnable(false);
        GeneralServiceBiz.getInstance(this).projectWarrantAdd(requestParams, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        submitBtn.setClickEnable(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(AddRepairInfoActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // A response of 1000 posts OnUpdateListEvent(1) before calling finish(),
                        // so subscribers hear about the new entry. A response of 1004 shows the
                        // server message and forces a return to login through LoginActivity. A
                        // 1005 response, or any other code, shows the server description and lets
                        // the user try again.
                        if ("1000".equals(response.getCode())) {
                            EventBus.getDefault().post(new OnUpdateListEvent(1));
                            finish();
                        } else if ("1004".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            LoginActivity.startActivityForceExit(AddRepairInfoActivity.this);
                        } else if ("1005".equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            submitBtn.setClickEnable(true);
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            submitBtn.setClickEnable(true);
                        }
                    }
                }
        );

    }
}
