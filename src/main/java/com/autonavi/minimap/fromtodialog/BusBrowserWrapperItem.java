/*
 * Serializable holder of public fields, among them indoor floor data and two descriptions, with no
 * behaviour of its own.
 */
package com.autonavi.minimap.fromtodialog;

import com.autonavi.minimap.data.IndoorInfo;

import java.io.Serializable;

public class BusBrowserWrapperItem implements Serializable {
    /**
     * A fixed id keeps earlier serialized forms readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -7354073014074267241L;
    public int index;
    public IndoorInfo indoorInfo;
    public byte indoorPathEndAction;
    public byte indoorPathStartAction;
    public boolean isIndoor;
    public int mCurSegment;
    public int mType;
    public String mainDes;
    public int nextFloor;
    public String nextFloorName;
    public String subDes;
}
