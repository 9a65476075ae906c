/*
 * Response body for the user's coupons: each entry carries an id, an amount, a title, and creation
 * and disable times as strings, plus a selection mark that only the app sets.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class CouponListModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * isSelected is the app's own choice mark (1 = chosen), not sent.
     */
    public static class DataBean {

        private int couponId;
        /**
         * The amount is a string, so any arithmetic with it has to parse it first.
         */
        private String couponSum;
        private String couponTitle;
        private String createTime;
        private String disableTime;
        /**
         * The mark starts at 0 unless it is set, so every parsed coupon begins unchosen until
         * setIsSelected changes it.
         */
        private int isSelected;

        public int getCouponId() {
            return couponId;
        }

        public String getCouponSum() {
            return couponSum;
        }

        public String getCouponTitle() {
            return couponTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDisableTime() {
            return disableTime;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
