/*
 * Serializes the instance to a JSON string through fastjson's JSON.toJSONString.
 */
package com.evlerex.jslauncher.entity;

import com.alibaba.fastjson.JSON;

/**
 * 封装提交字段的类
 */

public class RequestParam {

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

}
