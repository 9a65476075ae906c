/*
 * Checks whether the saved login still belongs to this device, and forces a logout when it does
 * not. Each start command posts the stored login name to the server on a new thread. The handler
 * then passes the reply back to the main thread for parsing. A status of 1 whose message equals
 * the stored device id clears the other-device flag. A status of 1 with any other message logs the
 * user out, cancels the repeating alarm that starts this service, finishes the open activities and
 * opens the login screen in a fresh task.
 */
package com.norridor.youke.Utils.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.BaseHttpRequest.OpenApiClient;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.huibase.Utils.CommonPreferences;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.youke.Utils.CommonUrl;
import com.norridor.youke.loginManager.controller.LoginMessageActivity;

import java.util.HashMap;

public class RequestLoginStatusService extends Service {

    @Override
    public IBinder onBind(Intent intent) { return null; }

    /**
     * Both fields are created in onCreate, which the system runs before any onStartCommand, so the
     * request and parsing paths can use them.
     */
    private OpenApiClient openApiClient;
    private CommonPreferences commonPreferences;

    @Override
    public void onCreate() {
        super.onCreate();

        openApiClient = new OpenApiClient();
        commonPreferences = new CommonPreferences(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs once for each delivered start, so every alarm fire scheduled by
        // ServiceUtil.startLoginService triggers one status check.
        requestAndroidDeviceIdStatus();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built when the service is constructed, on the main thread, so results posted here are parsed
     * on the main thread and may start activities.
     */
    private Handler handler = new Handler();

    public void requestAndroidDeviceIdStatus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone",commonPreferences.getUserLoginName());

        final String requestParams = RequestParamsModel.commonRequestParamsToJson(map);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network call stays on the worker thread. Its result, empty or not,
                // is handed unchanged to the parser.
                final String result = openApiClient.httpClientPost(
                        BaseHuiApp.APP_SERVER_URL + CommonUrl.requestGetLoginMacIdUrl, requestParams);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        jsonToQuickLoginClassBeanData(result);
                    }
                });
            }
        }).start();
    }

    public void jsonToQuickLoginClassBeanData(String resultInfo) {
        final String theDeviceId = commonPreferences.getAndroidDeviceId();
        try {
            if (!TextUtils.isEmpty(resultInfo)) {
                StatusMessage statusMessage = JsonMananger.jsonToBean(resultInfo, StatusMessage.class);
                if (statusMessage != null) {

                    // Only status 1 is acted on. Other statuses, a null bean, an empty reply or an
                    // HttpException leave the login state unchanged.
                    if (statusMessage.getStatus() == 1) {
                        if (theDeviceId.equals(statusMessage.getMessage())) {
                            commonPreferences.saveIsOtherDeviceLogin(false);
                        } else {
                            // The logout runs first, clearing the session, setting the flag and
                            // closing the screens, and then the login activity is started.
                            setUserLogoutApp();
                            gotoNewLogin();
                        }
                    }
                }
            }
        } catch (HttpException e) {
        }
    }

    public void setUserLogoutApp() {
        commonPreferences.userLogoutApp();
        commonPreferences.saveIsOtherDeviceLogin(true);
        // Cancelling the alarm stops further periodic starts, so the check does not repeat after a
        // forced logout.
        ServiceUtil.cancelLoginService(this);
        AppManager.getAppManager().finishAllActivity();
    }

    private void gotoNewLogin() {
        Intent intent = new Intent(RequestLoginStatusService.this, LoginMessageActivity.class);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TASK removes any
        // screens left in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Message", "异地登录");
        RequestLoginStatusService.this.startActivity(intent);
    }
}
