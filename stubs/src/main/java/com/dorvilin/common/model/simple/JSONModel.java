package com.dorvilin.common.model.simple;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the maker's com.dorvilin.common.model.simple.JSONModel: a model that turns itself into JSON.
 */
public abstract class JSONModel {

    public String toJSON() {
        return JSON.toJSONString(this);
    }

    public <T> T toObject(Class<T> type) {
        return JSON.parseObject(toJSON(), type);
    }
}
