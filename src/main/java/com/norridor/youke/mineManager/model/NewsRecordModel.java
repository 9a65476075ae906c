package com.norridor.youke.mineManager.model;

import java.util.List;

/**
 * Coin records (consumed, topped up, given).
 */
public class NewsRecordModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String changeType;
        private String borrowerName;
        private String createTime;
        private String money;
        private String payStatus;

        public String getChangeType() {
            return changeType;
        }

        public String getBorrowerName() {
            return borrowerName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMoney() {
            return money;
        }

        public String getPayStatus() {
            return payStatus;
        }
    }
}
