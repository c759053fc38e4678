/*
 * Caches company data as JSON in two private SharedPreferences files. clue_add holds
 * OwnerBasicInfo drafts keyed by an id, and company_info_sp holds lists of Item keyed by whatever
 * string the caller passes. The four list save and get pairs run identical code, so the lists stay
 * apart only if callers give each a distinct key. getCompanyItemByColumn reads the config list
 * under the company id plus the suffix clue_config. Readers swallow exceptions, returning null for
 * lists and a new OwnerBasicInfo for a failed draft read.
 */
package com.quavarix.dyrsty.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.haopinjia.base.common.utils.JsonConverter;
import com.quavarix.dyrsty.bean.Item;
import com.quavarix.dyrsty.bean.OwnerBasicInfo;

import java.util.List;

public class CompanyInfoSpUtils {
    private static String COMPANY_INFO_SP = "company_info_sp";
    private static String CLUE_ADD_SP = "clue_add";


    /**
     * 保存添加线索的信息
     * @param context
     * @param id
     * @param owner
     */
    public static void saveClueEntry(Context context, String id, OwnerBasicInfo owner) {
        // Each id has its own entry, so saving again under the same id replaces the earlier draft.
        SharedPreferences sp = context.getSharedPreferences(CLUE_ADD_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(id, JsonConverter.toJsonString(owner));
        editor.commit();
    }

    /**
     * 获取添加线索的信息
     * @param context
     * @param id
     * @return
     */
    public static OwnerBasicInfo getClueEntry(Context context, String id) {
        try {
            SharedPreferences sp = context.getSharedPreferences(CLUE_ADD_SP, Context.MODE_PRIVATE);
            // A missing id passes an empty string to the parser. Only an exception leads to the
            // new OwnerBasicInfo below; a null from the parser is returned as is.
            return JsonConverter.parseObjectFromJsonString(sp.getString(id, ""), OwnerBasicInfo.class);
        } catch (Exception e) {
        }
        return new OwnerBasicInfo();
    }

    /**
     * 清除添加的信息
     * @param context
     */
    public static void clearClueEntry(Context context) {
        // Clears every draft in clue_add and leaves company_info_sp untouched.
        SharedPreferences sp = context.getSharedPreferences(CLUE_ADD_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * 保存线索来源标签
     * @param context
     * @param companyId
     * @param itemList
     */
    public static void saveClueSourceTagList(Context context, String companyId, List<Item> itemList) {
        SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is companyId exactly as given, so saving another list type under the same string
        // overwrites this one.
        editor.putString(companyId, JsonConverter.toJsonString(itemList));
        editor.commit();
    }

    /**
     * 获取线索来源标签
     * @param context
     * @param companyId
     * @return
     */
    public static List<Item> getClueSourceTagList(Context context, String companyId) {
        try {
            SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
            // Returns null when reading or parsing throws, so callers must check the result.
            return JsonConverter.parseListFromJsonString(sp.getString(companyId, ""), Item.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存跟进进度
     * @param context
     * @param companyId
     * @param itemList
     */
    public static void saveFollwTagList(Context context, String companyId, List<Item> itemList) {
        SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(companyId, JsonConverter.toJsonString(itemList));
        editor.commit();
    }

    /**
     * 获取跟进进度
     * @param context
     * @param companyId
     * @return
     */
    public static List<Item> getFollwTagList(Context context, String companyId) {
        try {
            SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
            return JsonConverter.parseListFromJsonString(sp.getString(companyId, ""), Item.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存跟进方式
     * @param context
     * @param companyId
     * @param itemList
     */
    public static void saveFollowTypeList(Context context, String companyId, List<Item> itemList) {
        SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(companyId, JsonConverter.toJsonString(itemList));
        editor.commit();
    }

    /**
     * 获取跟进方式
     * @param context
     * @param companyId
     * @return
     */
    public static List<Item> getFollowTypeList(Context context, String companyId) {
        try {
            SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
            return JsonConverter.parseListFromJsonString(sp.getString(companyId, ""), Item.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 保存公司配置列表
     * @param context
     * @param companyId
     * @param itemList
     */
    public static void saveClueConfigList(Context context, String companyId, List<Item> itemList) {
        SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // getCompanyItemByColumn reads this list under companyId plus clue_config, so that
        // suffixed key must be passed here for lookups to find it.
        editor.putString(companyId, JsonConverter.toJsonString(itemList));
        editor.commit();
    }

    /**
     * 获取公司配置列表
     * @param context
     * @param companyId
     * @return
     */
    public static List<Item> getClueConfigList(Context context, String companyId) {
        try {
            SharedPreferences sp = context.getSharedPreferences(COMPANY_INFO_SP, Context.MODE_PRIVATE);
            return JsonConverter.parseListFromJsonString(sp.getString(companyId, ""), Item.class);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 根据column从缓存中获取数据
     * @param context
     * @param key
     * @return
     */
    public static Item getCompanyItemByColumn(Context context, String companyId, @NonNull String key) {

        // Appends the suffix to the id. For example, company 42 is read under key 42clue_config.
        List<Item> list = CompanyInfoSpUtils.getClueConfigList(context, companyId + "clue_config");
        if (list != null) {
            for (Item item : list) {
                // Calling equals on key means an Item with a null column simply does not match.
                // The first matching Item in list order wins.
                if (key.equals(item.getColumn())){
                    return item;
                }
            }
        }
        // Returns null when no list is cached or no column matches.
        return null;
    }

    /**
     * Linear search by id over a list the caller supplies. items must not be null.
     */
    public static String getNameById(int id, List<Item> items) {
        for (int i = 0; i < items.size(); i++) {
            if (id == items.get(i).getId()) {
                return items.get(i).getName();
            }
        }
        // Returns an empty string, not null, when no item has the id.
        return "";
    }
}
