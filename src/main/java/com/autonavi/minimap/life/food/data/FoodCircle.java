package com.autonavi.minimap.life.food.data;

import java.io.Serializable;
import java.util.ArrayList;

/** Food circles: the places nearby, the circles (areas) with their places, and the hot places. */
public class FoodCircle implements Serializable {
    public ArrayList<FoodCirclePoi> nearby_points;
    public ArrayList<FoodAreasCircle> areas;
    public ArrayList<FoodCirclePoi> points;

    /** One food area with its places. */
    public static class FoodAreasCircle implements Serializable {
        public String name;
        public ArrayList<FoodCirclePoi> points;
        /** The row kind in the food page: 0 an area, 1 the places nearby, 2 the hot places, -1 a spacer. */
        public int type;
        /** Whether the area's rows draw their divider. */
        public boolean showLine;
    }
}
