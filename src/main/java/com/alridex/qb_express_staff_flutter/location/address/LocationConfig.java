/*
 * Plain mutable settings that LocationKit holds by reference and reads through its getters.
 * startLocation reads the type, the intervals and the timeout when it runs, and the listener reads
 * the filter fields again for each fix, so a change made after init reaches the next request.
 */
package com.alridex.qb_express_staff_flutter.location.address;

/**
 * 定位配置：定位方式（FUSION 为 GPS 与网络同时定位）、更新的最小间隔和最小距离、精度过滤范围（米）、默认经纬度和超时时间（毫秒）
 */
public final class LocationConfig {
    /**
     * FUSION by default, which LocationKit treats as both GPS and network; every other field
     * starts at 0 or false.
     */
    private LocationType locationType = LocationType.FUSION;
    private long minTimeMs;
    private float minDistanceM;
    /**
     * filterMin and filterMax apply only while filter is true; with it false, every fix is
     * accepted whatever its accuracy.
     */
    private boolean filter;
    private float filterMin;
    private float filterMax;
    private double defaultLatitude;
    private double defaultLongitude;
    /**
     * In milliseconds; LocationKit passes it straight to Handler.postDelayed.
     */
    private long timeout;

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public long getMinTimeMs() {
        return minTimeMs;
    }

    public void setMinTimeMs(long minTimeMs) {
        this.minTimeMs = minTimeMs;
    }

    public float getMinDistanceM() {
        return minDistanceM;
    }

    public void setMinDistanceM(float minDistanceM) {
        this.minDistanceM = minDistanceM;
    }

    public boolean getFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public float getFilterMin() {
        return filterMin;
    }

    public void setFilterMin(float filterMin) {
        this.filterMin = filterMin;
    }

    public float getFilterMax() {
        return filterMax;
    }

    public void setFilterMax(float filterMax) {
        this.filterMax = filterMax;
    }

    public void setDefaultLatitude(double defaultLatitude) {
        this.defaultLatitude = defaultLatitude;
    }

    public void setDefaultLongitude(double defaultLongitude) {
        this.defaultLongitude = defaultLongitude;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
