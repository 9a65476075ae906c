/*
 * Holds one WeChat Pay order answer as string fields only. Which fields matter depends on type, so
 * a reader checks type before using imgUrl or the payment keys. With no setters or initializers,
 * each key missing from the answer reads as null.
 */
package com.norridor.youke.wxapi;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

/**
 * WeChat Pay order answer: {status, message, data:[DataBean]}.
 */
public class WeChatKeyModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * type "2": imgUrl is a payment-code image; otherwise the keys of a WeChat PayReq.
     */
    public static class DataBean {

        /**
         * Compared as text, so a type sent as a JSON number would still need to arrive as the
         * string "2".
         */
        private String type;
        private String imgUrl;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A string, like every field of the WeChat SDK's PayReq, so it can be copied in without
         * conversion.
         */
        private String timestamp;
        private String sign;

        public String getType() {
            return type;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
