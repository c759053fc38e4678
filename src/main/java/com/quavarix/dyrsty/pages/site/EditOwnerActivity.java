/*
 * Lets the user edit a project contact's name, phone and gender and submit the changes.
 * startActivity passes the project id and the owner as a JSON string. initParam parses them, and
 * initViews fills the fields and marks the gender with drawables rather than the radio check
 * state. Saving checks that name and phone are non-empty, sends project_id, nickname, gender and
 * phone, and disables the button while the request runs. On code "1000" it posts a list-update
 * event and closes; code "1004" sends the user to login; every other outcome re-enables the
 * button.
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ServiceTeamBean;
import com.quavarix.dyrsty.callback.OnUpdateListEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;
import com.quavarix.dyrsty.widget.WJEditRowView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 编辑联系人页
 */

public class EditOwnerActivity extends AppBaseActivity {

    private WJEditRowView wjName;
    private WJEditRowView wjPhone;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private WJBlueButton wjSave;

    private ServiceTeamBean.OwnerBean ownerBean;
    private String projectId;
    /**
     * 0 means neither button is chosen and 1 means rb_1; the listener stores 2 for rb_2. The value
     * is sent as is, so an untouched 0 goes out as "0".
     */
    private int gender;

    /**
     * The owner string must be the JSON of an OwnerBean, because initParam parses it into that
     * class.
     */
    public static void startActivity(Context context, String projectId, String owner) {
        Intent intent = new Intent(context, EditOwnerActivity.class);
        intent.putExtra("site_id", projectId);
        intent.putExtra("owner", owner);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_owner);

        // initParam must come first, because initViews reads ownerBean to fill the fields.
        initParam();
        initViews();
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getStringExtra("site_id");
            String ownerStr = intent.getStringExtra("owner");
            // initViews uses ownerBean without a null check, so this parse must produce an object.
            ownerBean = JsonConverter.parseObjectFromJsonString(ownerStr, ServiceTeamBean.OwnerBean.class);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("编辑");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        initHead();

        wjName = (WJEditRowView) findViewById(R.id.wj_name);
        wjPhone = (WJEditRowView) findViewById(R.id.wj_phone);
        RadioGroup rgContanier = (RadioGroup) findViewById(R.id.rg_contanier);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        wjSave = (WJBlueButton) findViewById(R.id.wj_save);

        wjName.setEtInfoContent(ownerBean.getNickname());
        wjPhone.setEtInfoContent(ownerBean.getPhone());

        gender = ownerBean.getGender();
        // Example: gender 0 marks both buttons unselected, 1 marks rb_1, and any other value such
        // as 2 marks rb_2.
        if (gender == 0) {
            rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                    null, null);
            rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                    null, null);
        } else if (gender == 1) {
            rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null,
                    null, null);
            rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                    null, null);
        } else {
            rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                    null, null);
            rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null,
                    null, null);
        }

        // The listener fires only when the checked id changes, and it maps rb_1 to 1 and rb_2 to 2
        // before redrawing both icons.
        rgContanier.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        gender = 1;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null,
                                null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                                null, null);
                        break;
                    case R.id.rb_2:
                        gender = 2;
                        rb_1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_unselected), null,
                                null, null);
                        rb_2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_selected), null,
                                null, null);
                        break;
                }
            }
        });

        wjSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyOwnerInfo();
            }
        });
    }

    /**
     * 编辑联系人
     */
    private void modifyOwnerInfo() {
        // Only emptiness is checked; the phone format is not validated here.
        if (TextUtils.isEmpty(wjName.getInfoContent())) {
            ToastView.showAutoDismiss(this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(wjPhone.getInfoContent())) {
            ToastView.showAutoDismiss(this, "电话不能为空");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("project_id", projectId);
        params.put("nickname", wjName.getInfoContent());
        params.put("gender", gender + "");
        params.put("phone", wjPhone.getInfoContent());

        ProgressDialogUtil.showLoadingDialog(this, R.string.submit);
        // The button stays disabled until a failure path re-enables it; on success the activity
        // finishes instead.
        wjSave.setClickEnable(false);
        GeneralServiceBiz.getInstance(this).projectOwnerModify(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // onCompleted only closes the dialog and leaves the button as onNext set it.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                // A transport error re-enables saving so the user can retry.
                wjSave.setClickEnable(true);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The description is shown for every code before the code is checked.
                ToastView.showAutoDismiss(EditOwnerActivity.this, baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    // 刷新列表
                    EventBus.getDefault().post(new OnUpdateListEvent(3));

                    finish();
                } else if ("1004".equals(baseResponse.getCode())) {
                    // token失效，需要重新登陆
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // The button stays disabled because the user is sent to log in again.
                    LoginActivity.startActivityForceExit(EditOwnerActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // Code "1005" and unknown codes keep the user on this page with saving enabled
                    // again.
                    wjSave.setClickEnable(true);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    wjSave.setClickEnable(true);
                }
            }
        });
    }
}
