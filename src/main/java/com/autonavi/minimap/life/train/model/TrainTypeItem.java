package com.autonavi.minimap.life.train.model;

/** A train type of the train filter (high-speed, express, ...). */
public class TrainTypeItem {
    public String name;
}
