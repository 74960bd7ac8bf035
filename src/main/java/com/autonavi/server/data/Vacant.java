/*
 * Serializable record of one position report with speed, road, distance, angle, x and y
 * coordinates and a timestamp, held in public fields.
 */
package com.autonavi.server.data;

import java.io.Serializable;

public class Vacant implements Serializable {

    private static final long serialVersionUID = -1L;

    public String id;

    public int speed;

    public String road;

    public int distance;

    public int angle;

    public int x;

    public int y;

    public String timestamp;
}
