/*
 * Serializable holder of three public lists: bus line names, a station list per entry, and current
 * stations.
 */
package com.autonavi.minimap.errorback.data;

import java.io.Serializable;
import java.util.ArrayList;

public class BusLinesData implements Serializable {
    public ArrayList<String> busLineNames = new ArrayList<>();
    public ArrayList<ArrayList<String>> busStations = new ArrayList<>();
    public ArrayList<String> currentStations = new ArrayList<>();
}
