package com.norridor.youke.homeManager.model;

import java.util.List;

public class ZiXunModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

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
