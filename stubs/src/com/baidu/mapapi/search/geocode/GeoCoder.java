package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (reverse geocoding only): it answers on the main
 * thread, after the call returns, for the point asked. The address is the platform Geocoder's
 * first address line when it has one (the poi's name its feature name, when not in that line),
 * else the coordinates as text with an empty name; the poi list holds that one place at the point.
 */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, and answers nothing, without a point or after destroy.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                Address found = platformAddress(point);
                String address;
                String name = "";
                if (found != null) {
                    address = found.getAddressLine(0);
                    if (found.getFeatureName() != null && !address.contains(found.getFeatureName())) {
                        name = found.getFeatureName();
                    }
                } else {
                    address = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
                }
                PoiInfo poi = new PoiInfo();
                poi.name = name;
                poi.address = address;
                poi.location = point;
                List<PoiInfo> poiList = new ArrayList<PoiInfo>();
                poiList.add(poi);
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address, poiList));
            }
        });
        return true;
    }

    private static Address platformAddress(LatLng point) {
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(point.latitude, point.longitude, 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0);
            }
        } catch (Exception e) {
            // No platform answer: the coordinates are used.
        }
        return null;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
