package com.alridex.qb_express_staff_flutter.location.address;

/**
 * 位置信息类型
 *
 */
public enum LocationType {

    /**
     * 快速定位方式
     */
    FAST,

    /**
     * 单次定位方式
     */
    SINGLE,

    /**
     * 融合定位方式
     */
    FUSION,

    /**
     * 网络定位
     */
    LOCATION_NET,

    /**
     * GPS定位
     */
    LOCATION_GPS,
}
