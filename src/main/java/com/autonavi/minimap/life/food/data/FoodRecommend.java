package com.autonavi.minimap.life.food.data;

import com.autonavi.minimap.life.common.LifePOI;

import java.io.Serializable;
import java.util.ArrayList;

/** Recommended food places with the recommendation tabs. */
public class FoodRecommend implements Serializable {
    public int count;
    public int pagenum;
    public int pagesize;
    public ArrayList<RecommendTab> tabs;
    public ArrayList<LifePOI> poi_list;

    /** A recommendation tab (name and the type it asks for). */
    public static class RecommendTab implements Serializable {
        public String name;
        public String type;
    }
}
