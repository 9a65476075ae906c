/*
 * Response body for one order's detail. data is a list whose entries carry the order id, borrower
 * identity and contact, the loan amount, term and purpose, personal details, asset and credit
 * fields, and the order's price, type and status codes. Every field except orderId is a string, so
 * numbers and codes arrive unparsed and callers have to compare or convert them.
 */
package com.norridor.youke.orderManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class OrderDetailModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * type "0" = not bought yet; type and orderStatus are int strings. income is the income source,
     * security/fund social insurance and housing fund, particle micro-loans, sesame the credit score.
     */
    public static class DataBean {

        /**
         * orderId is the only int field, and it is 0 when the response leaves it out.
         */
        private int orderId;
        private String borrowerName;
        private String borrowerAddress;
        private String createTime;
        /**
         * borrowingBalance and deadLine come as strings, so their units and format are whatever
         * the response sends.
         */
        private String borrowingBalance;
        private String deadLine;
        private String purpose;
        private String fromPlatform;
        private String borrowerPhone;
        private String unlocks;
        /**
         * age is text, so comparing ages as strings puts "9" after "10", because '9' sorts above
         * '1'; convert them to numbers first.
         */
        private String age;
        private String sex;
        private String city;
        private String borrowerJob;
        private String monthlyIncome;
        private String income;
        private String security;
        private String fund;
        private String house;
        private String car;
        private String insure;
        private String particle;
        private String credit;
        private String sesame;
        /**
         * price stays a string; a caller doing arithmetic has to parse it, for example with
         * BigDecimal to keep the decimal digits exact.
         */
        private String price;
        /**
         * type is compared as text: "0" matches "0" but not " 0" or "00", so a check for the
         * not-bought state must match the exact string.
         */
        private String type;
        /**
         * Reading orderStatus as a number needs Integer.parseInt, which throws
         * NumberFormatException on empty or non-numeric text.
         */
        private String orderStatus;
        /**
         * auditStatus is text like type and orderStatus, so the same exact-string comparison
         * applies to it.
         */
        private String auditStatus;

        public int getOrderId() {
            return orderId;
        }

        public String getBorrowerName() {
            return borrowerName;
        }

        public String getBorrowerAddress() {
            return borrowerAddress;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBorrowingBalance() {
            return borrowingBalance;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public String getPurpose() {
            return purpose;
        }

        public String getFromPlatform() {
            return fromPlatform;
        }

        public String getBorrowerPhone() {
            return borrowerPhone;
        }

        public String getUnlocks() {
            return unlocks;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getCity() {
            return city;
        }

        public String getBorrowerJob() {
            return borrowerJob;
        }

        public String getMonthlyIncome() {
            return monthlyIncome;
        }

        public String getIncome() {
            return income;
        }

        public String getSecurity() {
            return security;
        }

        public String getFund() {
            return fund;
        }

        public String getHouse() {
            return house;
        }

        public String getCar() {
            return car;
        }

        public String getInsure() {
            return insure;
        }

        public String getParticle() {
            return particle;
        }

        public String getCredit() {
            return credit;
        }

        public String getSesame() {
            return sesame;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getAuditStatus() {
            return auditStatus;
        }
    }
}
