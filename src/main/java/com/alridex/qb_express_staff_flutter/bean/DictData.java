package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/**
 * Reply of the dictionary query: data.list holds the entries, each a label with its value.
 */
public class DictData {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
