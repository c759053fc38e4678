package com.quavarix.dyrsty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.ClueConfig;

import java.util.List;

/**
 * The app's dictionaries (config lists: project_status, item_type, build_node_status, ...), kept
 * one per column after GeneralServiceBiz.getConfigList fetched them. Each read parses a new copy,
 * so a caller may change the items it gets (checks, a leading "全部") without touching the cache.
 */
public class AppDictSPUtil {
    private static final String APP_DICT_SP = "app_dict_sp";

    /** 停工原因 */
    public static final String COLUMN_STOPPAGE_TYPE = "stoppage_type";

    /**
     * Replaces the cache with the given lists, each under its column; lists without a column are
     * skipped.
     */
    public static void saveConfigList(Context context, List<ClueConfig> configs) {
        if (configs == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(APP_DICT_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        for (ClueConfig config : configs) {
            if (config != null && !TextUtils.isEmpty(config.getColumn())) {
                editor.putString(config.getColumn(), JsonConverter.toJsonString(config));
            }
        }
        editor.commit();
    }

    /** The cached list of a column, or null while none is cached. */
    public static ClueConfig getConfigItemByColumn(Context context, String column) {
        try {
            SharedPreferences sp = context.getSharedPreferences(APP_DICT_SP, Context.MODE_PRIVATE);
            String json = sp.getString(column, null);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return JsonConverter.parseObjectFromJsonString(json, ClueConfig.class);
        } catch (Exception e) {
            return null;
        }
    }
}
