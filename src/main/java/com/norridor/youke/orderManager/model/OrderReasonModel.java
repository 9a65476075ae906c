/*
 * Holds the answer about an order's refund: the inherited status fields plus a list of entries,
 * each with the chosen reason, a free-text remark, a screenshot path and sn.
 */
package com.norridor.youke.orderManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class OrderReasonModel extends StatusMessage {

    /**
     * This stays null when the answer has no data key, since nothing here initializes it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * chargebackImg is an image path on the server; sn is the reason the refund was refused.
     */
    public static class DataBean {

        private String chargebackReason;
        private String chargebackRemark;
        private String chargebackImg;
        private String sn;

        public String getChargebackReason() {
            return chargebackReason;
        }

        public String getChargebackRemark() {
            return chargebackRemark;
        }

        public String getChargebackImg() {
            return chargebackImg;
        }

        public String getSn() {
            return sn;
        }
    }
}
