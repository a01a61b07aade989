package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/**
 * Reply of the name-list query; data is a JSON array of lists. select is kept on the client only.
 */
public class NameListData {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String listId;
        private String name;
        private boolean select;

        public String getListId() {
            return listId;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
