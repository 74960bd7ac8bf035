package com.autonavi.minimap.map.mapinterface;

/**
 * The map page of the bus ride reminder.
 */
public interface BusRideRemindView {
    /** Leaves the reminder: its views, overlays and state; finish also closes the page. */
    void clearView(boolean finish);
}
