/*
 * Holds one GPS fix as a map point item: radius, altitude, mode and an optional Bundle of extras,
 * plus snippet and tip text. Position and marker go to the base class, after which reset sets the
 * radius to zero.
 */
package com.autonavi.minimap.map;

import android.os.Bundle;

import com.autonavi.common.model.GeoPoint;

public class GpsOverlayItem extends BasePointOverlayItem {
    private Bundle extras;
    private int radius = 0;
    private int altitude = 0;
    private int mode = 0;
    protected String mSnippet; // 标注内容

    /**
     * Stays null until setTipContent is called.
     */
    protected String mTipContent = null;

    public String getTipContent() {
        return mTipContent;
    }

    public void setTipContent(String tipContent) {
        mTipContent = tipContent;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public GpsOverlayItem(GeoPoint position, AMarker marker) {
        super(position, marker);
        reset();
    }

    /**
     * Only the radius is cleared. Altitude, mode, snippet, tip and extras keep their values, so a
     * reused item needs them set again.
     */
    public void reset() {
        radius = 0;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stores the given Bundle itself, so later changes to it show through getExtras.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
