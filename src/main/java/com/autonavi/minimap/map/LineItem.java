package com.autonavi.minimap.map;

import android.graphics.Rect;

import com.autonavi.common.model.GeoPoint;

/**
 * A line of a line overlay: its points (level-20 pixels), width, colours and textures by day and night.
 */
public class LineItem {
    public GeoPoint[] points;
    public int width;
    public int color;
    public int colorside;
    public int styleId;
    public int texturedid;
    public int night_texure_id;

    /**
     * Turns the line into a backup (alternative) route: its colour is kept but drawn half
     * transparent, so the main route stands out over it.
     */
    public void convert2BackupLine() {
        color = (color & 0x00FFFFFF) | 0x80000000;
    }

    /** The level-20 rectangle that holds the points, or null without points. */
    public Rect getBound() {
        if (points == null || points.length == 0) {
            return null;
        }
        Rect bound = null;
        for (GeoPoint p : points) {
            if (p == null) {
                continue;
            }
            if (bound == null) {
                bound = new Rect(p.x, p.y, p.x, p.y);
            } else {
                bound.union(p.x, p.y);
            }
        }
        return bound;
    }
}
