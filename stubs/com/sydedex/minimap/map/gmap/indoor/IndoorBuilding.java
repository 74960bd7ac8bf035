// Stand-in for the renderer's indoor building record (com.sydedex.minimap.map.gmap.indoor.IndoorBuilding):
// the building the map reports as active, with its floors.
package com.sydedex.minimap.map.gmap.indoor;

public class IndoorBuilding {

    /** Told when the map makes an indoor building active (null when none is). */
    public interface IndoorBuildingListener {
        void indoorBuildingActivity(IndoorBuilding building);
    }

    public String poiid;
    public String name_cn;
    public String mIndoorBuildType;
    public String[] floor_names = new String[0];
    public int[] floor_indexs = new int[0];
    public int activeFloorIndex;
}
