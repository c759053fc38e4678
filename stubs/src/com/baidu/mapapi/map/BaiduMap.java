package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: it keeps the map status (centre and zoom), the
 * overlays added, the my-location data and the listeners given, and its MapView draws them and
 * calls the listeners. Animations take effect at once.
 */
public class BaiduMap {
    private final MapView mapView;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    // The SDK's starting centre, until a status update moves it.
    LatLng target = new LatLng(39.914935D, 116.403119D);
    float zoom = 12.0F;
    private float maxZoom = 21.0F;
    private float minZoom = 4.0F;
    boolean myLocationEnabled = false;
    MyLocationData locationData;
    OnMapTouchListener touchListener;
    OnMarkerClickListener markerClickListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        mapView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, new Point(mapView.getWidth() / 2, mapView.getHeight() / 2), zoom);
    }

    /**
     * Ignored when max is below min, as in the SDK.
     */
    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        zoom = clampZoom(zoom);
        mapView.invalidate();
    }

    private float clampZoom(float value) {
        return Math.max(minZoom, Math.min(maxZoom, value));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        overlays.clear();
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        mapView.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * Never called by this stub's MapView, which draws no base-map places, unlike the SDK,
         * which calls it when such a place is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }
}
