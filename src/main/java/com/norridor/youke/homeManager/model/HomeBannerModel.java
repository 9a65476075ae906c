package com.norridor.youke.homeManager.model;

import java.util.List;

public class HomeBannerModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * bannerUrl is an image path on the server (APP_SERVER_SUO_URL).
     */
    public static class DataBean {

        private int bannerId;
        private String bannerUrl;

        public int getBannerId() {
            return bannerId;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }
    }
}
