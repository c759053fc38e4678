/*
 * Lets a signed-in user view their profile and change its avatar, then save it back to the server.
 * On open, the screen fills from the locally cached user and then refreshes from the server with
 * doGetUserInfo. A new avatar comes from the camera or the album, is cropped by ClipImageActivity
 * and uploaded, and the returned path is kept in img_url. The save button sends img_url and the
 * shown fields through doUpdateUserInfo. A successful save calls doGetUserInfo with a non-empty
 * code, which stores the fresh user, posts an OnUpdateUserInfoEvent and closes the screen.
 */
package com.quavarix.dyrsty.pages.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.pages.avatorselect.ClipImageActivity;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.CameraUtils;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.AlertDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.im.lib.chat.Const;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.UploadPhotoBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnUpdateUserInfoEvent;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.NoPermissionsJumpUtil;
import com.quavarix.dyrsty.utils.Util;
import com.quavarix.dyrsty.utils.image.ImageManager;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class UserInfoActivtiy extends AppBaseActivity {

    /**
     * Full-size avatar URL sent as "avatar_url" on save; set from the loaded user or replaced by
     * the path returned from an avatar upload.
     */
    private String img_url;
    /**
     * Cached user from LoginUtil, read once in initView; later only used for the nickname initial
     * when an upload returns an empty path, since doGetUserInfo works on its own local copy.
     */
    private User user;
    private ImageView ivUserHead;
    private TextView tvNameImg;
    private EditText etName;
    private EditText etPhone;
    private TextView tvCompanyJob;
    private WJBlueButton btn_save;
    /**
     * Path of the image moving through the pick, crop and upload steps; each onActivityResult
     * branch overwrites it.
     */
    private String logoPath;
    private LinearLayout llHeader;
    private HeadView headView;

    private HeadView mHeadView;


    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserInfoActivtiy.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
    }

    /**
     * Binds the views, fills them from the cached user so the screen is not blank while the server
     * call runs, and wires the header and save clicks.
     */
    private void initView() {
        initHead();
        mHeadView = (HeadView) findViewById(R.id.head_view);
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        ivUserHead = (ImageView) findViewById(R.id.iv_user_head);
        tvNameImg = (TextView) findViewById(R.id.tv_name_img);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvCompanyJob = (TextView) findViewById(R.id.tv_company_job);
        btn_save = (WJBlueButton) findViewById(R.id.btn_save);
        // Phone and nickname can't be edited here, so doUpdateUserInfo sends back whatever the
        // last load put in them.
        etPhone.setEnabled(false);
        etName.setEnabled(false);
        user = LoginUtil.getUserInfo(this);
        if (user != null) {
            // With no small avatar, a one-character placeholder replaces the image, e.g. nickname
            // "Alex" shows "A"; an empty nickname shows nothing.
            if (TextUtils.isEmpty(user.getAvatar_url_small())) {
                ivUserHead.setVisibility(View.GONE);
                tvNameImg.setVisibility(View.VISIBLE);
                tvNameImg.setText(!TextUtils.isEmpty(user.getLogin_nickname()) ? user
                        .getLogin_nickname().substring(0, 1) : "");
            } else {
                ivUserHead.setVisibility(View.VISIBLE);
                tvNameImg.setVisibility(View.GONE);
                ImageManager.getInstance().showImage(this, user.getAvatar_url_small(), ivUserHead);
            }
            etName.setText(user.getLogin_nickname());
            etPhone.setText(user.getLogin_user_account());
            tvCompanyJob.setText(user.getPosition());
            // The full-size URL is kept for saving, while the small one is only used for display.
            img_url = user.getAvatar_url();
        }
        llHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickPhotoPopupWindow();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdateUserInfo();
            }
        });
        // An empty code tells doGetUserInfo to refresh the fields rather than finish the activity.
        doGetUserInfo("");
    }

    /**
     * Sets the title bar: hides the two right buttons, sets the title and text colours, and makes
     * the left arrow close the screen.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("个人信息");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.getRightOneTextView().setTextColor(
                getResources().getColor(R.color.color_text_deep));

        mHeadView.setLeftBtn(R.mipmap.arrow_left,
                new HeadView.OnButtonClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    /**
     * Drives the avatar chain: camera or album result leads to the crop screen, and the crop
     * result leads to the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result at any step stops the chain without touching logoPath or img_url.
        if (RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            // The camera result carries no data, so the photo's location is read from the path
            // CameraUtils stored when it launched the capture.
            case CameraUtils.REQUEST_TAKE_PHOTO:
                logoPath = CameraUtils.photoPath;
                if (new File(logoPath).exists()) {
                    ClipImageActivity.startActivity(this, logoPath, Constants.CROP_RESULT_CODE);
                }
                break;
            default:
                // The album and crop steps both need the returned intent, so a null intent ends
                // here quietly.
                if (null != data) {
                    switch (requestCode) {
                        case Constants.REQUEST_CODE_PICK_IMAGE:
                            // A Uri whose path is already a real file is used directly; otherwise
                            // the path is resolved through MediaStore by getImageBinaryFromUri.
                            Uri originalUri = data.getData();
                            if (new File(originalUri.getPath()).exists()) {
                                logoPath = originalUri.getPath();
                            } else {
                                logoPath = getImageBinaryFromUri(originalUri);
                            }
                            ClipImageActivity.startActivity(this, logoPath, Constants.CROP_RESULT_CODE);
                            break;

                        // ClipImageActivity returns the cropped file path in an extra; an empty
                        // path skips the upload.
                        case Constants.CROP_RESULT_CODE:
                            logoPath = data.getStringExtra(ClipImageActivity.EXTRA_CROP_IMAGE);
                            if (!TextUtils.isEmpty(logoPath)) {
                                // The loading dialog is closed in onNext or onError, not in
                                // onCompleted.
                                ProgressDialogUtil.showLoadingDialog(this,
                                        R.string.loading);
                                RequestParams params = new RequestParams();
                                UserLoginBiz.getInstance(getApplicationContext())
                                        .uploadImg(
                                                params,
                                                logoPath,
                                                new Observer<BaseResponse<List<UploadPhotoBean>>>() {

                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        ProgressDialogUtil
                                                                .dismissLoadingDialog();
                                                        ToastView.showNetWorkExceptionAutoDissmiss(
                                                                getApplicationContext(),
                                                                e);
                                                    }

                                                    @Override
                                                    public void onNext(
                                                            final BaseResponse<List<UploadPhotoBean>> response) {
                                                        ProgressDialogUtil
                                                                .dismissLoadingDialog();
                                                        // Only code "1000" applies the upload; the first
                                                        // entry's file path becomes the new avatar URL.
                                                        if ("1000".equals(response.getCode())) {
                                                            img_url = response.getData().get(0)
                                                                    .getFile_path();
                                                            // An empty returned path falls back to the nickname
                                                            // initial, using the cached user from initView.
                                                            if(!TextUtils.isEmpty(img_url)){
                                                                ivUserHead.setVisibility(View.VISIBLE);
                                                                tvNameImg.setVisibility(View.GONE);
                                                            }else{
                                                                ivUserHead.setVisibility(View.GONE);
                                                                tvNameImg.setVisibility(View.VISIBLE);
                                                                tvNameImg.setText(user != null && !TextUtils.isEmpty(user.getLogin_nickname()) ? user
                                                                        .getLogin_nickname().substring(0, 1) : "");
                                                            }
                                                            // The full-size uploaded path is shown right away;
                                                            // it is not saved to the server until the user
                                                            // presses save.
                                                            ImageManager.getInstance().showImage(
                                                                    UserInfoActivtiy.this,
                                                                    img_url,
                                                                    ivUserHead);

                                                        } else if ("1005".equals(response
                                                                .getCode())) {
                                                            // Code "1005" hands off to NoPermissionsJumpUtil
                                                            // with the server's description; any other code just
                                                            // shows that description.
                                                            NoPermissionsJumpUtil.jumpHome(
                                                                    UserInfoActivtiy.this,
                                                                    response.getDescription());
                                                        } else {
                                                            ToastView
                                                                    .showAutoDismiss(
                                                                            getApplicationContext(),
                                                                            response.getDescription());
                                                        }
                                                    }
                                                });
                            }
                    }

                }
                break;
        }
    }


    /**
     * Posts the profile fields to the server; the loading dialog is closed in onCompleted or
     * onError.
     */
    private void doUpdateUserInfo() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        // img_url can be the loaded avatar URL, the path from a newer upload, or null if no user
        // was cached and the server load has not finished.
        params.put("avatar_url", img_url);
        params.put("nickname", etName.getText().toString());
        // The position comes from a TextView that this screen only fills from the user data, so it
        // is sent back unchanged.
        params.put("position", tvCompanyJob.getText().toString());
        params.put("phone", etPhone.getText().toString());
        UserLoginBiz.getInstance(getApplicationContext()).submitUserInfo(params,
                new Observer<BaseResponse>() {

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Code "1000" passes that same non-empty code on, so doGetUserInfo saves
                        // the new user and finishes the screen instead of refreshing it.
                        if ("1000".equals(response.getCode())) {
                            doGetUserInfo(response.getCode());
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    response.getDescription());

                        } else if ("1005".equals(response.getCode())) {
                            NoPermissionsJumpUtil.jumpHome(UserInfoActivtiy.this, response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    /**
     * Loads the current user from the server. An empty code refreshes the on-screen fields. Any
     * non-empty code finishes the activity after the user has been stored and announced.
     */
    private void doGetUserInfo(String code) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        UserLoginBiz.getInstance(getApplicationContext()).getUserInfo(new RequestParams(),
                new Observer<BaseResponse<User>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the dialog; the screen keeps the cached values shown
                        // by initView.
                        ProgressDialogUtil.dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(BaseResponse<User> response) {
                        if ("1000".equals(response.getCode())) {
                            //获取im参数
                            try {
                                // im_host is split on ':' into host and port, e.g. "host:8080"
                                // sets HOST to "host" and TCP_PORT to 8080. A value with no colon
                                // still sets HOST before arr[1] throws, so the port keeps its old
                                // value.
                                if (!TextUtils.isEmpty(response.getData().getIm_host())) {
                                    String[] arr = response.getData().getIm_host().split("[:]", 1000);
                                    Const.HOST = arr[0];
                                    Const.TCP_PORT = Integer.parseInt(arr[1]);
                                }
                            } catch (Exception e) {
                            }

                            // The user is saved locally and broadcast before the code check, so
                            // both the refresh path and the finishing path publish it.
                            LoginUtil.saveUserInfo(getApplicationContext(), response.getData());
                            EventBus.getDefault().post(new OnUpdateUserInfoEvent(response.getData()));
                            if (!TextUtils.isEmpty(code)) {
                                finish();
                            } else {
                                // This local user shadows the field, so the cached copy from
                                // initView is not replaced here.
                                User user = response.getData();
                                if (user != null) {
                                    if (TextUtils.isEmpty(user.getAvatar_url_small())) {
                                        ivUserHead.setVisibility(View.GONE);
                                        tvNameImg.setVisibility(View.VISIBLE);
                                        tvNameImg.setText(!TextUtils.isEmpty(user.getLogin_nickname()) ? user
                                                .getLogin_nickname().substring(0, 1) : "");
                                    } else {
                                        ivUserHead.setVisibility(View.VISIBLE);
                                        tvNameImg.setVisibility(View.GONE);
                                        ImageManager.getInstance().showImage(UserInfoActivtiy.this, user.getAvatar_url_small(), ivUserHead);
                                    }
                                    etName.setText(user.getLogin_nickname());
                                    etPhone.setText(user.getLogin_user_account());
                                    tvCompanyJob.setText(user.getPosition());
                                    // Keeps img_url in step with the server, replacing any avatar
                                    // uploaded but not yet saved.
                                    img_url = user.getAvatar_url();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Shows a two-item chooser: position 0 opens the camera and any other position opens the
     * album.
     */
    private void showPickPhotoPopupWindow() {
        final List<String> listItem = new ArrayList<>();
        listItem.add("拍照");
        listItem.add("从手机相册选择");

        new AlertDialogUtil.AlertDialogBuilder()
                .showMultiAlertDialog(UserInfoActivtiy.this, listItem,
                        new AlertDialogUtil.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                switch (position) {
                                    case 0:
                                        // Below Android M, permissions are granted at install, so
                                        // the camera opens directly; from M on, a missing CAMERA
                                        // grant is requested and onRequestPermissionsResult
                                        // continues the flow.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            getImageFromCamera();
                                        } else {
                                            if (ActivityUtil.hasPermission(getApplicationContext(),
                                                    Manifest.permission.CAMERA)) {
                                                getImageFromCamera();
                                            } else {
                                                requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_CODE);
                                            }
                                        }

                                        break;
                                    default:
                                        // The album path needs both storage permissions before it
                                        // opens directly; otherwise both are requested together
                                        // under REQUEST_EXTERNAL_STORAGE_CODE.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            getImageFromAlbum();
                                        } else {
                                            if (ActivityUtil.hasPermission(getApplicationContext(),
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityUtil.hasPermission(getApplicationContext(),
                                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                                getImageFromAlbum();
                                            } else {
                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                                            }
                                        }
                                        break;

                                }

                            }

                        });
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row; any failure is logged and gives null.
     */
    private String getImageBinaryFromUri(Uri uri) {
        String drawableId = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            drawableId = cursor.getString(column_index);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        } finally {
            // The cursor is closed in finally so it is released even when the query or column
            // lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return drawableId;
    }

    /**
     * Any image type may be picked; the result returns to onActivityResult under
     * REQUEST_CODE_PICK_IMAGE.
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,
                Constants.REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * The package name is passed to CameraUtils, which launches the capture and keeps the photo
     * path that onActivityResult reads later.
     */
    protected void getImageFromCamera() {
        CameraUtils.takePhoto(this, getApplicationContext().getPackageName());
    }

    /**
     * Continues the photo choice after a runtime permission prompt, or shows a dialog whose right
     * button opens the app's system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_CAMERA_CODE:
                // The camera opens only when the first result is a grant; an empty result array
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromCamera();
                } else {
                    // Dismisses any loading dialog still showing before the explanation dialog
                    // appears.
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("打开相机失败")
                            .setContent("您未开通读写相机权限，请在设备的\"设置-应用管理-权限设置\"中允许打开相机")
                            .showAlertDialog(UserInfoActivtiy.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    Util.enterSetting(UserInfoActivtiy.this);
                                }

                                @Override
                                public void onLeftButtonClickListener() {
                                }
                            });
                }
                break;
            case Constants.REQUEST_EXTERNAL_STORAGE_CODE:
                // The failure dialog shows when fewer than two results come back or both are
                // denied, so one grant of the two is enough to open the album.
                if (grantResults.length < 2 || (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("打开相册失败")
                            .setContent("您未开通存储权限，请在设备的\"设置-应用管理-权限设置\"中允许存储权限")
                            .showAlertDialog(UserInfoActivtiy.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    Util.enterSetting(UserInfoActivtiy.this);
                                }

                                @Override
                                public void onLeftButtonClickListener() {
                                }
                            });
                } else {
                    getImageFromAlbum();
                }
                break;

        }
    }

    /**
     * Returns a fixed identifier string for this page.
     */
    @Override
    public String getPageId() {
        return "page_user_info";
    }
}
