/*
 * Sends blocking requests to BaseHuiApp.APP_SERVER_URL followed by the given path, and stores the
 * response text in the caller's AsyncResult. It must run off the main thread, such as inside a
 * BaseDataListener.doInBackground.
 */
package com.norridor.huibase.BaseAction;

import android.content.Context;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseHttpRequest.OpenApiClient;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;

/**
 * 页面请求数据的接口：阻塞请求 APP_SERVER_URL + 路径，返回内容存入AsyncResult
 */
public class BasePresenter {

    public BasePresenter(Context context) {
    }

    //POST：JSON参数作为请求体
    public void requestPostHttpData(AsyncResult asyncResult, String jsonParams, String urlPath) throws HttpException {
        // A null parameter string is sent as an empty JSON object, so the request is still a POST.
        asyncResult.setResult(OpenApiClient.execute(BaseHuiApp.APP_SERVER_URL + urlPath,
                jsonParams == null ? "{}" : jsonParams));
    }

    //GET：无参数
    public void requestOnlyGetHttpData(AsyncResult asyncResult, String urlPath) throws HttpException {
        // A null body is what makes OpenApiClient.execute issue a GET.
        asyncResult.setResult(OpenApiClient.execute(BaseHuiApp.APP_SERVER_URL + urlPath, null));
    }
}
