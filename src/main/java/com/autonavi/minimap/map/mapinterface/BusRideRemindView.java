package com.autonavi.minimap.map.mapinterface;

/**
 * The map page of the bus ride reminder.
 */
public interface BusRideRemindView {
}
