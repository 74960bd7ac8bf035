/*
 * Serializable record of one taxi order in public fields, kept as a list inside TaxiHisOrder.
 */
package com.autonavi.server.data;

import com.autonavi.common.model.GeoPoint;

import java.io.Serializable;

public class Taxi implements Serializable {

    private static final long serialVersionUID = -1L;

    public String date;

    public String license;

    public String time;

    public String orderId;

    public String driver;

    public String contact;

    public String company;
    
    public String source;
    
    public int orderType = 0;

    /**
     * Written along with the order, so GeoPoint must be serializable for saving to work.
     */
    public GeoPoint point;
    
    public int pflag;

    public String merit;

    public String desc;

}
