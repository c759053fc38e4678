/*
 * Runs once per process start to set up location, logging, analytics, push messaging with extra
 * vendor channels, and audio conversion. In the main process only, initApp requests config, app
 * info, the user and the company info. The user response updates the IM host and port in Const,
 * saves the user, and calls getTagList, which caches four company lists keyed by company id. The
 * instance is also its own activity lifecycle callback: it counts started activities so the
 * analytics agent reports app start when the first becomes visible and app end when the last
 * stops.
 */
package com.quavarix.dyrsty;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.request.target.ViewTarget;
import com.haopinjia.base.common.baiduMap.LocationService;
import com.haopinjia.base.common.pages.shortcutbadger.ShortcutBadger;
import com.haopinjia.base.common.utils.AppUtils;
import com.haopinjia.base.common.utils.ChannelUtil;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.utils.JsonConverter;
import com.haopinjia.base.common.utils.ProgressDialogUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.AnalyzelibConfiguration;
import com.lorlaren.analyticslib.GenerateAnalyzeData;
import com.lorlaren.im.lib.chat.Const;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.CompanyInfo;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.PushBean;
import com.quavarix.dyrsty.bean.User;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.net.UserLoginBiz;
import com.quavarix.dyrsty.service.CompanyInfoData;
import com.quavarix.dyrsty.utils.ModularJumpUtil;
import com.quavarix.dyrsty.utils.RunTimeConstant;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.CompanyInfoSpUtils;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;

import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import rx.Observer;

public class JApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts activities between onActivityStarted and onActivityStopped. Its 0→1 and 1→0
     * transitions drive the analytics start and end calls.
     */
    private int count = 0;
    /**
     * Activities created minus activities destroyed.
     */
    private int activityCount = 0;
    /**
     * Both statics are null until onCreate assigns them, which also makes getInstance return null
     * before then.
     */
    public static Context applicationContext;
    private static JApplication instance;
    /**
     * Public, and created once in onCreate before SDKInitializer.initialize runs.
     */
    public LocationService locationService;




    @Override
    public void onCreate() {
        super.onCreate();

        // Glide stores its request under this view tag id instead of the default view tag. The id
        // has to be set before any Glide load into a view.
        ViewTarget.setTagId(R.id.glide_tag);
        this.applicationContext = this;
        instance = this;
        MultiDex.install(this);
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        // 在使用 SDK 各组件之前初始化 context 信息
        SDKInitializer.initialize(this);

        // Called before the Umeng and analytics setup below, which read RunTimeConstant values.
        RunTimeConstant.init(this);
        JLog.init(this);
        initUmeng();
        // Push and analytics setup runs in every process, push sub-processes included, while
        // initApp below is skipped there.
        initUmengPush();
        initImageLoader();
        initAnalyze();
        registerActivityLifecycleCallbacks(this);
        //推送相关的子进程中不做初始化
        if (!AppUtils.getCurrentProcessName(this).endsWith(":channel")
                && !AppUtils.getCurrentProcessName(this).endsWith(":remote")) {
            // A process whose name ends in :channel or :remote gets SDK setup but none of the
            // network fetches.
            initApp();
        }
        // Loading happens through a callback whose success and failure bodies are both empty, so
        // the outcome is ignored here.
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception error) {
            }
        });
    }

    /**
     * Starts independent asynchronous requests. The user and company callbacks do not depend on
     * each other's order of arrival.
     */
    private void initApp() {

        GeneralServiceBiz.getInstance(this).getConfigList(null);
        GeneralServiceBiz.getInstance(this).fetchAppInfo();

        UserLoginBiz.getInstance(getApplicationContext()).getUserInfo(new RequestParams(), new Observer<BaseResponse<User>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<User> userInfoBaseResponse) {
                // "1000" marks success; any other code, or onError, leaves the stored user and
                // Const untouched.
                if ("1000".equals(userInfoBaseResponse.getCode())) {
                    try {
                        // im_host 格式为 host:port
                        if (!TextUtils.isEmpty(userInfoBaseResponse.getData().getIm_host())) {
                            // "h:9000" splits into ["h","9000"], giving HOST "h" and TCP_PORT
                            // 9000. For "h:1:2" the port is 1. With no colon, HOST is already set
                            // when strings[1] throws, so the port keeps its old value. A
                            // non-numeric port throws in parseInt, and both exceptions are
                            // swallowed, so the user is still saved.
                            String[] strings = userInfoBaseResponse.getData().getIm_host().split("[:]", 1000);
                            Const.HOST = strings[0];
                            Const.TCP_PORT = Integer.parseInt(strings[1]);
                        }
                    } catch (Exception e) {

                    }
                    // Saved before getTagList, so the stored user does not depend on the list
                    // requests.
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfoBaseResponse.getData());
                    User user = userInfoBaseResponse.getData();
                    getTagList(user);
                }
            }
        });
        GeneralServiceBiz.getInstance(getApplicationContext()).getCompanyInfo(new Observer<BaseResponse<CompanyInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<CompanyInfo> responnse) {
                // Company info is stored only when the code is "1000" and the data is non-null.
                if ("1000".equals(responnse.getCode())) {
                    if (responnse.getData() != null) {
                        LoginUtil.saveCompanyInfo(getApplicationContext(), responnse.getData());
                    }
                }
            }
        });
    }


    /**
     * Fetches nothing without a user and a login company id. Each list is saved under the id plus
     * a suffix, so id "12" stores follow tags under "12follow_tag" and different companies never
     * share a key.
     */
    private void getTagList(User data) {
        if (data == null || TextUtils.isEmpty(data.getLogin_company_id())) {
            return;
        }
        // Final so that the four anonymous listeners can capture it.
        final String company_id = data.getLogin_company_id();
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueFollowTagList(new CompanyInfoData.OnGetFollowTagListListener() {


            @Override
            public void followTag(List<Item> list) {
                CompanyInfoSpUtils.saveFollwTagList(getApplicationContext(), company_id + "follow_tag", list);
            }
        });
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueSourceList(new CompanyInfoData.OnGetClueSourceListListener() {

            @Override
            public void clueSource(List<Item> list) {
                CompanyInfoSpUtils.saveClueSourceTagList(getApplicationContext(), company_id + "clue_source", list);
            }
        });
        GeneralServiceBiz.getInstance(getApplicationContext()).getClueFollowTypeList(new CompanyInfoData.OnGetFollowTypeListListener() {

            @Override
            public void followType(List<Item> list) {
                CompanyInfoSpUtils.saveFollowTypeList(getApplicationContext(), company_id + "follow_type", list);
            }
        });

        GeneralServiceBiz.getInstance(getApplicationContext()).getClueConfigList(new CompanyInfoData.OnGetClueConfigListListener() {


            @Override
            public void clueConfig(List<Item> list) {

                CompanyInfoSpUtils.saveClueConfigList(getApplicationContext(), company_id + "clue_config", list);

            }
        });

    }


    /**
     * getUserId reads LoginUtil on every call, so the analytics agent gets the current login
     * rather than a value captured at init.
     */
    private void initAnalyze() {
        AnalyzelibConfiguration analyzeConfig = new AnalyzelibConfiguration.Builder(this)
                .channel(ChannelUtil.getChannel(this))
                .app_id(RunTimeConstant.APP_ID_4_ANALYZE)
                .debugEnable(false)
                .build();
        AnalyzeAgent.getInstance().init(analyzeConfig, new GenerateAnalyzeData.OnSendEventDataListenr() {
            @Override
            public String getUserId() {
                return LoginUtil.getBaseUserId(getApplicationContext());
            }
        });
    }


    public static JApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files when the base context is attached, which happens before
        // onCreate and before classes from those files are loaded.
        MultiDex.install(this);
    }

    private void initUmeng() {
        MobclickAgent.setDebugMode(false);
    }

    private void initUmengPush() {
        // Initialises the SDK with the app id and channel before PushAgent is configured and
        // registered below.
        UMConfigure.init(this, RunTimeConstant.UMENG_APPID, ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");  //initSdk
        PushAgent instance = PushAgent.getInstance(this);
        // The resource package differs from BuildConfig.APPLICATION_ID, so the push SDK is told
        // where the R resources live.
        instance.setResourcePackageName("com.quavarix.dyrsty");
        instance.setNotificationPlaySound(1);
        instance.setNotificationPlaySound(0);
        instance.setNotificationPlayLights(0);
        instance.setNotificationPlayVibrate(0);

        // Sets the launcher badge to the stored unread count plus one, so a stored 3 shows as 4.
        // The stored count is only read here.
        instance.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                //当收到推送消息时，未读+1
                ShortcutBadger.applyCount(context, AppInfoSPUtil.getUnReadNum(context) + 1);
                return super.getNotification(context, uMessage);
            }
        });

        instance.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                try {
                    PushBean bean = JsonConverter.parseObjectFromJsonString(uMessage.custom, PushBean.class);
                    ModularJumpUtil.modularJump(context,bean.getUrl());
                } catch (Exception e) {
                    Log.e("applycount error", e.toString());
                }
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
                super.dismissNotification(context, uMessage);
            }
        });
        // On success the device token is saved locally and sent through uploadUserPush; a failure
        // is only logged.
        instance.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("pushtoken", "onSuccess: " + s);
                AppInfoSPUtil.saveDeviceToken(applicationContext, s);
                GeneralServiceBiz.getInstance(JApplication.instance).uploadUserPush(s);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("pushtoken failed", s + ",,  " + s1);
            }
        });

        //华为、小米通道
        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }


    /**
     * Reads the boolean meta-data DEBUG from the manifest. A missing key, missing meta-data or
     * failed package lookup all give false.
     */
    private boolean isDebugMode() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo != null && appInfo.metaData != null) {
            String debugMode = appInfo.metaData.getBoolean("DEBUG") + "";
            return Boolean.valueOf(debugMode);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int activityNum = activityCount;
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Going from one activity to the next starts the new one before stopping the old one, so
        // count goes 1→2→1 and no end/start pair is reported.
        if (count == 0) {
            AnalyzeAgent.getInstance().onAppStart();
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last visible activity stops, count goes from 1 to 0 and app end is reported.
        count--;
        if (count == 0) {
            AnalyzeAgent.getInstance().onAppEnd();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        int activityNum = activityCount;
    }


    private void initImageLoader() {
    }
}
