package com.norridor.youke.AlipayManager;

/**
 * Outcome of an Alipay payment, called on the main thread.
 */
public interface AlipayManagerListener {

    void alipayGoodsSuccess();

    void alipayGoodsFailed(String msg);
}
