/*
 * Holds one filter group with an id, a name, a selection state and its list of choices, each
 * choice being a type id and a type name. Only setters are declared, so all the values are written
 * in when the groups are built.
 */
package com.norridor.youke.orderManager.model;

import java.util.List;

/**
 * One customer filter group with its choices; built by the app (CommonCode), not parsed.
 */
public class CustomerFilterModel {

    private String ID;
    private String name;
    /**
     * selectState stays 0 until setSelectState is called.
     */
    private int selectState;
    private List<TypeListBean> typeList;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setTypeList(List<TypeListBean> typeList) {
        this.typeList = typeList;
    }

    public static class TypeListBean {

        private String typeID;
        private String typeName;

        public void setTypeID(String typeID) {
            this.typeID = typeID;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
