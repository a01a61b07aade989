/*
 * Immutable outcome handed to the LocationKit callback. LocationKit sets location only on success
 * and passes null on each failure, and msg gives the reason in both cases.
 */
package com.alridex.qb_express_staff_flutter.location.address;

import android.location.Location;

/**
 * 一次定位的结果：是否成功、位置（失败时为 null）和说明
 */
public final class LocationResult {
    private final boolean success;
    private final Location location;
    private final String msg;

    public LocationResult(boolean success, Location location, String msg) {
        this.success = success;
        this.location = location;
        this.msg = msg;
    }

    public boolean getSuccess() {
        return success;
    }

    public Location getLocation() {
        return location;
    }

    public String getMsg() {
        return msg;
    }
}
