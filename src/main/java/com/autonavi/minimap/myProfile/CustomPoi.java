package com.autonavi.minimap.myProfile;

import com.autonavi.common.model.POI;

import java.io.Serializable;

/**
 * A named place of the user's own (besides home and company): the name and its POI.
 */
public class CustomPoi implements Serializable {
    private String customName;
    private POI poi;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public POI getPOI() {
        return poi;
    }

    public void setPOI(POI poi) {
        this.poi = poi;
    }
}
