package com.autonavi.minimap.life.food.data;

/** Answer of the food circle / recommendation request. */
public class FoodInfo {
    public int code;
    public String timestamp;
    public String message;
    public String version;
    public boolean result;
    public boolean has_food_page;
    public FoodRecommend recommend_area;
    public FoodCircle food_area;
}
