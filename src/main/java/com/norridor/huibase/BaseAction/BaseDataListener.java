package com.norridor.huibase.BaseAction;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;

/**
 * 网络请求回调接口：doInBackground在工作线程，onSuccess/onFailure在主线程
 */
public interface BaseDataListener {

    //工作线程中发起请求，结果存入asyncResult
    void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException;

    //请求成功，result为返回的字符串（不为null）
    void onSuccess(int requestCode, Object result);

    //请求失败，state为http状态码（连接失败为-1）
    void onFailure(int requestCode, int state, Object result);
}
