/*
 * Confirmation page shown after publishing, with an optional invite-to-share action and a close
 * button. Node name, share URL, description and image URL arrive as extras from startActivity. The
 * invite and close buttons are made visible only when both the name and the URL are non-empty.
 * Tapping invite first checks storage permissions on API 23+ and hands the share data to
 * WxShareProgram only once both are granted.
 */
package com.quavarix.dyrsty.pages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.utils.WxShareProgram;

public class FinishActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private LinearLayout llInviteWx;
    private TextView tvTitle, tvClose;
    private String node_name;//结点名称
    private String share_url;
    private String share_img;
    private String share_des;

    /**
     * The node name travels under the key project_name; onCreate reads the same four keys back.
     */
    public static void startActivity(Context mContext, String node_name, String des, String url, String imgUrl) {
        Intent intent = new Intent(mContext, FinishActivity.class);
        intent.putExtra("project_name", node_name);
        intent.putExtra("share_url", url);
        intent.putExtra("share_des", des);
        intent.putExtra("share_img", imgUrl);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        initHead();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llInviteWx = (LinearLayout) findViewById(R.id.ll_invite_wx);
        tvClose = (TextView) findViewById(R.id.tv_close);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            node_name = mBundle.getString("project_name");
            share_url = mBundle.getString("share_url");
            share_img = mBundle.getString("share_img");
            share_des = mBundle.getString("share_des");
        }

        // Both values must be non-empty; otherwise visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(node_name) && !TextUtils.isEmpty(share_url)) {
            llInviteWx.setVisibility(View.VISIBLE);
            tvClose.setVisibility(View.VISIBLE);
        }


        llInviteWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareWx();
            }
        });

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("发布成功");
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));

        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public String getPageId() {
        // With no page id, the base class's page analytics skip this screen.
        return null;
    }

    //申请读写权限
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x26;


    private void shareWx() {
        // On API 23+, if either storage permission is missing, both are requested and the method
        // returns without sharing. The inherited onRequestPermissionsResult only routes results to
        // photo-grid widgets, so sharing waits for another tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED
                || getPackageManager().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
            return;
        }
        // Arguments follow WxShareProgram's order: name, description, URL, image, then 1.
        WxShareProgram.doShareMiniProgram(this, node_name, share_des, share_url, share_img,1);
    }

}
