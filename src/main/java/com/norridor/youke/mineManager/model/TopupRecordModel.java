/*
 * Response body for top-up records, each pairing a name with an amount, both kept as the strings
 * received.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class TopupRecordModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One line of the top-up ticker.
     */
    public static class DataBean {

        private String loanerName;
        private String money;

        public String getLoanerName() {
            return loanerName;
        }

        public String getMoney() {
            return money;
        }
    }
}
