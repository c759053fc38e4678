/*
 * Lets the user change their login password, or set one when the stored login state says none
 * exists, then refreshes the stored user profile. onCreate creates one RequestParams and wires the
 * views, and the submit button runs doResetPwd. doResetPwd checks the fields locally, sends the
 * passwords and, on success, chains into doGetUserInfo, which updates the chat host and port,
 * saves the user and closes the screen. Whether the old-password field is shown and sent depends
 * on LoginUtil.hasPwd, which is checked both at setup and at submit.
 */
package com.quavarix.dyrsty.pages.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.im.lib.chat.Const;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.NoPermissionsJumpUtil;
import com.quavarix.dyrsty.utils.Util;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import rx.Observer;

/**
 * Description:修改密码
 */
public class ModifyPassWordActivity extends AppBaseActivity {

    private EditText textOldPwd, textNewPwd, textNewPwdAgain;
    private TextView login_btn_into;
    private HeadView mHeadView;
    /**
     * Created once in onCreate and filled again on every submit in doResetPwd.
     */
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // initParams runs before initViews so params exists before the button listener can reach
        // doResetPwd, which writes into it.
        initParams();
        initViews();
    }

    /**
     * Starts the screen with an explicit intent carrying no extras; nothing is returned to the
     * caller.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPassWordActivity.class));
    }

    private void initParams() {
        params = new RequestParams();
    }

    private void initHead(){
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setRightTextStatue(true);
        // The back arrow only finishes the activity, without sending any request.
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener(){

            @Override
            public void onClick(View v) {
                ModifyPassWordActivity.this.finish();
            }
        });
    }
    /**
     * 界面初始化
     */
    private void initViews() {
        initHead();
        textOldPwd = (EditText) findViewById(R.id.text_old_pwd);
        // hasPwd picks modify mode (old-password field visible, title 修改密码) or set mode (field
        // hidden, title 设置密码); doResetPwd repeats the same check, so both places must agree.
        if (LoginUtil.hasPwd(getApplicationContext())) {
            textOldPwd.setVisibility(View.VISIBLE);
            mHeadView.setTitle("修改密码");
        } else {
            textOldPwd.setVisibility(View.GONE);
            mHeadView.setTitle("设置密码");
        }
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        textNewPwdAgain = (EditText) findViewById(R.id.text_new_pwd_again);
        Util.showSoftInputFromWindow(textOldPwd);
        login_btn_into = (TextView) findViewById(R.id.login_btn_into);
        login_btn_into.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doResetPwd();
            }
        });
    }

    /**
     * 修改登录密码
     */
    private void doResetPwd() {
        // The old password is required only in modify mode; in set mode the hidden field is
        // ignored.
        if (LoginUtil.hasPwd(getApplicationContext()) && TextUtils.isEmpty(textOldPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(),
                    getString(R.string.old_pwd_empty));
            return;
        }

        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(),
                    getString(R.string.new_password_empty));
            return;
        }

        // Compared as exact strings, so "abc" against "abd" shows a toast and sends nothing.
        if (!textNewPwd.getText().toString()
                .equals(textNewPwdAgain.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(),
                    getString(R.string.new_password_different));
            return;
        }

        // The dialog is dismissed by the observer in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
        if(LoginUtil.hasPwd(getApplicationContext())){
            params.put("old_pwd", textOldPwd.getText().toString());
        }
        params.put("new_pwd", textNewPwd.getText().toString());
        // The confirm value is taken from textNewPwd; after the equality check above, both fields
        // hold the same text.
        params.put("confirm_new_pwd", textNewPwd.getText().toString());
        UserLoginBiz.getInstance(getApplicationContext()).doResetPwd(params,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(
                                getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The server description is toasted for every reply. Code "1000" goes on
                        // to fetch the user info, "1005" hands the description to
                        // NoPermissionsJumpUtil.jumpHome, and any other code leaves the user on
                        // this screen.
                        ToastView.showAutoDismiss(getApplicationContext(),
                                response.getDescription());
                        if ("1000".equals(response.getCode())) {
                            doGetUserInfo();
                        } else if ("1005".equals(response.getCode())) {
                            NoPermissionsJumpUtil.jumpHome(ModifyPassWordActivity.this, response.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports under getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    /**
     * 获取用户信息
     */
    private void doGetUserInfo() {
        // A second loading dialog covers the profile fetch that follows a successful password
        // change.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        UserLoginBiz.getInstance(getApplicationContext()).getUserInfo(
                new RequestParams(), new Observer<BaseResponse<User>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse<User> response) {
                        // Only code "1000" saves the user and finishes; any other reply keeps the
                        // screen open without a message.
                        if ("1000".equals(response.getCode())) {
                            // 获取IM host
                            try {
                                if (!TextUtils.isEmpty(response.getData()
                                        .getIm_host())) {
                                    // The host string is split on the colon, so "h:8080" gives
                                    // HOST "h" and TCP_PORT 8080. A missing or non-numeric port
                                    // throws, and the catch below swallows it after HOST may
                                    // already have been set.
                                    String ary[] = response.getData()
                                            .getIm_host().split("[:]", 1000);
                                    Const.HOST = ary[0];
                                    Const.TCP_PORT = Integer
                                            .parseInt(ary[1]);
                                }
                            } catch (Exception e) {

                            }
                            // Runs even when host parsing failed, because the catch closes before
                            // this line.
                            LoginUtil.saveUserInfo(getApplicationContext(), response.getData());
                            finish();
                        }
                    }
                });
    }

    @Override
    public String getPageId() {
        // Identifier passed to the analytics agent when the page ends.
        return "page_change_password";
    }

}
