/*
 * Signs a user in by phone number with either a password or a code requested from the server, then
 * loads the user's profile before opening the main screen. The isPasswdLogin flag decides what the
 * shared second input field holds; initLoginView reconfigures that field whenever the flag flips,
 * and the focus and text listeners read the flag to pick which clear icon to show. Both login
 * requests report to loginObserver, which on code "1000" stores the result and calls
 * initializedAppData; that fetches the user, starts four company list requests through getTagList,
 * updates the chat host and port and replaces the task with MainActivity. The static entry points
 * clear stored login data before showing this screen.
 */
package com.quavarix.dyrsty.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.im.lib.chat.Const;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.LoginResult;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.MainActivity;
import com.lorlaren.im.lib.chat.NettyService;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.CustomCountDownTimer;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    private ScrollView scroll_container;
    private ImageView loginTopIcon;
    private EditText loginInputUsername;
    private ImageView ivClearLoginName;
    private ImageView ivClearLoginPwd;
    private EditText loginInputPassword;
    private TextView loginBtnInto;
    private TextView loginBtnForgetPasswordText;
    private TextView btnRegainCode;
    private ImageView ivClearRegainCode;
    private TextView tvCountDown;
    private TextView changeLoginType;
    /**
     * Starts false, so the screen opens in code mode; only the mode-switch click flips it, and
     * each flip is followed by initLoginView.
     */
    private boolean isPasswdLogin = false;
    /**
     * Holds the running 60-second resend countdown; doGetCode cancels the old one before a new
     * request and replaces it afterwards, so at most one runs from here.
     */
    private CustomCountDownTimer downTimer;
    private HeadView headView;
    /**
     * Guard for scrollToBottom: true while a delayed scroll is pending, so repeated calls within
     * the delay collapse into one scroll.
     */
    Boolean isScroll = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }


    /**
     * Binds every view, then wires listeners before restoring the last username, so the restored
     * text passes through the username watcher like typed text; initLoginView runs last to put the
     * second field into the current mode.
     */
    private void initView() {
        scroll_container = (ScrollView) findViewById(R.id.scroll_container);
        loginTopIcon = (ImageView) findViewById(R.id.login_top_icon);
        loginInputUsername = (EditText) findViewById(R.id.login_input_username);
        ivClearLoginName = (ImageView) findViewById(R.id.iv_clear_login_name);
        ivClearLoginPwd = (ImageView) findViewById(R.id.iv_clear_login_pwd);
        loginInputPassword = (EditText) findViewById(R.id.login_input_password);
        loginBtnInto = (TextView) findViewById(R.id.login_btn_into);
        loginBtnForgetPasswordText = (TextView) findViewById(R.id.login_btn_forget_password_text);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        btnRegainCode.setOnClickListener(this);
        ivClearRegainCode = (ImageView) findViewById(R.id.iv_clear_regain_code);
        tvCountDown = (TextView) findViewById(R.id.text_count_down);
        changeLoginType = (TextView) findViewById(R.id.tv_change_login_type);
        changeLoginType.setOnClickListener(this);
        loginBtnInto.setOnClickListener(this);
        loginBtnForgetPasswordText.setOnClickListener(this);

        // A click on an already focused field fires no focus change, so this listener still brings
        // the lower part of the form into view.
        loginInputUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToBottom();
            }
        });
        // Posting defers the work to the view's message queue, so it runs after this focus
        // callback returns; the clear icon shows only while the field is focused and non-empty.
        loginInputUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            if (TextUtils.isEmpty(loginInputUsername.getText())) {
                                ivClearLoginName.setVisibility(View.GONE);
                            } else {
                                ivClearLoginName.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ivClearLoginName.setVisibility(View.GONE);
                        }
                        scrollToBottom();
                    }
                });
            }
        });

        // The second field has two clear icons, one per mode; at most one is made visible, chosen
        // by isPasswdLogin, and both hide when the field loses focus or is empty.
        loginInputPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                Log.e("TAG","y");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            if (TextUtils.isEmpty(loginInputPassword.getText())) {
                                ivClearLoginPwd.setVisibility(View.GONE);
                                ivClearRegainCode.setVisibility(View.GONE);
                            } else {
                                if (isPasswdLogin){
                                    ivClearLoginPwd.setVisibility(View.VISIBLE);
                                    ivClearRegainCode.setVisibility(View.GONE);
                                }else {
                                    ivClearLoginPwd.setVisibility(View.GONE);
                                    ivClearRegainCode.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            ivClearLoginPwd.setVisibility(View.GONE);
                            ivClearRegainCode.setVisibility(View.GONE);
                        }
                        scrollToBottom();
                    }
                });
            }
        });


        loginInputUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every edit that leaves a valid phone number saves it, even before any login is
                // attempted.
                if (LoginUtil.isPhoneNumberValid(loginInputUsername.getText().toString())) {
                    LoginUtil.saveValidPhone(LoginActivity.this, loginInputUsername.getText().toString());
                }

                // Here the focus state is read when the posted task runs, not when the text
                // changed; e.g. typing "1" while focused shows the icon, clearing to "" hides it.
                loginInputUsername.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(s)) {
                            ivClearLoginName.setVisibility(View.GONE);
                        } else {
                            if (loginInputUsername.hasFocus())
                                ivClearLoginName.setVisibility(View.VISIBLE);
                            else
                                ivClearLoginName.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        loginInputPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                loginInputPassword.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(s)) {
                            ivClearLoginPwd.setVisibility(View.GONE);
                            ivClearRegainCode.setVisibility(View.GONE);
                        } else {
                            if (loginInputPassword.hasFocus()) {
                                if (isPasswdLogin) {
                                    ivClearLoginPwd.setVisibility(View.VISIBLE);
                                    ivClearRegainCode.setVisibility(View.GONE);
                                } else {
                                    ivClearLoginPwd.setVisibility(View.GONE);
                                    ivClearRegainCode.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ivClearLoginPwd.setVisibility(View.GONE);
                                ivClearRegainCode.setVisibility(View.GONE);
                            }

                        }
                    }
                });
            }
        });

        // Clearing the text triggers the username watcher, which then hides this icon because the
        // field is empty.
        ivClearLoginName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginInputUsername.setText("");
            }
        });

        ivClearLoginPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginInputPassword.setText("");
            }
        });

        // Both clear icons empty the same field; only the visible one, set by mode, can be tapped.
        ivClearRegainCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginInputPassword.setText("");
            }
        });

        // Prefill with the last username stored by a successful login; an empty value leaves the
        // field blank.
        String lastUserName = LoginUtil.getLastUsername(this);
        if (!TextUtils.isEmpty(lastUserName)) {
            loginInputUsername.setText(lastUserName);
        }
        initLoginView();
    }

    /**
     * Waits 500 ms, then scrolls to y 10000; ScrollView clamps that to its real range, so it lands
     * at the bottom of the form. isScroll resets only inside the delayed task.
     */
    private void scrollToBottom() {
        if (isScroll) {
            return;
        }

        isScroll = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_container.smoothScrollTo(0, 10000);
                isScroll = false;
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the four views registered with this in initView; the username and
        // clear icons use their own listeners.
        switch (view.getId()) {
            case R.id.tv_change_login_type:
                // Toggling mode wipes the second field through initLoginView, so a typed password
                // or code is never carried across modes.
                isPasswdLogin = !isPasswdLogin;
                initLoginView();
                scrollToBottom();
                break;
            case R.id.login_btn_into:
                // Checks run in order and stop at the first failure: empty username, invalid phone
                // number, then an empty second field for the current mode; only then is a request
                // sent.
                if (TextUtils.isEmpty(loginInputUsername.getText().toString())) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                    return;
                }
                if (!LoginUtil.isPhoneNumberValid(loginInputUsername.getText().toString())) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
                    return;
                }
                if (isPasswdLogin) {
                    if (TextUtils.isEmpty(loginInputPassword.getText().toString())) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_password));
                        return;
                    }
                    doNormalLogin(loginInputUsername.getText().toString(), loginInputPassword.getText().toString());
                } else {
                    if (TextUtils.isEmpty(loginInputPassword.getText().toString())) {
                        ToastView.showAutoDismiss(getApplicationContext(), "请输入验证码");
                        return;
                    }
                    doFastLogin(loginInputUsername.getText().toString(), loginInputPassword.getText().toString());
                }
                break;
            case R.id.btn_regain_code:
                doGetCode();
                break;
            case R.id.login_btn_forget_password_text:
                FindPwdActivity.startActivity(LoginActivity.this);
                break;
        }

    }

    /**
     * Reconfigures the shared second field for the current mode: icon, hint, input type and the
     * toggle label. Password mode hides the resend button and countdown; code mode shows the
     * button and keeps the countdown INVISIBLE so it still holds its place in the layout.
     */
    private void initLoginView() {
        if (isPasswdLogin) {

            ivClearRegainCode.setVisibility(View.GONE);
            btnRegainCode.setVisibility(View.GONE);
            tvCountDown.setVisibility(View.GONE);
            loginInputPassword.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_login_password), null, null, null);
            loginInputPassword.setHint("请输入密码");
            loginInputPassword.setText("");
            loginInputPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            changeLoginType.setText("快捷登录");
        } else {
            ivClearLoginPwd.setVisibility(View.GONE);
            btnRegainCode.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.INVISIBLE);
            loginInputPassword.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_login_captcha), null, null, null);
            loginInputPassword.setHint("输入验证码");
            loginInputPassword.setText("");
            loginInputPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            changeLoginType.setText("密码登录");
        }
    }

    /**
     * Checks the same phone rules as login, requests a code with the number and a fixed site_id,
     * and starts a 60-second countdown at 1-second ticks on the resend button and countdown text.
     */
    private void doGetCode() {
        String phone = loginInputUsername.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_invald));
            return;
        }

        try {
            // Cancels a countdown still running from an earlier request before a new one replaces
            // it.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }

            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("site_id", "3");
            // Callbacks arrive after this method returns, so by then downTimer refers to the
            // countdown created just below; on error or a code other than "1000" they finish and
            // cancel it.
            UserLoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if (!"1000".equals(baseResponse.getCode())) {
                        downTimer.onFinish();
                        downTimer.cancel();
                    }
                }
            });
        } catch (Exception e) {
            JLog.e("doGetCode", e.toString());
        }
        // The countdown starts right after the request is issued, whether or not the server has
        // answered yet.
        downTimer = new CustomCountDownTimer(60000, 1000, btnRegainCode, tvCountDown);
        downTimer.start();
    }

    // 快捷登录
    private void doFastLogin(String phone, String code) {
        // The loading dialog stays up until loginObserver fails or rejects, or the later profile
        // request completes or errors.
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);

        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("telcode", code);
        // Password and code logins share loginObserver, so both take the same success path.
        UserLoginBiz.getInstance(getApplicationContext()).doFastLogin(params, loginObserver);
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    private void doNormalLogin(String username, String password) {
        ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.new_login);

        RequestParams params = new RequestParams();
        params.put("phone", username);
        params.put("password", password);
        UserLoginBiz.getInstance(getApplicationContext()).doNormalLogin(params, loginObserver);
    }

    /**
     * Shared result handler for both login modes. On code "1000" it saves the username as the last
     * one, stores the LoginResult and chains into initializedAppData; any other code dismisses the
     * dialog and shows the server's description.
     */
    Observer<BaseResponse<LoginResult>> loginObserver = new Observer<BaseResponse<LoginResult>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Dismisses the dialog and shows the network error toast; the request is not retried.
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            ProgressDialogUtil.dismissLoadingDialog();
            JLog.e("message", "" + e.toString());
        }

        @Override
        public void onNext(BaseResponse<LoginResult> baseResponse) {
            JLog.e("message", baseResponse.getCode() + "===" + baseResponse.getDescription());
            if ("1000".equals(baseResponse.getCode())) {
                LoginUtil.saveLastUsername(LoginActivity.this, loginInputUsername.getText().toString());
                LoginUtil.saveLoginResult(getApplicationContext(), baseResponse.getData());
                // These lines read the stored login result again, right after it was saved, but
                // keep no value.
                LoginUtil.getLoginResult(getApplicationContext()).getToken();
                LoginUtil.getLoginResult(getApplicationContext()).getLogin_user_id();
                // The dialog is deliberately left open here; initializedAppData's observer
                // dismisses it once the profile request ends.
                initializedAppData();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
            }
        }
    };


    /**
     * 获取User信息
     */
    private void initializedAppData() {
        // Sends an empty parameter set; on code "1000" it stores company lists, chat host and port
        // and the user, then opens MainActivity. Any other code only ends the dialog via
        // onCompleted and stays on this screen.
        UserLoginBiz.getInstance(getApplicationContext()).getUserInfo(new RequestParams(), new Observer<BaseResponse<User>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<User> response) {
                if ("1000".equals(response.getCode())) {
                    User user = response.getData();
                    // Runs before the screen switch; the four list requests finish on their own
                    // and write to storage whenever they return.
                    getTagList(user);
                    try {
                        if (!TextUtils.isEmpty(response.getData().getIm_host())){
                            // Splits on ':' so "host:9000" gives host "host" and port 9000. A
                            // value with no colon, or a non-numeric port, throws and is caught,
                            // keeping the old Const values; the port is only set if the host
                            // assignment before it ran.
                            String[] tostList = response.getData().getIm_host().split("[:]",1000);
                            Const.HOST =  tostList[0];
                            Const.TCP_PORT = Integer.parseInt(tostList[1]);
                        }
                    }catch (Exception e){

                    }

                    LoginUtil.saveUserInfo(getApplicationContext() ,response.getData() );
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and anything below it, so back
                    // from MainActivity cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }
    /**
     * Requests four company lists and stores each under company id plus a fixed suffix, e.g. id
     * "42" gives keys "42follow_tag", "42clue_source", "42follow_type" and "42clue_config". A null
     * user or empty company id skips them all.
     */
    private void getTagList(final User user) {
        if (user == null || TextUtils.isEmpty(user.getLogin_company_id())) {
            return;
        }

        final String company_id = user.getLogin_company_id();

        // 获取公司跟进标签列表
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueFollowTagList(
                new CompanyInfoData.OnGetFollowTagListListener() {
                    @Override
                    public void followTag(List<Item> followTags) {
                        CompanyInfoSpUtils.saveFollwTagList(getApplicationContext(),
                                company_id + "follow_tag", followTags);
                    }
                });

        // 获取公司线索来源列表
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueSourceList(
                new CompanyInfoData.OnGetClueSourceListListener() {
                    @Override
                    public void clueSource(List<Item> clueSources) {
                        CompanyInfoSpUtils.saveClueSourceTagList(getApplicationContext(),
                                company_id + "clue_source", clueSources);
                    }
                });

        // 获取公司跟进方式列表
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueFollowTypeList(
                new CompanyInfoData.OnGetFollowTypeListListener() {
                    @Override
                    public void followType(List<Item> followTypes) {
                        CompanyInfoSpUtils.saveFollowTypeList(getApplicationContext(),
                                company_id + "follow_type", followTypes);
                    }
                });

        // 获取公司线索配置列表
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueConfigList(
                new CompanyInfoData.OnGetClueConfigListListener() {
                    @Override
                    public void clueConfig(List<Item> list) {
                        CompanyInfoSpUtils.saveClueConfigList(getApplicationContext(),
                                company_id + "clue_config", list);
                    }
                });

    }

    /**
     * Wipes stored login data except the last username, so the next visit to this screen still
     * prefills the phone field.
     */
    public static void startActivity(Context context) {
        LoginUtil.deleteAllWithoutLastUserName(context);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Stops the chat service first. Without a stored token and user id it returns before sending a
     * logout and without opening this screen.
     */
    public static void startActivityForceExit(final Context context) {
        context.stopService(new Intent(context.getApplicationContext(),
                NettyService.class));
        LoginResult result = LoginUtil.getLoginResult(context);
        if (result == null || result.getToken() == null || result.getLogin_user_id() == null) {
            return;
        }

        LoginUtil.getLoginResult(context).getToken();
        LoginUtil.getLoginResult(context).getLogin_user_id();
        // The logout request carries the user id, token, device token and chat id; a null imuuid
        // is sent as the text "null" because of the string concatenation.
        Map<String, String> params = new HashMap<>();
        params.put("login_user_id", LoginUtil.getBaseUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        params.put("device_token",  AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        params.put("imuuid", "" + LoginUtil.getLoginResult(context).getImuuid());


        // Whether the logout completes or fails, the callback clears stored data and opens this
        // screen again.
        UserLoginBiz.getInstance(context)
                .userLogoutPushOut(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        LoginActivity.startActivity(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoginActivity.startActivity(context);

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }
                });

        // Also runs at once, without waiting for the logout callback, clearing data and opening
        // this screen.
        LoginUtil.deleteAllWithoutLastUserName(context);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public String getPageId() {
        return "page_login";
    }

    /**
     * Back sends the user to the home screen instead of closing this activity, so it stays in the
     * task and returns unchanged; other keys take the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
