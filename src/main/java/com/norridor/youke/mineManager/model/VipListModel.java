/*
 * Response body listing qualifications to choose from: each entry has an id and a name, plus a
 * selection mark that the app toggles through setIsSelected.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class VipListModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * isSelected is the app's own choice mark (1 = chosen), not sent.
     */
    public static class DataBean {

        private int qualificationId;
        private String qualificationName;
        /**
         * The mark starts at 0 unless it is set, so every parsed entry begins unchosen; because
         * the mark is stored in the entry, it moves with the row.
         */
        private int isSelected;

        public int getQualificationId() {
            return qualificationId;
        }

        public String getQualificationName() {
            return qualificationName;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
