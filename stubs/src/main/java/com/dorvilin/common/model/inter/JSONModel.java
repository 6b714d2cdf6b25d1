package com.dorvilin.common.model.inter;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the maker's com.dorvilin.common.model.inter.JSONModel: a model that turns itself into JSON.
 */
public interface JSONModel {

    default String toJSON() {
        return JSON.toJSONString(this);
    }
}
