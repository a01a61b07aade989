/*
 * Holds relative device endpoint paths for channels, play modes, recording lists and play URLs.
 * They start with a slash and need a host in front; the fields are public and non-final, so any
 * code can replace them.
 */
package com.alridex.qb_express_staff_flutter.common;

public class ApiFile {

    //获取通道
    public static String queryChannel = "/app-api/vsuap-platform-api/v1/device/queryChannel";

    //获取点播/回放/对接/直播方式
    public static String playVideoListData = "/app-api/vsuap-platform-api/v1/device/queryList";

    //获取回放列表
    public static String playBackListData = "/app-api/vsuap-platform-api/v1/device/recordList";

    //获取点播播放直播链接
    public static String getPlayUrl = "/app-api/vsuap-platform-api/v1/device/playOn";

}
