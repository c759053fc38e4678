/*
 * Lets a user who forgot the password set a new one. The phone field is prefilled from LoginUtil.
 * The code button sends an SMS code through UserLoginBiz.getTelCode and starts a countdown. Submit
 * checks the form before posting it with UserLoginBiz.doFindPwd. Both requests are built as
 * RequestParams, so the common device and login keys go along. The countdown timer is the one
 * piece of shared state: the code request creates it, both of its failure paths stop it, and
 * onDestroy cancels it.
 */
package com.quavarix.dyrsty.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.CustomCountDownTimer;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import rx.Observer;

/**
 * Description:找回密码 — the phone, an SMS code sent to it and a new password typed twice.
 */
public class FindPwdActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private EditText etNewPwd;
    private EditText etNewPwdAgain;
    private TextView btnRegainCode;
    private TextView tvCountDown;
    /**
     * Made anew on each code request and replaced by the next one; it stays null until the first
     * request, which is why onDestroy checks it.
     */
    private CustomCountDownTimer downTimer;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FindPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("找回密码");
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        etNewPwd = findViewById(R.id.text_new_pwd);
        etNewPwdAgain = findViewById(R.id.text_new_pwd_again);
        btnRegainCode = findViewById(R.id.btn_regain_code);
        tvCountDown = findViewById(R.id.text_count_down);
        btnRegainCode.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Prefills the phone that LoginUtil keeps for the login; the field stays editable.
        etPhone.setText(LoginUtil.getValidPhone(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_regain_code:
                // The code request goes out only for a non-empty, valid phone.
                if (checkPhone()) {
                    doGetCode();
                }
                break;
            case R.id.btn_submit:
                doFindPwd();
                break;
        }
    }

    /**
     * Shows one toast for the first check that fails, an empty phone before an invalid one, and
     * returns false.
     */
    private boolean checkPhone() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
            return false;
        }
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return false;
        }
        return true;
    }

    /**
     * Same request and 60 s countdown as the login screen's code button.
     */
    private void doGetCode() {
        // Cancelling the running countdown before starting another keeps a second tap from leaving
        // two timers driving the same button and label.
        if (downTimer != null) {
            downTimer.cancel();
        }
        // The timer starts before any reply, so the button is held from the tap on; onError and a
        // non-"1000" reply undo it through stopCountDown.
        downTimer = new CustomCountDownTimer(60000, 1000, btnRegainCode, tvCountDown);
        downTimer.start();
        RequestParams params = new RequestParams();
        params.put("phone", etPhone.getText().toString());
        params.put("site_id", "3");
        UserLoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                stopCountDown();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // Only "1000" keeps the countdown running; any other code, whose description was
                // just shown, frees the button at once.
                if (!"1000".equals(baseResponse.getCode())) {
                    stopCountDown();
                }
            }
        });
    }

    /**
     * Runs the timer's end-of-count handling now rather than waiting out the 60 s, then cancels it
     * so no later tick follows.
     */
    private void stopCountDown() {
        downTimer.onFinish();
        downTimer.cancel();
    }

    /**
     * Checks the phone, then the code, then the new password, then its repeat; it stops at the
     * first failure with its toast and shows the loading dialog only after all pass.
     */
    private void doFindPwd() {
        if (!checkPhone()) {
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入验证码");
            return;
        }
        String newPwd = etNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        if (!newPwd.equals(etNewPwdAgain.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("phone", etPhone.getText().toString());
        params.put("telcode", etCode.getText().toString());
        params.put("new_pwd", newPwd);
        // The repeat field already matched newPwd, so the same value is sent as confirm_new_pwd.
        params.put("confirm_new_pwd", newPwd);
        UserLoginBiz.getInstance(getApplicationContext()).doFindPwd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed in both onCompleted and onError, because an Observable
                // ends with one or the other.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // The user logs in with the new password on the login screen below.
                if ("1000".equals(response.getCode())) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when no code was ever requested on this screen.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "page_find_password";
    }
}
