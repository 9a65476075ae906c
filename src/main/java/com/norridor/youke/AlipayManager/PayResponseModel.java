package com.norridor.youke.AlipayManager;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

/**
 * Alipay order answer: {status, message, data:[DataBean]}.
 */
public class PayResponseModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * type "2": imgUrl is a payment-code image; otherwise result is the signed order.
     */
    public static class DataBean {

        private String type;
        private String imgUrl;
        private String result;

        public String getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getResult() {
            return result;
        }
    }
}
