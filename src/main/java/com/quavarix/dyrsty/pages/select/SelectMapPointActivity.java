/*
 * Lets the user pick a point on a Baidu map and reports it, with an address, through EventBus.
 * Building coordinates from the intent seed currentLatLng. Location updates arrive about once a
 * second. Only the first update that carries a city recentres the map, on the building or else on
 * the device, and starts a reverse geocode. Each finished touch then takes the map centre as
 * currentLatLng and geocodes again. GeoListener writes tvAddress and the POI coordinates, and the
 * confirm button reads this shared state, posts a SelectMapSiteEvent and finishes.
 */
package com.quavarix.dyrsty.pages.select;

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
import com.haopinjia.base.common.widget.HeadView;
import com.quavarix.dyrsty.R;
import com.quavarix.dyrsty.bean.ProjectInfoBean;
import com.quavarix.dyrsty.callback.SelectMapSiteEvent;
import com.quavarix.dyrsty.net.RequestParams;
import com.quavarix.dyrsty.pages.AppBaseActivity;
import com.quavarix.dyrsty.widget.WJBlueButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectMapPointActivity extends AppBaseActivity {


    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;
    /**
     * Taken from mMapView in initMapView; every overlay, status and location-layer call in this
     * class goes through it.
     */
    private BaiduMap mBaiduMap;

    //声明LocationClient类
    LocationClient mLocationClient = null;

    private WJBlueButton sureBtn;

    /**
     * Holds the latest reverse-geocode text, or the not-found message; the confirm button sends
     * its current text as the address.
     */
    private TextView tvAddress;


    /**
     * Last device fix, written on every location update; used only when the first fix falls back
     * to the device position.
     */
    double mLatitude;
    double mLongtitude;

    /**
     * First POI of the latest reverse geocode; both are set to 0 on failure or an empty POI list.
     */
    double poiLatitude;
    double poiLongtitude;
    /**
     * Set from the intent extras, defaulting to 0.0 when an extra is absent.
     */
    double buildingLatitude;//工地经纬度
    double buildingLongtitude;
    //第一次定位
    boolean isFirstLoc = true;

    //地图中心点
    Point mCenterPoint = null;


    private RequestParams requestParams;


    private String flag;
    /**
     * Starts at the building coordinates. It is replaced by the first fix and by the map centre
     * after each touch-up, and the confirm button falls back to it.
     */
    private LatLng currentLatLng;//中心点近似latLng

    /**
     * If either coordinate is zero, the first location fix centres on the device instead of these
     * values; flag is passed unchanged into the posted event.
     */
    public static void startActivity(Context context, Double latitude, Double longitude, String flag) {
        Intent intent = new Intent(context, SelectMapPointActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeadView and initMapView look up views in it.
        setContentView(R.layout.activity_select_map_point);
        initHeadView();
        initMapView();// 初始化 MapView
    }

    private void initHeadView() {
        HeadView headView = (HeadView) this.findViewById(R.id.head_view);
        headView.setTitle("工地地图");
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initMapView() {
        Intent intent = getIntent();
        buildingLatitude = intent.getDoubleExtra("latitude", 0.0);
        buildingLongtitude = intent.getDoubleExtra("longitude", 0.0);
        flag = intent.getStringExtra("flag");
        // 设置初始 LatLng
        currentLatLng = new LatLng(buildingLatitude, buildingLongtitude);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        sureBtn = (WJBlueButton) findViewById(R.id.sure_btn);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // The initial zoom is 15, applied before any location arrives.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(15f);
        mBaiduMap.setMapStatus(u);
        // Each gesture that ends with ACTION_UP triggers a new reverse geocode of the map centre.
        mBaiduMap.setOnMapTouchListener(touchListener);

        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;

        //设置定位数据
        mBaiduMap.setMyLocationEnabled(true);

        //初始化LocationClient类
        mLocationClient = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll coordinates match the coordinate system the Baidu map displays, so fixes can be
        // plotted and geocoded without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        // With a 1000 ms span the client keeps delivering updates about once a second, and each
        // one refreshes the location dot.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);

        MyLocationListener myLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        // The listener is registered before start, so the first fix is not missed.
        mLocationClient.start();
        mGeoCoder = GeoCoder.newInstance();
        // Reverse-geocode results from the first fix and from touches all arrive in GeoListener.
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);


        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order is longitude, then latitude. A POI coordinate is used only when
                // it is greater than 0, so zero or negative values fall back to the map centre.
                // The POI fields are reset when a later lookup finds nothing.
                EventBus.getDefault().post(
                        new SelectMapSiteEvent(poiLongtitude > 0 ? poiLongtitude : currentLatLng.longitude,
                                poiLatitude > 0 ? poiLatitude : currentLatLng.latitude, tvAddress.getText().toString(), flag));
                // Closes the page right after posting, so the subscriber receives the chosen site
                // with this screen gone.
                finish();
            }
        });

    }

    /**
     * Clears every overlay, including any earlier marker, and then adds one marker per project in
     * list order; only index 0 gets the tag shown.
     */
    private void addDrowSite(List<ProjectInfoBean> data) {
        // 清除全部点覆盖物
        mBaiduMap.clear();
        for (int i = 0; i < data.size(); i++) {
            LatLng latLng = new LatLng(data.get(i).getLatitude(), data.get(i).getLongitude());
            setMarka(latLng, data.get(i), i == 0);
        }
    }

    /**
     * Inflates a marker layout, colours and labels it, snapshots it into a bitmap with fromView,
     * and attaches the bean under "info" as the marker's extra info.
     */
    private void setMarka(LatLng latLng, ProjectInfoBean data, boolean iSfirst) {
        //构建Marker图标
        //将info 放入构造器
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", data);
        View view = View.inflate(getApplicationContext(), R.layout.view_map_mark, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_workbench_site_tag);
        View viewPoint = view.findViewById(R.id.view_point);

        int nodeStatus = data.getStatus();
        // Status 20, 40, 10 or 1, and 30 each pick a dot drawable; any other status keeps the
        // layout's default background.
        if (nodeStatus == 20) {
            viewPoint.setBackgroundResource(R.drawable.shape_bule_dot);
        } else if (nodeStatus == 40) {
            viewPoint.setBackgroundResource(R.drawable.shape_red_dot);
        } else if (nodeStatus == 10 || nodeStatus == 1) {
            viewPoint.setBackgroundResource(R.drawable.shape_gray_dot);
        } else if (nodeStatus == 30) {
            viewPoint.setBackgroundResource(R.drawable.shape_green_dot);
        }
        tvName.setText(data.getName());
        // The view is freshly inflated each time, so markers other than the first keep the tag
        // visibility set in the layout.
        if (iSfirst) {
            tvTag.setVisibility(View.VISIBLE);
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(view);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .extraInfo(bundle)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);


    }

    /**
     * Runs on every update at the configured scan span; it always updates the location layer, but
     * recentres only once.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapview 销毁后不在处理新接收的位置

            if (location == null || mMapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Moves the device location marker on the map.
            mBaiduMap.setMyLocationData(locData);
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(currentLatLng).zoom(18.0f);
            // 第一次定位时，缩放至指定位置
            if (isFirstLoc && location.getCity() != null) {
                // Both building values must be non-zero. For example (0.0, 116.4) falls through to
                // the device position.
                if (buildingLatitude != 0.0 && buildingLongtitude != 0.0) {
                    // 直接定位到工地位置
                    currentLatLng = new LatLng(buildingLatitude, buildingLongtitude);
                    // Clearing the flag here keeps later fixes from pulling the map away from
                    // where the user has panned.
                    isFirstLoc = false;
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    mBaiduMap.animateMapStatus(msu);
                    // 反Geo搜索
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(currentLatLng));
                } else {
                    currentLatLng = new LatLng(mLatitude, mLongtitude);
                    isFirstLoc = false;
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(currentLatLng);
                    mBaiduMap.animateMapStatus(msu);
                    // 反Geo搜索
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(currentLatLng));
                }

            }
        }
    }

    GeoCoder mGeoCoder = null; // 搜索模块，也可去掉地图模块独立使用

    //创建Geo搜索监听者
    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        // Only reverse lookups are issued in this class, so forward results are ignored.
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 没搜到
                return;
            }

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Uses only the first POI and shows its address followed by its name. A failure or an
            // empty list shows the not-found text and clears the POI coordinates.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有搜索到
                tvAddress.setText("没有找到检索结果");
                // Zeroed POI values make the confirm button use currentLatLng instead.
                poiLatitude = 0;
                poiLongtitude = 0;
            } else {
                if (result.getPoiList().size() > 0) {
                    // Address and name are joined without a separator.
                    tvAddress.setText(result.getPoiList().get(0).address + result.getPoiList().get(0).name);
                    poiLatitude = result.getPoiList().get(0).location.latitude;
                    poiLongtitude = result.getPoiList().get(0).location.longitude;
                } else {
                    tvAddress.setText("没有找到检索结果");
                    poiLatitude = 0;
                    poiLongtitude = 0;
                }
            }
        }
    };
    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // After the gesture, the map status target is the point at the screen centre,
                // which becomes the candidate site.
                currentLatLng = mBaiduMap.getMapStatus().target;
                // 反Geo搜索
                mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(currentLatLng));
            }
        }
    };

    /**
     * Clears all overlays, animates the map to the POI and puts the icon marker there; the 0.5/0.5
     * anchor centres the icon on the point.
     */
    public void turnBack(PoiInfo poiInfo) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_marka);
        // 清除全部点覆盖物
        mBaiduMap.clear();
        // 添加自定义marka标记
        LatLng latLng = poiInfo.location;
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(bitmap).anchor(0.5f, 0.5f);
        mBaiduMap.addOverlay(options);
    }


    /**
     * Stops location updates and releases the geocoder before destroying the MapView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 退出时销毁定位
        mLocationClient.stop();
        // 关闭图层定位
        mBaiduMap.setMyLocationEnabled(false);
        // 释放搜索模块
        mGeoCoder.destroy();
        mMapView.onDestroy();

    }

    @Override
    public String getPageId() {
        return "page_select_map_location";
    }


}
