package com.autonavi.map.life.orderfood.model;

import java.io.Serializable;

/** A take-out delivery address: contact, phone, city and street, and where it is (longitude/latitude, x/y as picked on the map). */
public class ShippingAddress implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String city;
    public String address;
    public String adcode;
    public double longitude;
    public double latitude;
    public double x;
    public double y;
    public boolean isDefault;

    public String getId() {
        if (id == null) {
            id = String.valueOf(System.currentTimeMillis());
        }
        return id;
    }

    /** The key the address is stored under. */
    public String getKey() {
        return getId();
    }
}
