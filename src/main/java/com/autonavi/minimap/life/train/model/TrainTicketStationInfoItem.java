package com.autonavi.minimap.life.train.model;

/** A stop of a train: station name and times. */
public class TrainTicketStationInfoItem {
    public String name;
    public String arrivalTime;
    public String departureTime;
}
