/*
 * Serialises a parameter map to a JSON object string.
 */
package com.norridor.huibase.BaseAction;

import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 请求参数转换
 */
public class RequestParamsModel {

    //参数集合转为JSON对象字符串
    public static String commonRequestParamsToJson(Map<String, ?> params) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params);
    }
}
