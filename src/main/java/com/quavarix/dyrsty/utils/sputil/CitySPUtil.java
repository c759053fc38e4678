/*
 * Caches a list of City objects as one JSON string in the private SharedPreferences file
 * location_sp and reads it back as a non-null list. LocationSPUtil uses the same file name, so
 * deleteAll here also wipes the location data stored by that class, and the reverse.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CitySPUtil {
    private static String LOCATION_SP = "location_sp";
    private static String CITY_LIST = "city_list";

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
     * 保存城市列表
     * @param context
     * @param cityList
     */
    public static void saveCityList(Context context, List<City> cityList) {
        // A null list is skipped, so the earlier cached list stays in place.
        if (cityList == null) return;
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CITY_LIST, JsonConverter.toJsonString(cityList));
        editor.commit();
    }

    /**
     * 获取城市列表缓存
     * @param context
     */
    public static List<City> getAllCity(Context context) {
        List<City> cityList = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            // A missing key or bad JSON ends in the empty-list fallback below, so callers need no
            // null check.
            cityList = JsonConverter.parseListFromJsonString(sp.getString(CITY_LIST, ""), City.class);
        } catch (Exception e) {
        }
        if (cityList == null) {
            cityList = new ArrayList<City>();
        }
        return cityList;
    }
}
