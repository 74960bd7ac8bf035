package com.autonavi.minimap.life.food.data;

import java.io.Serializable;

/** A food place of a food circle, with its score and position. */
public class FoodCirclePoi implements Serializable {
    public String name;
    public String score;
    public double x;
    public double y;
}
