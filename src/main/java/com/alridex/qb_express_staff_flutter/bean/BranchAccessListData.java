/*
 * Holds one parsed page of comparison records: the reply's code and data, where data.list has one
 * ListBean per record with its ids, collect time, place, person key and image URL. Every member
 * has a getter and no setter, so the values come only from the JSON mapper.
 */
package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/**
 * One page of comparison records: {"code":0,"msg":"","data":{"total":N,"list":[...]}}. The ids are
 * kept as strings because they are passed on as string extras.
 */
public class BranchAccessListData {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Nothing here gives the list a default, so it stays null when the reply has no list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String channelCodeId;
            private String deviceId;
            /** Epoch milliseconds. */
            private long collectTime;
            private String aiPersonAddr;
            private String personKey;
            private String url;

            public String getId() {
                return id;
            }

            public String getChannelCodeId() {
                return channelCodeId;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * collectTime is a primitive long, so a record that lacks it reads as 0, the epoch
             * itself, and not as null.
             */
            public long getCollectTime() {
                return collectTime;
            }

            public String getAiPersonAddr() {
                return aiPersonAddr;
            }

            public String getPersonKey() {
                return personKey;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
