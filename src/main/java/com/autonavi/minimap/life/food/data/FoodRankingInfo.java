package com.autonavi.minimap.life.food.data;

import com.autonavi.minimap.life.common.LifePOI;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer of the food ranking request: the ranking tabs and the ranked places. */
public class FoodRankingInfo implements Serializable {
    public int code;
    public boolean result;
    public String timestamp;
    public String message;
    public int total;
    public int page_total;
    public int pagenum;
    public int pagesize;
    public ArrayList<RankingTab> tab;
    public ArrayList<LifePOI> poi_list;

    /** A ranking list of a city. */
    public static class RankingTab implements Serializable {
        public String list_id;
        public String list_name;
        public String city;
    }
}
