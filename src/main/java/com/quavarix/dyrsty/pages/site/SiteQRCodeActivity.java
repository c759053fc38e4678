/*
 * Displays a site's QR code image and its name and owner, and lets the user share an invitation as
 * a WeChat mini program. onCreate reads site_id and then fires two requests at once: getXcxCode
 * decodes a Base64 image into the stored bitmap, and getProjectInfo stores the site bean and
 * reveals the invite button. Both requests share ProgressDialogUtil's loading dialog, and on
 * failure they show the reload text. Sharing needs storage permission on API 23 and later; when
 * permission is missing, the flow continues in onRequestPermissionsResult.
 */
package com.quavarix.dyrsty.pages.site;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.WxShareProgram;

import rx.Observer;

/**
 * 工地二维码
 */

public class SiteQRCodeActivity extends AppBaseActivity {

    /**
     * The site id travels as an int extra under "site_id".
     */
    public static void startActivity(Context context, int site_id) {
        Intent intent = new Intent(context, SiteQRCodeActivity.class);
        intent.putExtra("site_id", site_id);
        context.startActivity(intent);
    }

    private ProjectInfoBean projectInfoBean;
    /**
     * Non-null only after a successful decode; the invite click uses this to decide between
     * refetching the code and sharing.
     */
    private Bitmap bitmap;
    private TextView tvSiteTitle;
    private TextView tvOwnerInfo;
    private ImageView ivQrCode;
    private TextView tvReload;
    LinearLayout ll_invite_wx;

    /**
     * Stays 0 when the "site_id" extra is missing, and 0 is then sent as the id in both requests.
     */
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_qrcode);
        initParams();
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getIntExtra("site_id", 0);
        }
    }

    private void initViews() {
        initHeadView();
        tvSiteTitle = findViewById(R.id.tv_site_title);
        tvOwnerInfo = findViewById(R.id.tv_owner_info);
        ivQrCode = findViewById(R.id.iv_qrcode);
        tvReload = findViewById(R.id.tv_reload);
        ll_invite_wx = findViewById(R.id.ll_invite_wx);
        // Without a decoded image, the click only refetches the code, and the user has to tap
        // again to share.
        ll_invite_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享至微信的流程

                if (bitmap == null) {
                    getXcxCode();
                } else {
                    shareWx();
                }
            }
        });
        // Always refetches the image, but refetches site info only if it has not loaded yet.
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getXcxCode();
                if (projectInfoBean == null) {
                    getProjectInfo();
                }
            }
        });
        getXcxCode();
        getProjectInfo();

    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("工地二维码");
        headView.setLeftBtn(R.mipmap.arrow_left,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void shareWx() {
        // Runtime permission checks apply from API 23 on. Both write and read access must be
        // granted; otherwise both are requested and the method returns here.
        if (Build.VERSION.SDK_INT >= 23) {
            int write = getPackageManager().checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
            int read = getPackageManager().checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName());
            if (write != PackageManager.PERMISSION_GRANTED || read != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // 申请权限
                requestPermissions(permissions, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                return;
            }
        }
        //引导分享至微信
        if (projectInfoBean != null) {
            // Shares the site name as the title, the invite URL and the cover image. The final 3
            // is passed through unchanged.
            WxShareProgram.doShareMiniProgram(SiteQRCodeActivity.this, projectInfoBean.getName(), "示例应用", projectInfoBean.getInvite_url(), projectInfoBean.getCover(), 3);
        } else {
            getProjectInfo();
            shareWx();
        }
    }

    /**
     * 获取工地信息（分享url，描述，封面）
     */
    private void getProjectInfo() {
        // Both requests start together, so the dialog is only shown if it isn't already up;
        // whichever request finishes first dismisses it.
        if (!ProgressDialogUtil.isShowLoading()) {
            ProgressDialogUtil.showLoadingDialog(SiteQRCodeActivity.this, R.string.loading);
        }
        RequestParams params = new RequestParams();
        params.put("id", projectId + "");
        GeneralServiceBiz.getInstance(this).getProjectInfo(params, new Observer<BaseResponse<ProjectInfoBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                tvReload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(BaseResponse<ProjectInfoBean> baseResponse) {
                // The invite button is made visible only here, so sharing can't be started until
                // site info has loaded.
                if ("1000".equals(baseResponse.getCode())) {
                    projectInfoBean = baseResponse.getData();
                    tvSiteTitle.setText(projectInfoBean.getName());
                    // Owner line is the nickname and phone joined by one space.
                    tvOwnerInfo.setText(projectInfoBean.getNickname() + " " + projectInfoBean.getPhone());
                    ll_invite_wx.setVisibility(View.VISIBLE);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });

    }

    /**
     * 获取二维码图片
     */
    private void getXcxCode() {
        if (!ProgressDialogUtil.isShowLoading()) {
            ProgressDialogUtil.showLoadingDialog(SiteQRCodeActivity.this, R.string.loading);
        }
        RequestParams params = new RequestParams();
        params.put("project_id", projectId + "");
        // Uses an untyped BaseResponse, and on success the data field is cast to String.
        GeneralServiceBiz.getInstance(this).getXcxCode(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                tvReload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    String data = (String) baseResponse.getData();
                    // The Base64 text is decoded into bytes. decodeByteArray returns null when
                    // those bytes aren't a supported image, and in that case the image is hidden
                    // and reload is offered.
                    byte[] bytes = Base64.decode(data, Base64.DEFAULT);

                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {

                        ivQrCode.setVisibility(View.GONE);
                        tvReload.setVisibility(View.VISIBLE);
                    } else {
                        ivQrCode.setVisibility(View.VISIBLE);
                        ivQrCode.setImageBitmap(bitmap);
                        tvReload.setVisibility(View.GONE);
                    }

                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_CODE) {
            // 权限申请成功逻辑处理
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //引导分享至微信
                if (projectInfoBean != null) {
                    WxShareProgram.doShareMiniProgram(SiteQRCodeActivity.this, projectInfoBean.getName(), "示例应用", projectInfoBean.getInvite_url(), projectInfoBean.getCover(), 3);
                } else {
                    getProjectInfo();
                    shareWx();
                }
            } else {
                // Denial only shows a toast; the share is dropped until the user taps invite
                // again.
                ToastView.showAutoDismiss(getApplicationContext(),
                        getString(R.string.no_storage_permission_to_share));
            }
        }
    }


    @Override
    public String getPageId() {
        return null;
    }
}
