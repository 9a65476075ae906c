/*
 * Receives WeChat SDK callbacks for a payment. onCreate and onNewIntent pass the incoming intent
 * to api.handleIntent, which calls back onReq or onResp on this activity. onResp turns the
 * response into a success flag and a message, forwards them to BuyOrderActivity if it is still
 * open, and then closes this screen.
 */
package com.norridor.youke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norridor.huibase.BaseViewManager.AppManager;
import com.norridor.youke.mineManager.controller.BuyOrderActivity;

/**
 * 功能描述：微信支付回调接口
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused in onNewIntent, so onNewIntent relies on onCreate having
     * already run.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent instead of the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Defaults to failure; only errCode 0 on a pay response sets it to 1.
        int isPaySuccess = 0;               //1成功，0失败
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                isPaySuccess = 1;
                result = "付款成功";
            } else if (resp.errCode == -2) {
                result = "取消付款";
            } else {
                // For other errors the SDK's errStr is used when present, with a generic failure
                // text as the fallback.
                if (!TextUtils.isEmpty(resp.errStr)) {
                    result = resp.errStr;
                } else {
                    result = "付款失败";
                }
            }
        } else {
            // A response that is not a pay command is reported as a failure.
            result = "付款失败";
        }
        // The order screen may be gone by the time WeChat answers.
        BuyOrderActivity buyOrder = (BuyOrderActivity) AppManager.getAppManager().getActivity(BuyOrderActivity.class);
        if (buyOrder != null) {
            buyOrder.weiXinPayResult(isPaySuccess, result);
        }
        // finish runs in every case, so this screen closes whether or not the order screen
        // received the result.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
