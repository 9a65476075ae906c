/*
 * Fills a WeChat SDK pay request from server-issued fields and sends it through a freshly created
 * API instance. The result comes back later through WXPayEntryActivity.
 */
package com.norridor.youke.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPayManager {

    /**
     * A single static request object shared by all calls; each call overwrites every field it
     * sends before sending.
     */
    private static PayReq req = new PayReq();
    private static IWXAPI msgApi;

    public static void setPayReqNew(Context context, WeChatKeyModel.DataBean itemBean) {

        msgApi = WXAPIFactory.createWXAPI(context, itemBean.getAppid(), false);

        req.appId = itemBean.getAppid();
        req.partnerId = itemBean.getPartnerid();
        req.prepayId = itemBean.getPrepayid();
        // A fixed package value; every other field comes from the server data.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = itemBean.getNoncestr();
        req.timeStamp = itemBean.getTimestamp();
        req.sign = itemBean.getSign();

        // The app id is registered before sendReq.
        msgApi.registerApp(itemBean.getAppid());
        msgApi.sendReq(req);
    }

}
