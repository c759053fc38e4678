/*
 * Runs a site check-in screen: a Baidu location client streams the device position into a map, and
 * the chosen project site is compared with that position to decide whether the check-in is normal
 * or abnormal. The first location fix triggers a reverse geocode and a request for projects within
 * 1500 m, which are drawn as custom markers. Marker taps, SiteSelectEvent and the first fix all go
 * through ChangeStatue, which stores the site, updates the site view and recolours the sign
 * button. The fields siteBean, currentLatLng and is_normal carry state between these callbacks.
 * Tapping the sign button passes the displayed site, the located address text and is_normal to
 * AddSignRecordActivity, and a SubmitSignEvent closes the screen.
 */
package com.quavarix.dyrsty.pages.workbench.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.haopinjia.base.common.baiduMap.LocationBean;
import com.haopinjia.base.common.utils.DateUtils;
import com.haopinjia.base.common.widget.HeadView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.BaseListResponseData;
import com.quavarix.dyrsty.bean.BaseResponse;
import com.quavarix.dyrsty.bean.FilterItem;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SiteSelectEvent;
import com.quavarix.dyrsty.callback.SubmitSignEvent;
import com.quavarix.dyrsty.net.GeneralServiceBiz;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.pages.site.SiteMapActivity;
import com.quavarix.dyrsty.pages.workbench.SelectProjectActivity;
import com.quavarix.dyrsty.utils.sputil.LocationSPUtil;
import com.quavarix.dyrsty.widget.ShowSelectSiteView;
import com.quavarix.dyrsty.widget.WJDialogFragmentBottomList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

/**
 * 工地签到
 */
public class SiteSignActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Interval in milliseconds between clock refreshes; runnableTime re-posts itself with this
     * delay.
     */
    private static final int TIME = 3000;
    private HeadView mHeadView;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private RequestParams params;
    private ImageView ivDown;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private TextView tvTime;
    private LinearLayout llSign, llName, ll_map;
    private ShowSelectSiteView mViewShowSite;

    private TextView tvSiteAddress;

    private TextView tvSiteName, tvSiteTag, tvDistans, tv_location, tv_error;
    /**
     * Currently selected site. It comes from the launch intent and is replaced on each
     * ChangeStatue call, so it may be null.
     */
    private ProjectInfoBean siteBean;
    private WJDialogFragmentBottomList dialogBottomList;
    private LocationClient mLocationClient;
    /**
     * Stays null until the first location fix; while it is null, ChangeStatue shows the grey "no
     * nearby site" state even when a site is selected.
     */
    private LatLng currentLatLng;
    double mLatitude;//纬度
    double mLongtitude;//经度
    private String mCurrentCity;
    /**
     * Guards the one-time work in onReceiveLocation: re-evaluating the launch site, reverse
     * geocoding and loading nearby sites.
     */
    boolean isFirstLoc = true;
    Point mCenterPoint = null;
    GeoCoder mGeoCoder = null;
    private Handler mHandler = new Handler();
    /**
     * Starts false, so signing before any distance check is recorded as abnormal.
     */
    private boolean is_normal = false;
    /**
     * Last list drawn by addDrowSite, kept so the markers can be redrawn after a reverse-geocode
     * result clears the map.
     */
    private List<ProjectInfoBean> mSiteList;

    /**
     * Runs on the main thread because ChangeStatue changes views; the event's flag is forwarded as
     * the site view's "first" flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SiteSelectEvent event){
        if(event!=null){
            ChangeStatue(event.getSiteBean(),event.isFitst());
        }
    }

    /**
     * Any SubmitSignEvent closes this screen; delivery stops after the unregister call in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSelectSite(SubmitSignEvent event){
        finish();
    }

    /**
     * Shows the site in the site view first, then classifies the check-in. It uses DistanceUtil's
     * straight-line distance in metres between the last fix and the site's coordinates, compared
     * against the site's sign radius. It is called again on the first fix because the call made
     * from findViews always happens before any position is known.
     */
    private void ChangeStatue(ProjectInfoBean siteBean, boolean fitst) {
        this.siteBean=siteBean;
        mViewShowSite.setSite(siteBean,fitst);
        if (siteBean!=null&& currentLatLng!=null){
            // A radius of 0 counts as unset and becomes 500 m; a radius of 300 stays 300.
            int distance= siteBean.getSign_radius()==0?500:siteBean.getSign_radius();
            Double AB =DistanceUtil.getDistance(currentLatLng,new LatLng(siteBean.getLatitude(),siteBean.getLongitude()));
            // Strictly greater than the radius counts as out of range, so a distance exactly equal
            // to the radius is in range. Out of range sets is_normal to false and in range sets
            // it true, and that value is passed unchanged to AddSignRecordActivity.
            if (AB>distance){
                is_normal = false;//异常打卡
                llSign.setBackgroundResource(R.drawable.shape_site_sign_orgen);
                tv_error.setVisibility(View.VISIBLE);

                String abnormalDistance;
                // Distance label: below 1000 m it is whole metres, for example 734.6 becomes
                // "735m"; above 100000 m it is ">100km"; otherwise it is kilometres with one
                // decimal.
                if (AB<1000){
                    abnormalDistance = Math.round(AB)+"m";
                }else if(AB>100000){
                    abnormalDistance = ">100km";
                }else {
                    // Tenths of a kilometre: 2345 m / 100 = 23.45, which rounds to 23, and
                    // dividing by 10 gives "2.3km".
                    double dou=Math.round(AB/100);
                    dou=dou/10;
                    abnormalDistance = dou+"km";
                }
                tv_error.setText("异常打卡"+abnormalDistance);
            }else {
                is_normal = true;
                llSign.setBackgroundResource(R.drawable.shape_site_sign_green);
                tv_error.setVisibility(View.GONE);
            }
        }else{
            // Reached when no site is selected or no fix has arrived yet; both cases show grey
            // with the "no nearby site" text and mark the check-in abnormal.
            llSign.setBackgroundResource(R.drawable.shape_site_sign_gray);
            tv_error.setVisibility(View.VISIBLE);
            is_normal = false;//异常打卡
            tv_error.setText("异常打卡（附近没有工地）");
        }
    }

    /**
     * The bean travels as a Serializable extra under "project_info", which initParams reads back.
     */
    public static void startActivity(Context context,ProjectInfoBean bean) {
        context.startActivity(new Intent(context, SiteSignActivity.class).putExtra("project_info",bean));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_sign);
        // initParams must run before findViews, because findViews calls ChangeStatue with the
        // siteBean read from the intent. EventBus registration comes last so event handlers find
        // initialised views.
        initParams();
        initHead();
        findViews();
        initMapView();
        EventBus.getDefault().register(this);
    }
    private void initParams() {
        params = new RequestParams();
        params.put("page", "1");
        params.put("page_size", "24");

        // If the activity was started without extras, siteBean stays null and the user must pick a
        // site.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            siteBean = (ProjectInfoBean) extras.getSerializable("project_info");
        }
    }

    private void findViews() {
        mViewShowSite = (ShowSelectSiteView) findViewById(R.id.view_show_site);
        ivDown = (ImageView) findViewById(R.id.iv_down);
        llSign = (LinearLayout) findViewById(R.id.ll_sign);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_error = (TextView) findViewById(R.id.tv_error);
        mMapView = (MapView) findViewById(R.id.bmapView);
        llSign.setOnClickListener(this);
        tvTime.setText(DateUtils.getNowTime("HH:mm"));
        // Opens project selection with the shown site's id as a string, or null when no site is
        // shown; the choice returns through SiteSelectEvent.
        mViewShowSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mViewShowSite.getSiteBean()!=null){
                    SelectProjectActivity.startActivity(SiteSignActivity.this,mViewShowSite.getSiteBean().getId()+"","");
                }else{
                    SelectProjectActivity.startActivity(SiteSignActivity.this,null,"");
                }
            }
        });
        // currentLatLng is still null here because location starts later in initMapView, so this
        // only shows the site in the grey state.
        if(siteBean!=null){
            ChangeStatue(siteBean,false);
        }

        // Starts the self-repeating clock update; onDestroy removes it.
        mHandler.postDelayed(runnableTime, TIME);//每隔3秒刷新一次时间
        dialogBottomList = new WJDialogFragmentBottomList();
        List<String> configItems = new ArrayList<>();
        configItems.add("当前工地");
        configItems.add("所有工地");
        configItems.add("取消");
        dialogBottomList.setConfigItems(configItems);
        // Indices follow configItems: 0 shows records for the current site, 1 passes null for all
        // sites, and 2 ("取消") only dismisses.
        dialogBottomList.setOnSelectItemListener(new WJDialogFragmentBottomList.OnSelectItemListener() {
            @Override
            public void onClick(int index) {
                switch (index){
                    case 0:
                        // siteBean may be null here if no site was ever chosen.
                        SiteSignRecordActivity.startActivity(SiteSignActivity.this,siteBean,false);
                        break;
                    case 1:
                        SiteSignRecordActivity.startActivity(SiteSignActivity.this,null,false);
                        break;
                }
                dialogBottomList.dismiss();
            }
        });
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setTitle("巡检签到");
        mHeadView.setRightTextStatue(true);
        mHeadView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightText("巡检记录", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog(mHeadView.getRightOneTextView());
            }
        });
    }

    /**
     * Reads siteBean's id without a null check, so siteBean must be set before this is called.
     */
    private ArrayList<FilterItem> initOrderData() {
        ArrayList<FilterItem> items = new ArrayList<>();
        FilterItem filterItem;
        filterItem = new FilterItem("当前工地", siteBean.getId()+"",false);
        items.add(filterItem);
        filterItem = new FilterItem("所有工地", "",false);
        items.add(filterItem);
        return items;
    }

    /**
     * Updates the clock and then schedules itself again after TIME, forming a loop that ends only
     * through removeCallbacks.
     */
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            try {
                tvTime.setText(DateUtils.getNowTime("HH:mm"));
                mHandler.postDelayed(this, TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Shows the bottom list configured in findViews; its item listener does the navigation.
     */
    private void showSelectDialog(final TextView textView) {
        dialogBottomList.show(getSupportFragmentManager(),"dialog");

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_sign){
            // With no site shown, the sign button opens project selection instead of signing.
            if(mViewShowSite.getSiteBean()==null){
                SelectProjectActivity.startActivity(this,null,"");
            }else{

                // If the location text is still empty, the fallback "未知地点" is sent as the address.
                String address = "未知地点";
                if(!TextUtils.isEmpty(tv_location.getText().toString())){
                    address = tv_location.getText().toString();
                }
                AddSignRecordActivity.startActivity(this,mViewShowSite.getSiteBean(),address,is_normal);
            }
        }
    }


    /**
     * 初始化BAIDU地图
     */
    private void initMapView() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Zoom 12 is used both here and for each fix, and disabling scroll keeps the map centred
        // on the user.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);//关闭滑动手势
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(this);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll gives coordinates in the same system as the Baidu map's LatLng, so positions can
        // be used on the map and in DistanceUtil without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // Requests a fix about every 1000 ms. Each fix re-centres the map, rewrites the address
        // text and saves the location.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        // 注册定位监听
        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
        // 初始化地理编码类
        mGeoCoder = GeoCoder.newInstance();
        // 设置地理编码结果监听
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Reads the ProjectInfoBean that setMarka stored under "info". Returning false
                // leaves the map's default marker handling in place.
                ProjectInfoBean info=(ProjectInfoBean) marker.getExtraInfo().get("info");
                Boolean fitst =marker.getExtraInfo().getBoolean("isNear",false);
                ChangeStatue(info,fitst);
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Any tap on the map opens SiteMapActivity with the "site_sign" source tag.
                SiteMapActivity.startActivity(SiteSignActivity.this,"site_sign");
            }

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
    }

    /***
     * 接收位置信息
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // mMapView is set to null in onDestroy, so fixes that arrive after destruction stop
            // here.
            if (location == null || mMapView == null)
                return;
            // 保存自己的位置
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            mCurrentCity = location.getCity();
            // Updated on every fix, but ChangeStatue runs again from here only on the first fix.
            // Later fixes only feed the next marker tap or selection event.
            currentLatLng =new LatLng(mLatitude, mLongtitude);
            LatLng ll = new LatLng(mLatitude, mLongtitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(12);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
            // The address is the address line followed by the location description, and either
            // part may be missing.
            String addreString = "";
            if(!TextUtils.isEmpty(location.getAddress().address)){
                addreString+=location.getAddress().address;
            }
            //获取位置描述信息
            if(!TextUtils.isEmpty(location.getLocationDescribe())){
                addreString+=location.getLocationDescribe();
            }
            tv_location.setText(addreString);
            // Each fix is also saved through LocationSPUtil so other screens can read the last
            // known location.
            LocationBean bean = new LocationBean();
                    bean.setTime(location.getTime());
                    bean.setLatitude(String.valueOf(location.getLatitude()));
                    bean.setLontitude(String.valueOf(location.getLongitude()));
                    bean.setCity(location.getCity());
                    bean.setCityCode(location.getCityCode());
                    bean.setCountry(location.getCountry());
                    bean.setCountryCode(location.getCountryCode());
                    bean.setDistrict(location.getDistrict());
                    bean.setAddr(location.getAddrStr());//地址名称
                    bean.setProvince(location.getProvince());
                    bean.setStreet(location.getStreet());
                    bean.setDescribe(location.getLocationDescribe());
                    LocationSPUtil.saveLocation(SiteSignActivity.this, bean);
            // The first fix is the first moment a distance can be computed, so the launch site is
            // re-evaluated here.
            if (isFirstLoc) {
                isFirstLoc = false;
                if(siteBean!=null){
                    ChangeStatue(siteBean,false);
                }
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
                mBaiduMap.animateMapStatus(u);
                // A successful reverse-geocode result clears every overlay in GeoListener. If it
                // arrives after addDrowSite has drawn markers, those markers are drawn again.
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));

                // Coordinates go to the server as decimal strings.
                getSiteListData(mLatitude+"",mLongtitude+"");
            }
        }
    }

    /**
     * 获取地址信息
     */
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A successful forward geocode result clears every overlay.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Clears the map, then redraws the cached site markers if the site list arrived before
            // this result.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                if (mSiteList != null) {
                    addDrowSite(mSiteList);
                }
            }
        }
    };

    // 地址详情，为Marker的覆盖内容
    public void turnBack(PoiInfo info) {
        // 获取覆盖的图像
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_marka);
        // Clears every overlay, so earlier site markers disappear. A single icon marker is then
        // placed at the POI, centred on it by the 0.5 anchor.
        mBaiduMap.clear(); // 清理所有的BaiDu覆盖，包括Marker等等
        LatLng ll = info.location; // 得到覆盖的经纬度
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
        // 覆盖的参数设置
        OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).anchor(0.5f, 0.5f);
        // 添加Marker覆盖
        mBaiduMap.addOverlay(oo);
    }


    // 添加Marker
    private void setMarka(LatLng ll) {
        // 设置Marker
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_marka);
        // 覆盖的参数设置
        OverlayOptions oo = new MarkerOptions().position(ll).icon(bd);
        // 添加Marker覆盖
        mBaiduMap.addOverlay(oo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock loop and event subscription are removed first so no callback touches views
        // after destruction.
        mHandler.removeCallbacks(runnableTime);
        EventBus.getDefault().unregister(this);
        // 停止定位
        mLocationClient.stop();
        // 停止图层
        mBaiduMap.setMyLocationEnabled(false);
        // 销毁地图
        mMapView.onDestroy();
        // Setting mMapView to null makes onReceiveLocation ignore any late fixes.
        mMapView = null;
        // 停止搜索
        mGeoCoder.destroy();
    }

    @Override
    protected void onResume() {
        // Forwards the activity lifecycle to MapView, which requires its onResume, onPause and
        // onDestroy calls.
        mMapView.onResume();
        super.onResume();

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    /**
     * Asks the server for the first page of up to 24 projects within 1500 m of the given point.
     * Errors and empty results leave the map unchanged.
     */
    private void getSiteListData(String lat,String lng) {

        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("page_size", "24");
        params.put("distance", "1500");//搜索附近1500米距离的工地

        GeneralServiceBiz.getInstance(getApplicationContext()).getProjectMapList(params, new Observer<BaseResponse<BaseListResponseData<ProjectInfoBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ProjectInfoBean>> response) {
                        // Only response code "1000" with a non-empty list is drawn.
                        if ("1000".equals(response.getCode())
                                && response.getData().getList() != null && response.getData().getList().size() > 0) {
                            addDrowSite(response.getData().getList());
                            // When the first returned project is the selected site, the site view
                            // gets the same "first" flag that setMarka uses for the tag on that
                            // project's marker.
                            if (siteBean != null && response.getData().getList().get(0).getId()==siteBean.getId()){
                                mViewShowSite.setSite(siteBean,true);
                            }
                        }

                    }
                }
        );

    }

    /**
     * Clears all overlays before drawing, so calling it twice does not duplicate markers. The
     * first list item gets the tagged marker.
     */
    private void addDrowSite(List<ProjectInfoBean> list) {
        mBaiduMap.clear();
        mSiteList = list;
        for (int i = 0; i < list.size(); i++) {
            // i==0 marks only the first project in the returned order.
            setMarka(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()),list.get(i),i==0);
        }
    }

    /**
     * Builds the marker from a layout view. The bundle carries the project so the marker click
     * listener can get it back.
     */
    private void setMarka(LatLng ll, ProjectInfoBean info,boolean fitst) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",info);
        View mMarkerLy = View.inflate(getApplicationContext(), R.layout.view_map_mark, null);
        TextView tvName = (TextView) mMarkerLy.findViewById(R.id.tv_name);
        TextView tv_tag=(TextView) mMarkerLy.findViewById(R.id.tv_workbench_site_tag);

        View viewDot = (View) mMarkerLy.findViewById(R.id.view_point);
        int status=info.getStatus();
        // Status 10 or 1 is grey, 20 blue, 40 red and 30 green; any other status keeps the
        // layout's default dot.
        if(status==10||status==1){
            viewDot.setBackgroundResource(R.drawable.shape_gray_dot);
        }else if(status==20){
            viewDot.setBackgroundResource(R.drawable.shape_bule_dot);
        }else if(status==40){
            viewDot.setBackgroundResource(R.drawable.shape_red_dot);
        }else if(status==30){
            viewDot.setBackgroundResource(R.drawable.shape_green_dot);
        }
        tvName.setText(info.getName());
        // The tag is shown only for the first marker; the other markers keep the layout's default
        // visibility.
        if(fitst){
            tv_tag.setVisibility(View.VISIBLE);
        }
        // The view is turned into a bitmap here, so later changes to mMarkerLy do not affect the
        // drawn marker.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(mMarkerLy);
        // 覆盖的参数设置
        OverlayOptions oo = new MarkerOptions().position(ll).extraInfo(bundle).icon(bd);
        // 添加Marker覆盖
        mBaiduMap.addOverlay(oo);
    }

    @Override
    public String getPageId() {
        return "page_patrol_sign";
    }
}
