/*
 * Three nested bean levels follow the nesting of the response. Each level has a name, and every
 * level except the innermost also has a list of the next level down. To reach area names a caller
 * walks data, then getChildren on a province, then getChildren on a city.
 */
package com.norridor.youke.loginManager.model;

import com.norridor.huibase.BaseAction.StatusMessage;

import java.util.List;

/**
 * Region tree: province, city, area.
 */
public class CityListModel extends StatusMessage {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A province.
     */
    public static class DataBean {

        private String name;
        /**
         * getChildren returns this list as it was filled, so it is null when the response leaves
         * it out; check it before iterating.
         */
        private List<ChildrenBeanX> children;

        public String getName() {
            return name;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        /**
         * A city.
         */
        public static class ChildrenBeanX {

            private String name;
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            /**
             * An area.
             */
            public static class ChildrenBean {

                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
