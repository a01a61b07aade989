package com.evberia.cucplayer;

/**
 * Defaults are live playback with auto-play on. The report ids start as empty strings, not null.
 */
public class PlayerOption {
    public boolean isLiving = true;
    public boolean autoPlay = true;
    /*User id, to fill in the official customer service provisions*/
    public String reportUserId = "";
    /*Device id, filled in according to the device id program*/
    public String reportDeviceId = "";
    /*Device channel id, filled in according to the device channel id program*/
    public String reportChannelCodeId = "";
}
