/*
 * Response body for a list of problems, each known by an integer id and a title, with getters and
 * no setters.
 */
package com.norridor.youke.mineManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

public class ProblemListModel extends StatusMessage {

    private List<DataBean> data;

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
