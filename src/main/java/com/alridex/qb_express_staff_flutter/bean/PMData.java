/*
 * Parsed page reply shared by two queries, so ListBean holds the fields of both record shapes:
 * person fields (name, sex, mobile, id card, check type, source face image, num) and comparison
 * fields (url, place, channel, device, collect time). In each record the fields its query leaves
 * out stay null for strings and 0 for num and collectTime. data carries the total beside the list,
 * and every member has a getter and no setter.
 */
package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/**
 * A page of watched persons (ai-person/page) or of one person's comparison records
 * (ai-comparison/get-page). Ids and total are strings: they travel as String extras or go to setText.
 */
public class PMData {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A missing total is null, not "0", and turning it into a number is left to the caller.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String sex;
            private String mobile;
            private String idCard;
            private String checkTypeName;
            private String checkValTimeSt;
            private String sourceFaceImage;
            /**
             * num and collectTime are primitives, so a record of the other shape reads them as 0,
             * and that 0 cannot be told apart from a real zero.
             */
            private int num;
            private String url;
            private String aiPersonAddr;
            private String channelCodeId;
            private String deviceId;
            private long collectTime;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSex() {
                return sex;
            }

            public String getMobile() {
                return mobile;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getCheckTypeName() {
                return checkTypeName;
            }

            public String getCheckValTimeSt() {
                return checkValTimeSt;
            }

            public String getSourceFaceImage() {
                return sourceFaceImage;
            }

            public int getNum() {
                return num;
            }

            public String getUrl() {
                return url;
            }

            public String getAiPersonAddr() {
                return aiPersonAddr;
            }

            public String getChannelCodeId() {
                return channelCodeId;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public long getCollectTime() {
                return collectTime;
            }
        }
    }
}
