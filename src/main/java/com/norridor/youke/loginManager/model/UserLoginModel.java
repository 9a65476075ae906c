/*
 * Response body for login: data is a list whose entries hold the account id, VIP level, real-name
 * status and city, plus a phone field that the app fills itself.
 */
package com.norridor.youke.loginManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class UserLoginModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * status is the real-name status (2 = verified). loginPhone is set by the app, not sent.
     */
    public static class DataBean {

        private int loanerId;
        private int vip;
        private int status;
        private String city;
        private String loginPhone;

        public int getLoanerId() {
            return loanerId;
        }

        public int getVip() {
            return vip;
        }

        public int getStatus() {
            return status;
        }

        public String getCity() {
            return city;
        }

        public String getLoginPhone() {
            return loginPhone;
        }

        /**
         * getLoginPhone returns null until this is called, since the field is not filled from the
         * response.
         */
        public void setLoginPhone(String loginPhone) {
            this.loginPhone = loginPhone;
        }
    }
}
