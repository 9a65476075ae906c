/*
 * Holds a response envelope made of an integer status, a message and a list of DataBean records.
 * Each record carries identity, photo, location and qualification strings for one loaner, plus an
 * integer loaner id and loaner status. Both classes are plain mutable beans with one getter and
 * one setter per field and no logic of their own, so any filling or checking of values happens in
 * the code that uses them.
 */
package com.norridor.youke.mineManager.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes the stream id from the class shape. Adding,
 * removing or retyping a field makes earlier serialized instances unreadable. The annotation also
 * covers the nested DataBean.
 */
@SuppressWarnings("serial")
public class CertificationModel implements Serializable {

    /**
     * Reads as 0 until set. The class itself gives no meaning to any value.
     */
    private int status;
    private String message;
    /**
     * Null until setData is called. getData returns this stored list itself, so a caller that
     * changes it changes this object.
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
     * Must be Serializable because the outer class keeps a List of these, and serializing the
     * outer object writes each element too. Fields are declared among the accessors; that order
     * has no effect on behaviour.
     */
    public static class DataBean implements Serializable {

        /**
         * Every String field here reads as null until its setter runs.
         */
        private String city;

        private String loanerIdphotoHand;

        private String loanerIdphotoBack;

        private String loanerQuality4;

        public String getLoanerQuality4() {
            return loanerQuality4;
        }

        public void setLoanerQuality4(String loanerQuality4) {
            this.loanerQuality4 = loanerQuality4;
        }

        public String getLoanerQuality5() {
            return loanerQuality5;
        }

        public void setLoanerQuality5(String loanerQuality5) {
            this.loanerQuality5 = loanerQuality5;
        }

        private String loanerQuality5;

        private String loanerQuality1;

        private String loanerName;

        public String getLoanerGender() {
            return loanerGender;
        }

        public void setLoanerGender(String loanerGender) {
            this.loanerGender = loanerGender;
        }

        private String loanerGender;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        private String reason;

        public int getLoanerStatus() {
            return loanerStatus;
        }

        public void setLoanerStatus(int loanerStatus) {
            this.loanerStatus = loanerStatus;
        }

        /**
         * Like loanerId, an int that reads as 0 until set, so 0 can't be told apart from a value
         * that was never given.
         */
        private int loanerStatus;

        public String getLoanerName() {
            return loanerName;
        }

        public void setLoanerName(String loanerName) {
            this.loanerName = loanerName;
        }

        public String getLoanerIdphoto() {
            return loanerIdphoto;
        }

        public void setLoanerIdphoto(String loanerIdphoto) {
            this.loanerIdphoto = loanerIdphoto;
        }

        private String loanerIdphoto;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getLoanerQuality1() {
            return loanerQuality1;
        }

        public void setLoanerQuality1(String loanerQuality1) {
            this.loanerQuality1 = loanerQuality1;
        }

        private int loanerId;
        private String loanerIdno;
        private String province;

        public String getLoanerIdphotoHand() {
            return loanerIdphotoHand;
        }

        public void setLoanerIdphotoHand(String loanerIdphotoHand) {
            this.loanerIdphotoHand = loanerIdphotoHand;
        }

        public String getLoanerIdphotoBack() {
            return loanerIdphotoBack;
        }

        public void setLoanerIdphotoBack(String loanerIdphotoBack) {
            this.loanerIdphotoBack = loanerIdphotoBack;
        }


        public String getLoanerOrgan() {
            return loanerOrgan;
        }

        public void setLoanerOrgan(String loanerOrgan) {
            this.loanerOrgan = loanerOrgan;
        }

        private String loanerOrgan;
        private String qualityType;

        public String getQualityType() {
            return qualityType;
        }

        public void setQualityType(String qualityType) {
            this.qualityType = qualityType;
        }


        public int getLoanerId() {
            return loanerId;
        }

        public void setLoanerId(int loanerId) {
            this.loanerId = loanerId;
        }

        public String getLoanerIdno() {
            return loanerIdno;
        }

        public void setLoanerIdno(String loanerIdno) {
            this.loanerIdno = loanerIdno;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

}
