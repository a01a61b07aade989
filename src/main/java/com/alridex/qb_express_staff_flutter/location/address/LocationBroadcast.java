/*
 * Holds the action name and the extra key for location-update broadcasts, and the private
 * constructor allows only the single INSTANCE.
 */
package com.alridex.qb_express_staff_flutter.location.address;

/**
 * 定位信息广播
 */
public final class LocationBroadcast {

    /**
     * 广播：定位更新
     */
    public static final String ACTION_LOCATION_UPDATE = "com.wkq.location.LOCATION_UPDATE";
    
    /**
     * 广播携带的数据：位置信息
     */
    public static final String EXTRA_LOCATION = "extra_location";

    public static final LocationBroadcast INSTANCE = new LocationBroadcast();

    private LocationBroadcast() {}
}
