/*
 * Thin static wrappers over fastjson that serialise any object and parse a JSON object or array
 * into a given class.
 */
package com.haopinjia.base.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON 与对象互转（fastjson）。空字符串或 null 解析为 null。
 */
public class JsonConverter {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        // Empty or null input returns null without reaching the parser, so callers must handle
        // null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseArray(json, clazz);
    }
}
