package com.ysscale.framework.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Stand-in for the maker's com.ysscale.framework.utils.JSONUtils, handing on to fastjson.
 */
public class JSONUtils {

    private JSONUtils() {
    }

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String objectJsonParse(Object object) {
        return objectToJson(object);
    }

    public static <T> T jsonToPojo(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T beanToBean(Object bean, Class<T> type) {
        return bean == null ? null : jsonToPojo(objectToJson(bean), type);
    }

    public static <T> List<T> listToList(List<?> list, Class<T> type) {
        return JSON.parseArray(objectToJson(list), type);
    }
}
