package com.autonavi.minimap.life.hotel.model;

import java.io.Serializable;

/** A hotel filter condition chosen by the user: its label and the value sent to the search. */
public class OrderHotelSubFilter implements Serializable {
    public String displayText;
    public String filterValue;
}
