package com.autonavi.minimap.data;

import java.io.Serializable;

/**
 * The indoor part of a walking section: building (name and id), floor number and name, the
 * entrance or exit it passes (dsp), its opening time, and the indoor path as lon/lat arrays.
 */
public class IndoorInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String building;
    public String buildingId;
    public int floor;
    public String floorName;
    public String dsp;
    public String time;
    public double[] mLons;
    public double[] mLats;
}
