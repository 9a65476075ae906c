/*
 * Parses JSON text into a bean with one shared Gson instance, turning Gson's runtime parse errors
 * into the network layer's HttpException.
 */
package com.norridor.huibase.Utils;

import com.google.gson.Gson;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * JSON解析（Gson）
 */
public class JsonMananger {

    /**
     * Gson instances are thread-safe, so one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    //JSON转对象，解析失败抛出HttpException
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }
}
