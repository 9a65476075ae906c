package com.norridor.youke.AlipayManager;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands a server-signed order to Alipay and reports the outcome to the listener.
 */
public class AlipayManagerCenter {

    /** Alipay's resultStatus for a completed payment. */
    private static final String STATUS_SUCCESS = "9000";

    private final Activity mActivity;
    private final AlipayManagerListener mListener;

    public AlipayManagerCenter(Activity activity, AlipayManagerListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * PayTask blocks until the user leaves the Alipay screen, so it runs on a worker thread; the
     * listener is called back on the main thread.
     */
    public void aliPayMethodNew(final String signedOrderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(signedOrderInfo, true);
            final String status = result.get("resultStatus");
            final String memo = result.get("memo");
            mActivity.runOnUiThread(() -> {
                if (STATUS_SUCCESS.equals(status)) {
                    mListener.alipayGoodsSuccess();
                } else {
                    mListener.alipayGoodsFailed(memo);
                }
            });
        }).start();
    }
}
