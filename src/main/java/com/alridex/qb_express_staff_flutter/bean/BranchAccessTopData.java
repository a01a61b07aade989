/*
 * Parsed summary reply: two totals plus three lists for the seven-day series. Every member has a
 * getter and no setter, so the mapper alone fills them.
 */
package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/**
 * Totals and the seven-day series. The counts are strings: the totals go to TextView.setText and
 * the daily counts are parsed with Float.parseFloat.
 */
public class BranchAccessTopData {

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

        private String faceCount;
        private String faceCheckCount;
        /**
         * The three lists are separate JSON arrays, and nothing here checks that they have the
         * same length, so a caller that pairs them by index must check it.
         */
        private List<String> sevenDays;
        /**
         * The counts stay as text, so a missing or non-numeric entry fails only where a caller
         * parses it: Float.parseFloat throws on null and on text that is not a number.
         */
        private List<String> sevenDaysCount;
        private List<String> sevenDaysCheckCount;

        public String getFaceCount() {
            return faceCount;
        }

        public String getFaceCheckCount() {
            return faceCheckCount;
        }

        public List<String> getSevenDays() {
            return sevenDays;
        }

        public List<String> getSevenDaysCount() {
            return sevenDaysCount;
        }

        public List<String> getSevenDaysCheckCount() {
            return sevenDaysCheckCount;
        }
    }
}
