/*
 * Response body listing VIP grades: each has an integer grade, a title, a synopsis, price and
 * money amounts as strings, and an integer quantity.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class VipGradeModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * price is the upgrade price, money the top-up amount, quantity how many qualifications to pick.
     */
    public static class DataBean {

        private int grade;
        private String title;
        private String synopsis;
        /**
         * price and money stay strings, so comparing or adding them needs parsing first.
         */
        private String price;
        private String money;
        /**
         * quantity is 0 when the response leaves it out, since an int field defaults to 0.
         */
        private int quantity;

        public int getGrade() {
            return grade;
        }

        public String getTitle() {
            return title;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getPrice() {
            return price;
        }

        public String getMoney() {
            return money;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}
