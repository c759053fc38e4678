/*
 * Runs a full-screen, portrait-locked camera screen that stamps a watermark on each photo and
 * hands the result back through EventBus. onCreate builds the location text and reads the stored
 * user and company before intViews runs, because intViews passes that text to the camera view as
 * the watermark. On a capture, both the plain and the watermarked bitmap are saved to files, and
 * their paths are posted in an OnSetWaterPhotoEvent. Leaving by the left button, by back, or
 * through a camera error posts an OnWaterCameraBackEvent instead. onResume and onPause forward the
 * activity lifecycle to the camera view.
 */
package com.quavarix.dyrsty.pages.watermark;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cjt2325.cameralibrary.JCameraView2;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener2;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.haopinjia.base.common.utils.DateUtils;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.CompanyInfo;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.callback.OnSetWaterPhotoEvent;
import com.quavarix.dyrsty.callback.OnWaterCameraBackEvent;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 添加水印相机页面
 */
public class WaterMarkCameraActivity extends AppBaseActivity {
    private JCameraView2 mCameraView;
    private CompanyInfo companyInfo;
    private User userInfo;
    /**
     * Built once in onCreate, so the watermark keeps the location that was stored when the page
     * opened.
     */
    private StringBuilder currentAddress;

    /**
     * Plain launcher that puts no extras on the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WaterMarkCameraActivity.class);
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout extends under a transparent status bar, so the camera
        // preview also fills that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_water_mark_camera);
        // Joins the stored address and location description with no separator; if both are empty,
        // the fixed fallback text is used instead.
        final String address = LocationSPUtil.getAddress(this);
        final String locationDescribe = LocationSPUtil.getLocationDescribe(this);
        currentAddress = new StringBuilder();
        if (!TextUtils.isEmpty(address)) {
            currentAddress.append(address);
        }
        if (!TextUtils.isEmpty(locationDescribe)) {
            currentAddress.append(locationDescribe);
        }
        if (TextUtils.isEmpty(currentAddress)) {
            currentAddress.append("定位失败");
        }
        // Read here because intViews needs the company name and nickname for the watermark's last
        // line.
        userInfo = LoginUtil.getUserInfo(this);
        companyInfo = LoginUtil.getCompanyInfo(this);
        intViews();

    }

    //初始化控件
    private void intViews() {
        mCameraView = findViewById(R.id.jcameraview);

        //JCameraView监听
        mCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                // Sets result code 103 with an empty intent, closes the page and posts the same
                // back event that the left button and back key post.
                Intent intent = new Intent();
                setResult(103, intent);
                finish();
                EventBus.getDefault().post(new OnWaterCameraBackEvent());
            }

            // Left empty, so an audio permission error neither closes the page nor posts an event.
            @Override
            public void AudioPermissionError() {
            }
        });
        //JCameraView监听
        mCameraView.setJCameraLisenter(new JCameraListener2() {
            // Receives the plain photo and the watermarked copy, saves each under the "JCamera"
            // folder name, and posts both paths in that order. The file sizes are only logged.
            @Override
            public void captureSuccess(Bitmap mBitmap, Bitmap mWaterBitmap) {
                //获取图片bitmap
                String mPath = FileUtil.saveBitmap(getApplicationContext(), "JCamera", mBitmap);
                String mWaterPath = FileUtil.saveBitmap(getApplicationContext(), "JCamera", mWaterBitmap);
                File file = new File(mPath);
                File mWaterFile = new File(mWaterPath);
                String fileSize = getReadableFileSize(file.length());
                String waterFileSize = getReadableFileSize(mWaterFile.length());
                Log.i("CJT", "fileSize = " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + "  " + fileSize);
                Log.i("CJT", "fileSize = " + mWaterBitmap.getWidth() + "x" + mWaterBitmap.getHeight() + "  " + waterFileSize);
                EventBus.getDefault().post(new OnSetWaterPhotoEvent(mPath, mWaterPath));
                finish();
            }
        });


        // The left button finishes the page before posting the back event, the same order the
        // error listener uses.
        mCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                //退出水印相机页面
                finish();
                EventBus.getDefault().post(new OnWaterCameraBackEvent());

            }
        });
        // The watermark gets the time as HH:mm, the date, the weekday, the address built in
        // onCreate, and "company | nickname".
        mCameraView.setWaterMarkInfo(DateUtils.getNowTime("HH:mm"),//当前时间
                DateUtils.getDay(DateUtils.getNowTime()),//当前日期
                DateUtils.getWeek(),//当前星期
                currentAddress.toString(),//当前位置
                companyInfo.getName() + " | " + userInfo.getLogin_nickname());//所属公司   制单人信息


    }

    /**
     * Picks the largest 1024-based unit that leaves a value of at least 1. For example, 1536 bytes
     * gives log10(1536)/log10(1024) ≈ 1.06, so the group is 1 and the result is "1.5 KB". Zero or
     * negative sizes return "0" with no unit.
     */
    public String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Truncation to int picks the unit index; 500 bytes gives 0 and therefore "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @Override
    protected void onStart() {
        super.onStart();
        // KitKat and later hide both the status and navigation bars in sticky immersive mode;
        // older versions only hide the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view follows the activity lifecycle, so the camera is resumed and paused
        // together with the page.
        mCameraView.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left button and a camera error post the same event when they close the page.
        EventBus.getDefault().post(new OnWaterCameraBackEvent());
    }

    /**
     * This page reports no page id.
     */
    @Override
    public String getPageId() {
        return null;
    }
}
