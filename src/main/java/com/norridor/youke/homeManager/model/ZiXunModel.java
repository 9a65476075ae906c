/*
 * Response body for a list of articles: each entry has an id, a title, an image path and a
 * creation time string, and none of them has a setter.
 */
package com.norridor.youke.homeManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class ZiXunModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * consultUrl is an image path on the server (APP_SERVER_SUO_URL).
     */
    public static class DataBean {

        private int consultId;
        private String consultTitle;
        private String consultUrl;
        /**
         * The creation time is kept as a string, so any ordering or date formatting is left to the
         * caller.
         */
        private String createTime;

        public int getConsultId() {
            return consultId;
        }

        public String getConsultTitle() {
            return consultTitle;
        }

        public String getConsultUrl() {
            return consultUrl;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
