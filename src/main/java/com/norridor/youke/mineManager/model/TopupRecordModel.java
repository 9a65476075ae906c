package com.norridor.youke.mineManager.model;

import java.util.List;

public class TopupRecordModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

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
