/*
 * Holds one parsed answer for an order list: the status fields inherited from StatusMessage, plus
 * a list of order rows. Each row carries borrower contact details, its amounts and dates as plain
 * strings, three status codes and a nested list of qualification names. The class has getters
 * only, so values arrive only through whatever writes the private fields directly. A key missing
 * from the answer leaves a String or list field null and an int field 0.
 */
package com.norridor.youke.orderManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class OrderListModel extends StatusMessage {

    /**
     * There is no initializer or setter, so this stays null when the answer has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * orderStatus is an int string; auditStatus "0" in review, "1" refunded, "2" refused; unlocks "2" = unlocked.
     */
    public static class DataBean {

        /**
         * Ints, unlike the other fields, so a missing id reads as 0 rather than null.
         */
        private int borrowerId;
        private int orderId;
        private String borrowerName;
        private String borrowerAddress;
        private String borrowerPhone;
        private String createTime;
        /**
         * Kept as text, so any arithmetic must parse it first.
         */
        private String borrowingBalance;
        private String deadLine;
        private String purpose;
        private String orderStatus;
        private String auditStatus;
        private String unlocks;
        /**
         * Null rather than empty when the row lists no qualifications.
         */
        private List<QualificationBean> qualification;

        public int getBorrowerId() {
            return borrowerId;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getBorrowerName() {
            return borrowerName;
        }

        public String getBorrowerAddress() {
            return borrowerAddress;
        }

        public String getBorrowerPhone() {
            return borrowerPhone;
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

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getUnlocks() {
            return unlocks;
        }

        public List<QualificationBean> getQualification() {
            return qualification;
        }

        public static class QualificationBean {

            private String qualificationName;

            public String getQualificationName() {
                return qualificationName;
            }
        }
    }
}
