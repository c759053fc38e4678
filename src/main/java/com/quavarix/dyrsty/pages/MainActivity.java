/*
 * Hosts the four-tab home screen, where a CustomViewPager of four fragments and a RadioGroup keep
 * each other in step through their listeners. At creation it starts updates from the application's
 * LocationService, stores each usable fix, looks up a city id and logs an analytics event. Intents
 * carrying PAGE_POS and PAGE_SUB_POS, at creation or through onNewIntent, pick a tab and, for the
 * work-form tab, a sub-page. On each resume it may show an update dialog and starts NettyService
 * with the stored login data. The fragments array is shared by the adapter, tab clicks, back
 * handling and activity results.
 */
package com.quavarix.dyrsty.pages;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.haopinjia.base.common.baiduMap.LocationBean;
import com.haopinjia.base.common.baiduMap.LocationService;
import com.haopinjia.base.common.pages.shortcutbadger.ShortcutBadger;
import com.haopinjia.base.common.utils.ActivityUtil;
import com.haopinjia.base.common.utils.DensityUtil;
import com.haopinjia.base.common.utils.JLog;
import com.haopinjia.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.quavarix.dyrsty.JApplication;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.AppInfo;
import com.quavarix.dyrsty.bean.LoginResult;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.ImeiUtils;
import com.quavarix.dyrsty.pages.message.TabMessageTypeFragment;
import com.quavarix.dyrsty.pages.task.TabTaskFragment;
import com.quavarix.dyrsty.pages.workbench.TabWorkbenchFragment;
import com.quavarix.dyrsty.pages.workform.TabWorkformFragment;
import com.lorlaren.im.lib.chat.NettyService;
import com.quavarix.dyrsty.utils.Constants;
import com.quavarix.dyrsty.utils.sputil.AppInfoSPUtil;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.utils.sputil.LoginUtil;
import com.quavarix.dyrsty.widget.CustomViewPager;
import com.quavarix.dyrsty.widget.WJDialogView;

import java.util.List;

public class MainActivity extends AppBaseActivity {

  /**
   * Intent extra keys read by onCreate and onNewIntent; a missing key defaults to 0, the first tab
   * and first sub-page.
   */
  public static final String PAGE_POS = "page_pos";
  public static final String PAGE_SUB_POS = "page_sub_pos";
  private RadioGroup rgTab;
  private CustomViewPager vpContainer;
  private FragmentPagerAdapter pagerAdapter;
  private RadioButton rb_1;
  private RadioButton rb_2;
  private RadioButton rb_3;
  private RadioButton rb_4;
  /**
   * Tab fragments in pager order; the array index is the ViewPager position, and onPageSelected
   * relies on rgTab children being in the same order.
   */
  private Fragment[] fragments;
  /**
   * Comes from the application object; this activity only registers its listener on it and starts
   * and stops it.
   */
  private LocationService locationService;
  /**
   * Unread count label on the tab bar, driven only by setUnReadNum.
   */
  private TextView tv_num;

  /**
   * 定位SDK监听函数
   */
  private BDLocationListener mListener = new BDLocationListener() {

    @Override
    public void onReceiveLocation(BDLocation location) {
      JLog.e("Locate message", String.valueOf(location));
      // Null fixes and fixes whose type code is 167 are ignored, so nothing is saved or reported
      // for them.
      if (location != null && location.getLocType() != 167) {
        LocationBean locationBean = new LocationBean();
        locationBean.setTime(location.getTime());
        locationBean.setLatitude(String.valueOf(location.getLatitude()));
        locationBean.setLontitude(String.valueOf(location.getLongitude()));
        locationBean.setCity(location.getCity());
        locationBean.setCityCode(location.getCityCode());
        locationBean.setCountry(location.getCountry());
        locationBean.setCountryCode(location.getCountryCode());
        locationBean.setDistrict(location.getDistrict());
        locationBean.setAddr(location.getAddrStr());
        locationBean.setProvince(location.getProvince());
        locationBean.setStreet(location.getStreet());
        locationBean.setDescribe(location.getLocationDescribe());
        // The whole fix is stored every time, even when the city is unknown, so stored coordinates
        // are always the newest usable ones.
        LocationSPUtil.saveLocation(MainActivity.this, locationBean);
        // The city id lookup and the analytics event both need a city; a fix with coordinates but
        // no city stops after saving. The event's page id comes from getPageId, which returns null
        // here.
        if (locationBean.getCity() != null) {
          GeneralServiceBiz.getInstance(MainActivity.this.getApplicationContext())
              .getCityIdBtBaiduCode(location.getCityCode());
          AnalyEventMap eventMap = new AnalyEventMap();
          eventMap.put("longitude", locationBean.getLontitude());
          eventMap.put("latitude", locationBean.getLatitude());
          AnalyzeAgent.getInstance().onCustomEvent("__sys_app_location", getPageId(), eventMap);
        }
      }
    }

  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // initView must run before jumpPage, because jumpPage uses vpContainer and fragments, which
    // are set only in initView.
    initLocationservice();
    initView();
    Bundle bundle = getIntent().getExtras();
    // A launch without extras stays on the pager's default first tab.
    if (bundle != null) {
      jumpPage(bundle.getInt(PAGE_POS, 0), bundle.getInt(PAGE_SUB_POS, 0));
    }
  }

  /**
   * Starts NettyService only when a login result is stored, passing its token, IM uuid, app key
   * and a device id as extras; with no login nothing starts. It runs from onResume and
   * onNewIntent, so a running service receives a new start command each time.
   */
  private void StarImService() {

    LoginResult loginResult = LoginUtil.getLoginResult(this);
    if (loginResult != null) {
      Intent intent = new Intent(getApplicationContext(), NettyService.class);
      intent.putExtra("im_token", loginResult.getToken());
      intent.putExtra("im_uuid", loginResult.getImuuid());
      intent.putExtra("im_app_key", loginResult.getApp_key());
      intent.putExtra("device_uuid", ImeiUtils.getImeiAndSystem());
      startService(intent);
    }
  }

  /**
   * Returns true when any running service's class name equals the argument, so despite the
   * parameter name it compares full class names, not package names.
   */
  private boolean isServiceRunning(String packageName) {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(Integer.MAX_VALUE);
    for (ActivityManager.RunningServiceInfo serviceInfo : info) {
      if (packageName.equals(serviceInfo.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * From API 19, IMMERSIVE_STICKY is added so an edge swipe shows the bars only briefly; below 19
   * only the hide flags are set, and the bars come back on user interaction.
   */
  public void hideBottomUIMenu() {
    if (Build.VERSION.SDK_INT < 19) { // lower api
      View v = this.getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      View decorView = getWindow().getDecorView();
      // Hide the navigation and status bars.
      int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      decorView.setSystemUiVisibility(uiOptions);
    }
  }

  /**
   * Setting SYSTEM_UI_FLAG_VISIBLE clears every hide and immersive flag that hideBottomUIMenu set;
   * both branches do the same thing.
   */
  public void showBottomUIMenu() {
    if (Build.VERSION.SDK_INT < 19) { // lower api
      View v = this.getWindow().getDecorView();
      v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    } else if (Build.VERSION.SDK_INT >= 19) {
      //for new api versions.
      View decorView = getWindow().getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
  }


  /**
   * For example, (2, 1) opens the work-form tab and asks it for sub-page 1.
   */
  public static void startActivity(Context context, int page_pos, int page_sub_pos) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra(PAGE_POS, page_pos);
    intent.putExtra(PAGE_SUB_POS, page_sub_pos);
    context.startActivity(intent);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The chat service is stopped before the page jump and started again by StarImService, so it
    // restarts with whatever login is stored now.
    Intent launchIntent = new Intent(getApplicationContext(), NettyService.class);
    stopService(launchIntent);
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      jumpPage(bundle.getInt(PAGE_POS, 0), bundle.getInt(PAGE_SUB_POS, 0));
    }
    StarImService();
  }

  /**
   * The pager moves first; only an index inside the array then reaches a fragment, and only
   * TabWorkformFragment receives page_sub_pos, so other tabs ignore it.
   */
  public void jumpPage(int page_pos, int page_sub_pos) {
    vpContainer.setCurrentItem(page_pos);
    if (page_pos >= 0 && page_pos < fragments.length) {
      Fragment fragment = fragments[page_pos];
      if (fragment instanceof TabWorkformFragment) {
        TabWorkformFragment f = (TabWorkformFragment) fragment;
        f.setCurrentItem(page_sub_pos);
      }
    }


  }

  private void initView() {
    tv_num = (TextView) findViewById(R.id.tv_num);
    vpContainer = (CustomViewPager) findViewById(R.id.vp_container);
    // With a limit of 2, from tab 0 pages 0 to 2 stay created and tab 3 may be destroyed; from tab
    // 1 or 2 all four stay created.
    vpContainer.setOffscreenPageLimit(2);
    rb_1 = (RadioButton) findViewById(R.id.rb_1);
    rb_2 = (RadioButton) findViewById(R.id.rb_2);
    rb_3 = (RadioButton) findViewById(R.id.rb_3);
    rb_4 = (RadioButton) findViewById(R.id.rb_4);
    // Icons are 20dp square in pixels; setCompoundDrawables uses the bounds as given, so each
    // bound must be set first or the icon draws at zero size.
    int pxSize = DensityUtil.dp2px(this, 20);
    Drawable mDrawable1 = getResources().getDrawable(R.drawable.selector_home_tab1);
    mDrawable1.setBounds(0, 0, pxSize, pxSize);
    rb_1.setCompoundDrawables(null, mDrawable1, null, null);
    Drawable mDrawable2 = getResources().getDrawable(R.drawable.selector_home_tab2);
    mDrawable2.setBounds(0, 0, pxSize, pxSize);
    rb_2.setCompoundDrawables(null, mDrawable2, null, null);
    Drawable mDrawable3 = getResources().getDrawable(R.drawable.selector_home_tab3);
    mDrawable3.setBounds(0, 0, pxSize, pxSize);
    rb_3.setCompoundDrawables(null, mDrawable3, null, null);
    Drawable mDrawable4 = getResources().getDrawable(R.drawable.selector_home_tab4);
    mDrawable4.setBounds(0, 0, pxSize, pxSize);
    rb_4.setCompoundDrawables(null, mDrawable4, null, null);
    // This order fixes positions 0 to 3 used by the radio buttons, jumpPage, the click handlers
    // and the RadioGroup mapping.
    fragments = new Fragment[]{new TabMessageTypeFragment(), new TabTaskFragment(),
        new TabWorkformFragment(), new TabWorkbenchFragment()};
    // getItem hands out the existing instances instead of new ones, so the pager and fragments
    // share objects; POSITION_NONE marks every page as moved on notifyDataSetChanged, so all pages
    // are set up again.
    pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments[position];
      }

      @Override
      public int getCount() {
        return fragments.length;
      }

      @Override
      public int getItemPosition(Object object) {
        return POSITION_NONE;
      }
    };
    vpContainer.setAdapter(pagerAdapter);
    pagerAdapter.notifyDataSetChanged();
    vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Checks the radio child at the same index after a swipe or a programmatic change; this
        // fires onCheckedChanged, which asks the pager for the page already shown.
        MainActivity.this.rgTab.check(MainActivity.this.rgTab.getChildAt(position).getId());
        // Each position from 0 to 3 calls setNoScroll(true); any other position leaves the setting
        // unchanged.
        if (position == 0) {//消息

          MainActivity.this.vpContainer.setNoScroll(true);
        } else if (position == 1) {

          MainActivity.this.vpContainer.setNoScroll(true);
        } else if (position == 2) {

          MainActivity.this.vpContainer.setNoScroll(true);
        } else if (position == 3) {

          MainActivity.this.vpContainer.setNoScroll(true);
        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
    // Clicking the first tab while it is already shown refreshes the message list; from another
    // tab the click only changes the page through the RadioGroup. rb_2 has no such handler.
    rb_1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (vpContainer.getCurrentItem() == 0) {
          Fragment fm = fragments[vpContainer.getCurrentItem()];
          if (fm != null && fm instanceof TabMessageTypeFragment) {
            ((TabMessageTypeFragment) fm).refreshData();
          }
        }
      }
    });
    // Same re-click refresh for the work-form tab at position 2.
    rb_3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (vpContainer.getCurrentItem() == 2) {
          Fragment fm = fragments[vpContainer.getCurrentItem()];
          if (fm != null && fm instanceof TabWorkformFragment) {
            ((TabWorkformFragment) fm).refreshData();
          }
        }
      }
    });
    // Same re-click refresh for the workbench tab at position 3.
    rb_4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (vpContainer.getCurrentItem() == 3) {
          Fragment fm = fragments[vpContainer.getCurrentItem()];
          if (fm != null && fm instanceof TabWorkbenchFragment) {
            ((TabWorkbenchFragment) fm).refreshData();
          }
        }
      }
    });

    rgTab = (RadioGroup) findViewById(R.id.rg_tab);
    // Maps each radio id to its pager position; any id outside rb_1 to rb_4 leaves the page
    // unchanged.
    rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.rb_1:
            vpContainer.setCurrentItem(0);
            break;
          case R.id.rb_2:
            vpContainer.setCurrentItem(1);
            break;
          case R.id.rb_3:
            vpContainer.setCurrentItem(2);
            break;
          case R.id.rb_4:
            vpContainer.setCurrentItem(3);
            break;
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results are passed on only while the work-form tab is shown; on other tabs only super
    // handles them.
    Fragment fm = fragments[vpContainer.getCurrentItem()];
    if (fm != null && fm instanceof TabWorkformFragment) {
      fm.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // On the work-form tab the fragment decides: true lets normal back handling run, false keeps
    // the activity. On any other tab the device home screen opens and this activity stays alive in
    // the background.
    Fragment fm = fragments[vpContainer.getCurrentItem()];
    if (fm != null && fm instanceof TabWorkformFragment) {

      if (((TabWorkformFragment) fm).onFragmentBackPressed()) {
        super.onBackPressed();
      }
    } else {
      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
    }
  }

  @Override
  public String getPageId() {
    return null;
  }

  private void initLocationservice() {
    // The listener added here is removed again in onDestroy.
    locationService = JApplication.getInstance().locationService;
    locationService.registerListener(mListener);
    locationService.setLocationOption(locationService.getDefaultLocationClientOption());
    // Both fine and coarse location are needed to start. On API 23 and up a missing one triggers a
    // request, and the start waits for onRequestPermissionsResult; below 23 nothing starts and
    // nothing is requested.
    if (ActivityUtil
        .hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        && ActivityUtil.hasPermission(getApplicationContext(),
        Manifest.permission.ACCESS_COARSE_LOCATION)) {
      locationService.start();

    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.REQUEST_LOCATION_PERMISSION);
        return;
      }
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Starts only when this request code returns exactly two results and both are granted; a
    // denial, a cancelled request with empty results, or any other request code shows the
    // no-permission toast.
    if (requestCode == Constants.REQUEST_LOCATION_PERMISSION && grantResults != null && grantResults.length == 2 &&
        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
      locationService.start();
    } else {
      ToastView.showAutoDismiss(getApplicationContext(),
          getString(R.string.no_location_permission));
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the shared service and removes this listener before super, so later fixes no longer
    // reach this activity.
    locationService.stop();
    locationService.unregisterListener(mListener); //注销掉监听
    super.onDestroy();
  }

  /**
   * Hides the label for 0 and caps its text at 99+, so 7 shows "7" and 150 shows "99+"; negative
   * values are shown as they are. The launcher badge always gets the raw count.
   */
  public void setUnReadNum(int unReadNum) {
    if (unReadNum == 0) {
      tv_num.setVisibility(View.GONE);
    } else {
      tv_num.setVisibility(View.VISIBLE);
      tv_num.setText(unReadNum > 99 ? "99+" : "" + unReadNum);
    }
    ShortcutBadger.applyCount(this, unReadNum);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The update dialog opens on every resume while AppInfoSPUtil.isLatestVersion returns true;
    // the chat service start follows either way.
    if (AppInfoSPUtil.isLatestVersion(this)) {
      showUpdateDialog();
    }
    StarImService();

  }

  /**
   * Uses the stored AppInfo download URL when it is present and not empty, otherwise the built-in
   * default. The left button opens that URL in a browser, and the dialog's key callback finishes
   * the activity.
   */
  private void showUpdateDialog() {
    String url = "https://app.example/download/app-release.apk";

    AppInfo appInfo = AppInfoSPUtil.getAppInfo(getApplicationContext());
    if (appInfo != null && !TextUtils.isEmpty(appInfo.getApp_url())) {
      url = appInfo.getApp_url();
    }

    WJDialogView wjDialogView = new WJDialogView(this);
    wjDialogView
        .show("您需要更新到最新版本才能使用", "新功能新体验，赶快更新吧！", "立即更新");

    // url is reassigned above, so it is not effectively final and cannot be captured by the
    // anonymous listener; this copy can.
    final String finalUrl = url;
    wjDialogView.setOnClickDialogLeftBtnListener(
        new WJDialogView.OnClickDialogLeftBtnListener() {
          @Override
          public void clickbtn() {
            openBrowser(finalUrl);
          }

          @Override
          public void keyListener() {
            finish();
          }
        });
  }

  private void openBrowser(String url) {

    if (TextUtils.isEmpty(url) || url.startsWith("file://")) {
      Toast.makeText(MainActivity.this,
          url + " 该链接无法使用浏览器打开。",
          Toast.LENGTH_SHORT).show();
    } else {

      // 调系统浏览器
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      startActivity(intent);
      this.finish();

    }
  }

}
