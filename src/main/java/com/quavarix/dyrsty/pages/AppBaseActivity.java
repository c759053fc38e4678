/*
 * Base activity that the pages below extend, adding startup permission, push, status bar and
 * analytics behaviour around the normal lifecycle. onCreate may ask for READ_PHONE_STATE, calls
 * PushAgent's onAppStart and paints a white status bar. onResume and onPause bracket each visible
 * period with MobclickAgent session calls, and also report page start and end whenever the
 * subclass's getPageId is non-empty. Permission results are routed down the window's view tree to
 * any photo-grid widgets.
 */
package com.quavarix.dyrsty.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.haopinjia.base.common.pages.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.widget.gridimage.AddImageGridLastButton;
import com.quavarix.dyrsty.widget.gridimage.AddWaterMarkImageGridView;

public abstract class AppBaseActivity extends BaseActivity {
    public static String TAG = "AppBaseActivity";
    /**
     * 授权码
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;
    /**
     * Sent with the page id to AnalyzeAgent.onPageEnd in onPause; it is public, so subclasses can
     * fill it before the page ends.
     */
    public AnalyEventMap eventData = new AnalyEventMap();
    private static boolean isForeground;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPermissionRequest();
        PushAgent.getInstance(this).onAppStart();

        setStatusBar(R.color.color_white);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TextUtils.isEmpty(getTouchPageId());
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Prefers a non-empty touch-down id and otherwise falls back to getPageId; with the default
     * getPageIdForTouchDown returning null, the result is simply getPageId().
     */
    private String getTouchPageId() {
        if (TextUtils.isEmpty(getPageIdForTouchDown())) {
            return getPageId();
        } else {
            return getPageIdForTouchDown();
        }
    }

    /**
     * Default null, so getTouchPageId uses getPageId unless a subclass overrides this.
     */
    protected String getPageIdForTouchDown() {
        return null;
    }

    /**
     * Returning null or an empty string turns off page start and end reporting in onResume and
     * onPause.
     */
    public abstract String getPageId();

    @Override
    public void setStatusBar(int colorId) {
        // colorId is a color resource id, resolved through getResources().getColor before it is
        // passed to StatusBarUtil.
        StatusBarUtil.setColor(this, getResources().getColor(colorId), 0);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Makes the same two StatusBarUtil calls as the one-argument overload.
     */
    public void setStatusBar(int colorId,int a) {
        StatusBarUtil.setColor(this, getResources().getColor(colorId), 0);
        StatusBarUtil.setLightMode(this);
    }


    /**
     * 申请权限
     */
    private void initPermissionRequest() {


        // Matches on getLocalClassName, so any activity whose name contains StartUpAfterActivity
        // asks; the runtime check applies only from API 23 (M), because older versions grant
        // permissions at install.
        if (getLocalClassName().contains("StartUpAfterActivity")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                    && getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back through onRequestPermissionsResult with
                // READ_PHONE_STATE_REQUEST_CODE.
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
            }

        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 照片网格通过所在页面申请权限，结果交回给申请的网格；空结果是被系统取消的申请（如上一申请未完）
        if (grantResults.length > 0) {
            // Starting from the decor view means every widget in the window is searched.
            handOnPermissionsResult(getWindow().getDecorView(), requestCode, permissions, grantResults);
        }
    }

    /**
     * Depth-first walk: a matching grid widget gets the result and its children are not visited,
     * while any other ViewGroup passes the result to each child in order. Several matching widgets
     * all receive the same requestCode, so telling their own requests apart is left to them.
     */
    private void handOnPermissionsResult(View view, int requestCode, String[] permissions, int[] grantResults) {
        if (view instanceof AddWaterMarkImageGridView) {
            ((AddWaterMarkImageGridView) view).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (view instanceof AddImageGridLastButton) {
            ((AddImageGridLastButton) view).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                handOnPermissionsResult(((ViewGroup) view).getChildAt(i), requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mToServiceReceiver);
    }

    private void initBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name with wjapp_backapp appended, the same string onReceive
        // compares against.
        intentFilter.addAction(getPackageName() + "wjapp_backapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mToServiceReceiver, intentFilter);
    }

    //关闭未关闭的窗口
    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an activity whose class name contains FreeApplyWebViewActivity finishes; other
            // pages ignore the broadcast.
            if ((getPackageName() + "wjapp_backapp").equals(intent.getAction())) {
                if (getLocalClassName().contains("FreeApplyWebViewActivity")){
                    finish();
                }

            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // The MobclickAgent session calls run for every page; page-level tracking runs only with a
        // non-empty page id.
        MobclickAgent.onResume(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
            // eventData goes out with the page end, pairing each onPageStart from onResume with an
            // end here.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }

    }


}
