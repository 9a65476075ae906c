/*
 * Response body carrying account details as plain strings: the holder title, the account number
 * and the bank, in a list of entries.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class PublicModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The bank-transfer account: holder, account number, bank.
     */
    public static class DataBean {

        private String title;
        private String account;
        private String bank;

        public String getTitle() {
            return title;
        }

        public String getAccount() {
            return account;
        }

        public String getBank() {
            return bank;
        }
    }
}
