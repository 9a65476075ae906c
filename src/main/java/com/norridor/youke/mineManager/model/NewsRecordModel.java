/*
 * Response body listing record entries: each has a change type, a borrower name, a time, an amount
 * and a pay status, all kept as the strings received.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

/**
 * Coin records (consumed, topped up, given).
 */
public class NewsRecordModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String changeType;
        private String borrowerName;
        private String createTime;
        /**
         * money stays a string, so sums or comparisons have to parse it first, and its format is
         * whatever the response sent.
         */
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
