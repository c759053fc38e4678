/*
 * Stores location data as JSON strings in the private SharedPreferences file location_sp: the
 * latest LocationBean, a City saved by saveBaiduCodeLocation, and a province list with nested
 * cities. The province list feeds getCityById. The stored LocationBean feeds the latitude,
 * longitude, address and description getters, each of which parses the JSON again on every call.
 * CitySPUtil uses the same file name, so either class's deleteAll clears both sets of data.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.haopinjia.base.common.baiduMap.LocationBean;
import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.City;
import com.quavarix.dyrsty.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class LocationSPUtil {
    private static String LOCATION_SP = "location_sp";
    private static String LOCATION_KEY = "location_key";
    private static final String LOCATION_BAIDU_KEY = "location_baidu_key";
    private static String GROUP_PROVINCE_CITY_LIST = "group_province_city_list";
    private static String SUPPORT_CITY_LIST = "support_city_list";

    /**
     * 清除所有数据
     * @param context
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 保存地址信息
     * @param context
     * @param location
     */
    public static void saveLocation(Context context, LocationBean location) {
        // Unlike the other savers, there is no null check on the argument here. getBaiduLocation
        // and the getters below read this key.
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOCATION_KEY, JsonConverter.toJsonString(location));
        editor.commit();
    }

    /**
     * 获取百度地图对象缓存
     * @param context
     * @return
     */
    public static LocationBean getBaiduLocation(Context context) {
        // Reads LOCATION_KEY, the same key that saveLocation fills with LocationBean JSON.
        // There is no try here, so a parse exception reaches the caller.
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        LocationBean location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), LocationBean.class);
        return location;
    }

    /**
     * 保存百度地图相关城市定位信息
     * @param context
     * @param city
     */
    public static void saveBaiduCodeLocation(Context context, City city) {
        // A null city is ignored, keeping the previous value.
        if (city == null) return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LOCATION_BAIDU_KEY, JsonConverter.toJsonString(city));
        editor.commit();
    }

    /**
     * 获取百度地图相关城市定位信息
     * @param context
     * @return
     */
    public static City getBaiduCodeLocation(Context context) {
        City city = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            city = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_BAIDU_KEY, ""), City.class);
        } catch (Exception e) {
        }
        // Missing or unreadable data gives an empty City instead of null.
        if (city == null) {
            city = new City();
        }
        return city;
    }

    /**
     * 保存所有城市数据（与服务端相关）
     * @param context
     * @param locationList
     */
    public static void saveAllCity(Context context, List<Province> locationList) {
        // A null list is ignored, keeping the previously cached provinces.
        if (locationList == null) return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GROUP_PROVINCE_CITY_LIST, JsonConverter.toJsonString(locationList));
        editor.commit();
    }

    /**
     * 获取所有城市数据（与服务端对应）
     * @param context
     * @return
     */
    public static List<Province> getAllCity(Context context) {
        List<Province> locationList = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            locationList = JsonConverter.parseListFromJsonString(sp.getString(GROUP_PROVINCE_CITY_LIST, ""), Province.class);
        } catch (Exception e) {
        }
        // Never returns null, which lets getCityById iterate without checking.
        if (locationList == null) {
            locationList = new ArrayList<Province>();
        }
        return locationList;
    }

    public static City getCityById(Context context, String areaId) {
        // A null or empty id returns null at once, without reading preferences.
        if (TextUtils.isEmpty(areaId)) return null;
        List<Province> provinceList = getAllCity(context);
        for (Province province : provinceList) {
            // Assumes every stored province carries a non-null city list.
            List<City> cityList = province.getCity_list();
            for (City city : cityList) {
                String cityId = city.getId();
                // Calling equals on areaId means cities with a null id simply do not match. The
                // first match, searching provinces and their cities in stored order, is returned.
                if (areaId.equals(cityId)) {
                    return city;
                }
            }
        }
        return null;
    }

    public static String getLatitude(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        // There is no try here, so malformed JSON reaches the caller. A missing bean or a null
        // latitude becomes an empty string.
        LocationBean location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), LocationBean.class);
        if (location == null) {
            return "";
        }
        return location.getLatitude() == null ? "" : location.getLatitude();
    }

    public static String getLongitude(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        LocationBean location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), LocationBean.class);
        if (location == null) {
            return "";
        }
        // Reads the bean's getLontitude getter, and a null value maps to an empty string.
        return location.getLontitude() == null ? "" : location.getLontitude();
    }

    public static String getAddress(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        LocationBean location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), LocationBean.class);
        if (location == null) {
            return "";
        }
        // Only a missing bean becomes an empty string; a null address is returned as null.
        return location.getAddr();
    }

    public static String getLocationDescribe(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        LocationBean location = JsonConverter.parseObjectFromJsonString(sp.getString(LOCATION_KEY, ""), LocationBean.class);
        if (location == null) {
            return "";
        }
        // As in getAddress, a null description is passed through as null.
        return location.getDescribe();
    }

}
