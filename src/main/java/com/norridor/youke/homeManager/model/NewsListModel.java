/*
 * Response body for a news list: each entry carries only an integer id and a title, and the
 * entries have getters but no setters.
 */
package com.norridor.youke.homeManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class NewsListModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int newsId;
        private String newsTitle;

        public int getNewsId() {
            return newsId;
        }

        public String getNewsTitle() {
            return newsTitle;
        }
    }
}
