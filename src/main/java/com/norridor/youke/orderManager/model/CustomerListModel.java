/*
 * Holds a parsed customer-list response: a numeric status, a message and a list of DataBean
 * entries, each a flat record of string fields with plain getters and setters. No logic runs here;
 * callers read status and message to decide how to handle data.
 */
package com.norridor.youke.orderManager.model;

import java.util.List;

public class CustomerListModel {

    private int status;
    private String message;
    /**
     * Stays null until setData is called or a parser fills it, so callers iterating it should
     * expect null when the field is absent.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every value, amounts and dates included, is held as a String, so callers must parse before
     * doing arithmetic or comparisons.
     */
    public static class DataBean {

        private String F_UserId;
        private String F_Account;
        private String F_RealName;
        private String LatestDate;
        private String YuE;
        private String leaveMoney;
        /**
         * Tags are held as one String, not a list, so any splitting is left to the caller.
         */
        private String tags;

        public String getF_UserId() {
            return F_UserId;
        }

        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getLatestDate() {
            return LatestDate;
        }

        public void setLatestDate(String latestDate) {
            // The field name differs from the parameter only in capitalisation, so this assignment
            // needs no this qualifier.
            LatestDate = latestDate;
        }

        public String getYuE() {
            return YuE;
        }

        public void setYuE(String YuE) {
            this.YuE = YuE;
        }

        public String getLeaveMoney() {
            return leaveMoney;
        }

        public void setLeaveMoney(String leaveMoney) {
            this.leaveMoney = leaveMoney;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }
    }
}
