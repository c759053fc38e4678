/*
 * Shows a Baidu map centred on the device's position, draws nearby sites fetched from the server
 * as custom markers, and lets the user pick one. onCreate reads the "flag" extra, then initMapView
 * starts a location client that reports every 1000 ms. The first fix that carries a city centres
 * the map and triggers the first site request. Later, dragging the map centre more than 1500 m
 * away from the last request point triggers a new one. Results pass through addDrowSite into
 * setMarka, which builds one marker per site. Tapping a marker posts a SiteSelectEvent and closes
 * the screen, unless flag is "page_all_site".
 */
package com.quavarix.dyrsty.pages.site;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.haopinjia.base.common.widget.HeadView;
import com.haopinjia.base.common.widget.ToastView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.login.LoginActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class SiteMapActivity extends AppBaseActivity {

    /**
     * Passes flag as the "flag" extra: "page_all_site" makes the markers view-only, and any other
     * value, null included, makes a marker tap return that site.
     */
    public static void startActivity(Context mContext, String flag) {
        Intent intent = new Intent(mContext, SiteMapActivity.class);
        intent.putExtra("flag", flag);
        mContext.startActivity(intent);

    }


    private String flag;
    /**
     * Centre point of the last site request; the location listener, the touch listener and
     * getSiteListData all read or write it.
     */
    private LatLng currentLatLng;
    /**
     * Radius in metres, used both as the drag threshold in touchListener and as the "distance"
     * request parameter.
     */
    private static final int DISTANCE = 1500;
    private RequestParams requestParams;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    // 定位
    LocationClient mLocationClient = null;
    BitmapDescriptor mCurrentMarker = null;
    /**
     * Cleared after the first fix that has a city, so later 1 s updates only move the location dot
     * and don't re-centre the map or refetch.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private String mCurrentCity;
    // 我的位置坐标
    LatLng mLoactionLatLng;
    Point mCenterPoint = null;

    double mLatitude;
    double mLongtitude;
    // 搜索模块
    GeoCoder mGeoCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_map);
        initParam();
        initHeadView();
        initMapView();


    }

    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        // Without extras flag stays null, which is not "page_all_site", so marker taps still
        // select.
        if (bundle != null) {
            flag = bundle.getString("flag");
        }
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("工地地图");
        headView.setLeftBtn(R.mipmap.arrow_left,
                new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    /**
     * 百度地图的初始化
     */
    private void initMapView() {
        //只会获取默认的坐标，并不会知道具体的详细位置
        mMapView = findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Starts at zoom 15 and limits the user to levels 15 through 18.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap.setMapStatus(u);
        mBaiduMap.setMaxAndMinZoomLevel(18, 15);
        mBaiduMap.setOnMapTouchListener(touchListener);
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        //初次定位的时候的位置
        mLoactionLatLng = mBaiduMap.getMapStatus().target;
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates match what the Baidu map and DistanceUtil work in; setScanSpan(1000)
        // asks for a repeated fix every second, each one arriving in onReceiveLocation.
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // 注册定位监听
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();
        // 创建GeoCoder
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!"page_all_site".equals(flag)) {

                    // Reads the bundle that setMarka attached to the marker, so this expects
                    // markers created by setMarka rather than by turnBack.
                    ProjectInfoBean bean = (ProjectInfoBean) marker.getExtraInfo().get("info");
                    Boolean isNear = marker.getExtraInfo().getBoolean("isNear", false);
                    SiteSelectEvent siteSelectEvent = new SiteSelectEvent(bean, isNear, flag);
                    EventBus.getDefault().post(siteSelectEvent);
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Replaces every overlay with one marker per site and flags only index 0 as isNear, so the
     * server's ordering decides which site is tagged; for example, 3 sites give true, false,
     * false. A null or empty list keeps the old markers and only shows a toast.
     */
    private void addDrowSite(List<ProjectInfoBean> projectInfoBeans) {
        if (projectInfoBeans != null && projectInfoBeans.size() > 0) {
            mBaiduMap.clear();
            for (int i = 0; i < projectInfoBeans.size(); i++) {
                setMarka(new LatLng(projectInfoBeans.get(i).getLatitude(), projectInfoBeans.get(i).getLongitude()), projectInfoBeans.get(i), i == 0 ? true : false);
            }
        } else {
            ToastView.showAutoDismiss(SiteMapActivity.this, "附近没有工地");
        }
    }

    /**
     * Builds a marker icon by inflating view_map_mark, filling in the name, colour and tag, and
     * then rendering that view to a bitmap.
     */
    private void setMarka(LatLng latLng, ProjectInfoBean projectInfoBean, boolean isNear) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", projectInfoBean);
        bundle.putBoolean("isNear", isNear);
        View inflate = View.inflate(getApplicationContext(), R.layout.view_map_mark, null);
        TextView tv_name = inflate.findViewById(R.id.tv_name);
        TextView tv_workbench_site_tag = inflate.findViewById(R.id.tv_workbench_site_tag);
        View view_point = inflate.findViewById(R.id.view_point);
        int status = projectInfoBean.getStatus();
        // Status 1 or 10 is gray, 20 blue, 40 red, and 30 or 100 green; any other value keeps the
        // layout's own dot background.
        if (status == 10 || status == 1) {
            view_point.setBackgroundResource(R.drawable.shape_gray_dot);
        } else if (status == 20) {
            view_point.setBackgroundResource(R.drawable.shape_bule_dot);
        } else if (status == 40) {
            view_point.setBackgroundResource(R.drawable.shape_red_dot);
        } else if (status == 30 || status == 100) {
            view_point.setBackgroundResource(R.drawable.shape_green_dot);
        }
        tv_name.setText(projectInfoBean.getName());
        // The tag is only ever made visible here, so a non-near marker shows whatever visibility
        // the layout declares.
        if (isNear) {
            tv_workbench_site_tag.setVisibility(View.VISIBLE);
        }
        // fromView snapshots the view as it stands now, so all text, colour and visibility changes
        // must come before this line.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(inflate);
        MarkerOptions options = new MarkerOptions().position(latLng).extraInfo(bundle).icon(descriptor);
        mBaiduMap.addOverlay(options);
    }

    // 地图触摸监听 滑动离我当前位置 超过一定距离，地图中心为最小距离，请求工地
    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

        @Override
        public void onTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                // On finger lift, measures from the map centre to the last request point. A 2000 m
                // drag exceeds 1500, so the centre becomes the new request point and sites are
                // fetched. An 800 m drag fetches nothing, and the next drag is again measured from
                // the old point, so small drags add up.
                case MotionEvent.ACTION_UP:
                    LatLng ll = mBaiduMap.getMapStatus().target;
                    Double distance = Double.valueOf(DistanceUtil.getDistance(currentLatLng, ll));
                    if (distance > DISTANCE) {
                        currentLatLng = ll;
                        getSiteListData();
                    }
                    break;
            }
        }
    };
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is nulled in onDestroy, so callbacks that arrive after teardown are dropped
            // here.
            if (location == null || mMapView == null)
                return;
            // 更新定位图层数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // 定位的坐标和城市
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            mCurrentCity = location.getCity();
            mLoactionLatLng = new LatLng(mLatitude, mLongtitude);
            new MapStatus.Builder().target(currentLatLng)
                    .zoom(18);
            // Fixes whose city is still null are only drawn as the location dot; the map waits for
            // a fix with a resolved city before centring and fetching.
            if (isFirstLoc && location.getCity() != null) {
                // 设置地图坐标
                currentLatLng = new LatLng(mLatitude, mLongtitude);
                isFirstLoc = false;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
                mBaiduMap.animateMapStatus(update);
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentLatLng));
                getSiteListData();
            }
        }
    }

    // 地理编码结果监听
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }

        // 反地理编码结果回调
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }
    };

    /**
     * Clears all overlays, site markers included, then centres on the POI and adds a plain icon
     * marker anchored at its middle, with no extra info bundle.
     */
    public void turnBack(PoiInfo item) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);

        mBaiduMap.clear();
        //创建LatLng经纬度
        LatLng latLng = item.location;
        //移动地图中心到该位置
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(update);
        //创建MarkerOptions对象
        MarkerOptions option = new MarkerOptions().position(latLng).icon(marker).anchor(0.5f, 0.5f);
        mBaiduMap.addOverlay(option);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map view is destroyed, and the view reference is nulled
        // so any late location callback returns early.
        EventBus.getDefault().unregister(this);
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mGeoCoder.destroy();
    }


    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to the MapView, which the Baidu SDK needs in order to
        // pause and resume rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * 获取工地地图的工地信息
     */
    private void getSiteListData() {
        // Each call builds fresh parameters and always asks for page 1 with 24 items, so at most
        // 24 sites come back around currentLatLng. The same key/value pairs are then copied into
        // eventData.
        requestParams = new RequestParams();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        requestParams.put("lat", currentLatLng.latitude + "");
        requestParams.put("lng", currentLatLng.longitude + "");
        requestParams.put("distance", DISTANCE + "");
        for (String key : requestParams.keySet()) {
            eventData.put(key, requestParams.get(key));
        }
        GeneralServiceBiz.getInstance(this).getProjectMapList(requestParams, new Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ProjectInfoBean>> baseResponse) {
                // "1000" draws the returned list; "1004" shows the message and forces a return to
                // login; every other code only shows the server's description.
                if ("1000".equals(baseResponse.getCode())) {
                    addDrowSite(baseResponse.getData().getList());
                } else if ("1004".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SiteMapActivity.this);
                } else if ("1005".equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_site_map";
    }
}
