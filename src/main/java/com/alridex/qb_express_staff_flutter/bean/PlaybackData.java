/*
 * Parsed list of the recordings of one record: each entry holds the video and picture URLs and its
 * start and end times, all as text. playing is the only member with a setter, so a list can mark
 * the recording in use without touching the parsed values.
 */
package com.alridex.qb_express_staff_flutter.bean;

import java.util.List;

/** The recordings of one comparison record: {"code":0,"data":[...]}. */
public class PlaybackData {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String recordFileUrl;
        /** Epoch milliseconds as decimal text. */
        private String startTime;
        /**
         * endTime is kept as text as well, and nothing here checks that it is later than
         * startTime.
         */
        private String endTime;
        private String picFileUrl;
        /** Local only: marks the recording being played. */
        private boolean playing;

        public String getRecordFileUrl() {
            return recordFileUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPicFileUrl() {
            return picFileUrl;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * Setting one entry true does not clear the others; whoever marks the current recording
         * must reset the rest.
         */
        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
