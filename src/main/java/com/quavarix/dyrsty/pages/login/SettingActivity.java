/*
 * Shows the personal-center screen with the logged-in user's avatar or initial, name and position,
 * plus the app version and entries to the profile page, the password page, a phone call and
 * logout. onCreate wires the views and click handlers once. onResume re-reads the stored user from
 * LoginUtil on each return, so profile data saved by other screens shows up without restarting the
 * activity. Logout asks for confirmation, calls the server, then opens the login screen whether
 * the call completes or fails.
 */
package com.quavarix.dyrsty.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.RunTimeConstant;
import com.quavarix.dyrsty.utils.image.ImageManager;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import rx.Observer;

public class SettingActivity extends AppBaseActivity{

    private HeadView mHeadView;
    private RelativeLayout rlUserInfo;
    private ImageView ivUserHead;
    private TextView tvNameImg;
    private TextView tvName;
    private TextView tvCompanyJob;
    private LinearLayout llSetPassword;
    private TextView tvTel;
    private TextView tvVersion;
    private TextView tvLoginOut;
    /**
     * Label of the password entry; its text follows the same hasPwd check that
     * ModifyPassWordActivity uses for its title.
     */
    private TextView tv_show_pass_name;

    /**
     * Accepts any Context; it starts the activity with an explicit intent and no extras.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView(){
        initHead();

        rlUserInfo = (RelativeLayout) findViewById(R.id.rl_user_info);
        ivUserHead = (ImageView) findViewById(R.id.iv_user_head);
        tvNameImg = (TextView) findViewById(R.id.tv_name_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCompanyJob = (TextView) findViewById(R.id.tv_company_job);
        llSetPassword = (LinearLayout) findViewById(R.id.ll_set_password);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvLoginOut = (TextView) findViewById(R.id.tv_login_out);
        tv_show_pass_name = (TextView) findViewById(R.id.tv_show_pass_name);
        // Chosen once when the view is built, so it shows 修改密码 when a password is stored and 设置密码
        // otherwise.
        if (LoginUtil.hasPwd(getApplicationContext())) {
            tv_show_pass_name.setText("修改密码");
        } else {
            tv_show_pass_name.setText("设置密码");
        }

        rlUserInfo.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                UserInfoActivtiy.startActivity(SettingActivity.this);
            }
        });

        llSetPassword.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ModifyPassWordActivity.startActivity(SettingActivity.this);
            }
        });

        tvLoginOut.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                doLogout();
            }
        });

        // The version label comes from RunTimeConstant rather than being read from the package
        // here.
        tvVersion.setText(RunTimeConstant.APP_VERSION);//版本号


        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the fixed number string and this activity to AppUtils.callPhone on each
                // tap.
                AppUtils.callPhone(SettingActivity.this, "9999999999999");
            }
        });
    }

    private void initHead(){
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("个人中心");
        mHeadView.setTitleColor(R.color.color_text_deep);
        // The first right-side text is recolored to match the title, while the second right-side
        // button is hidden.
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no user is stored, the avatar, name and position views keep whatever the layout or
        // an earlier resume left in them.
        User user = LoginUtil.getUserInfo(SettingActivity.this);
        if(null != user){
            // Without a small avatar URL, a letter placeholder replaces the image: the nickname
            // "Lee" shows "L", and an empty nickname shows empty text.
            if(TextUtils.isEmpty(user.getAvatar_url_small())){
                ivUserHead.setVisibility(View.GONE);
                tvNameImg.setVisibility(View.VISIBLE);
                tvNameImg.setText(TextUtils.isEmpty(user.getLogin_nickname()) ? "" : user.getLogin_nickname().substring(0,1));
            }else{
                ivUserHead.setVisibility(View.VISIBLE);
                tvNameImg.setVisibility(View.GONE);
                // ImageManager loads the small avatar URL into ivUserHead with this activity as
                // context.
                ImageManager.getInstance().showImage(this, user.getAvatar_url_small(), ivUserHead);
            }
            tvName.setText(user.getLogin_nickname());
            tvCompanyJob.setText(user.getPosition());
        }
    }

    /**
     * 退出登录
     */
    private void doLogout() {
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent("确定退出登录？")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {

                        // The request is sent only from the right button (确定); the left button
                        // (取消) does nothing beyond whatever the dialog itself does.
                        UserLoginBiz.getInstance(getApplicationContext()).userLogout(
                                new Observer<BaseResponse>() {
                                    @Override
                                    public void onCompleted() {
                                        // onCompleted and onError both force-exit to the login
                                        // screen, and onNext ignores the reply, so the server's
                                        // answer never changes where the user ends up.
                                        LoginActivity.startActivityForceExit(SettingActivity.this);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LoginActivity.startActivityForceExit(SettingActivity.this);
                                    }

                                    @Override
                                    public void onNext(BaseResponse userBaseResponse) {

                                    }
                                });
                    }

                    @Override
                    public void onLeftButtonClickListener() {

                    }
                });
    }

    @Override
    public String getPageId() {
        // Page identifier supplied to AppBaseActivity's getPageId contract.
        return "page_setting";
    }
}
