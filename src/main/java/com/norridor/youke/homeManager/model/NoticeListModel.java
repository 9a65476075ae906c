/*
 * Response body for a notice list: each entry has an id, a title and a creation time kept as a
 * string.
 */
package com.norridor.youke.homeManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class NoticeListModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int noticeId;
        private String noticeTitle;
        private String createTime;

        public int getNoticeId() {
            return noticeId;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        /**
         * Unlike the other fields, the title can be overwritten after the entry is built, and
         * getNoticeTitle then returns the new value.
         */
        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
