/*
 * Response body for the home banner list: on top of the StatusMessage base it adds only a
 * read-only data list of banner entries.
 */
package com.norridor.youke.homeManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class HomeBannerModel extends StatusMessage {

    /**
     * getData returns this field as is, so it is null when the response carried no data.
     */
    private List<DataBean> data;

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
