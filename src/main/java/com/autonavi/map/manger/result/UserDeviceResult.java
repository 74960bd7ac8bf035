package com.autonavi.map.manger.result;

/**
 * Answer of the device report: the user's resident and current city, whether the current city is
 * a tourist city, and a message to show.
 */
public class UserDeviceResult {
    public String resident_adcode;
    public String current_adcode;
    public String current_city;
    public int is_tourist_city;
    public int display_msg;
    public String msg_content;
}
