package com.norridor.youke.loginManager.model;

import java.util.List;

public class UserLoginModel {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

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

        public void setLoginPhone(String loginPhone) {
            this.loginPhone = loginPhone;
        }
    }
}
