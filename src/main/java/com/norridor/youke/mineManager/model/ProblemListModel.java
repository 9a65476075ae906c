package com.norridor.youke.mineManager.model;

import java.util.List;

public class ProblemListModel {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int problemId;
        private String problemTitle;

        public int getProblemId() {
            return problemId;
        }

        public String getProblemTitle() {
            return problemTitle;
        }
    }
}
