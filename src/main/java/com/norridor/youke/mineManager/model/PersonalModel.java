/*
 * Response body for the user's personal page: each entry carries profile fields, a verification
 * status, balances, a VIP level with its text, and a nested list of qualifications. Both nested
 * classes implement Serializable, so an entry can be written out together with its qualification
 * list.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.io.Serializable;
import java.util.List;

public class PersonalModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable: MemberActivity hands it to TaoCanActivity as an intent extra.
     * loanerStatus: 0 none, 1 in review, 2 verified, 3 refused.
     */
    @SuppressWarnings("serial")
    public static class DataBean implements Serializable {

        private String avatar;
        private int loanerStatus;
        private String loanerName;
        private String loanerPhone;
        private String loanerGender;
        private String loanerOrgan;
        private String cityStr;
        /**
         * currMoney, sumGive and sumCoupon are strings; nothing here converts or adds them.
         */
        private String currMoney;
        private String sumGive;
        private String sumCoupon;
        /**
         * vip is the numeric level, while vipTitle and vipSynopsis carry the text shown for it.
         */
        private int vip;
        private String vipTitle;
        private String vipSynopsis;
        /**
         * For the entry to serialize, the List instance placed here must itself be serializable,
         * as ArrayList is. Each QualificationBean in it must be serializable too, which is why
         * that class implements Serializable.
         */
        private List<QualificationBean> qualification;

        public String getAvatar() {
            return avatar;
        }

        public int getLoanerStatus() {
            return loanerStatus;
        }

        public String getLoanerName() {
            return loanerName;
        }

        public String getLoanerPhone() {
            return loanerPhone;
        }

        public String getLoanerGender() {
            return loanerGender;
        }

        public String getLoanerOrgan() {
            return loanerOrgan;
        }

        public String getCityStr() {
            return cityStr;
        }

        public String getCurrMoney() {
            return currMoney;
        }

        public String getSumGive() {
            return sumGive;
        }

        public String getSumCoupon() {
            return sumCoupon;
        }

        public int getVip() {
            return vip;
        }

        public String getVipTitle() {
            return vipTitle;
        }

        public String getVipSynopsis() {
            return vipSynopsis;
        }

        public List<QualificationBean> getQualification() {
            return qualification;
        }

        /**
         * Without a declared serialVersionUID, the id is computed from the class shape, so adding
         * or removing fields makes older serialized forms unreadable.
         */
        @SuppressWarnings("serial")
        public static class QualificationBean implements Serializable {

            private String qualificationName;

            public String getQualificationName() {
                return qualificationName;
            }
        }
    }
}
