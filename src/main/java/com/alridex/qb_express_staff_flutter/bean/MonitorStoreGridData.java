package com.alridex.qb_express_staff_flutter.bean;

/**
 * One tile of the monitor grid: its title and icon resource. Built locally, never parsed.
 */
public class MonitorStoreGridData {

    private String name;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
