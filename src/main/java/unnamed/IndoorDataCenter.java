package unnamed;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;

import java.util.ArrayList;
import java.util.List;

/**
 * The indoor data of the building shown: building, floors, current floor and its number, the
 * building id (cityName) and the cached data version. One instance, shared by the map view and
 * the indoor pages.
 */
public final class IndoorDataCenter {

    private static IndoorDataCenter instance;

    public IndoorBuilding building;
    public ArrayList<IndoorFloor> floors;
    public IndoorFloor currentFloor;
    public int floorNo;
    public String cityName;
    public String version = "0";

    private IndoorDataCenter() {
    }

    public static synchronized IndoorDataCenter getInstance() {
        if (instance == null) {
            instance = new IndoorDataCenter();
        }
        return instance;
    }

    /** Forgets the loaded data; the building is fetched again. */
    public void reset() {
        building = null;
        floors = null;
        currentFloor = null;
        version = "0";
    }

    /** Stops a building load in progress. */
    public void cancelLoad() {
        CacheCleaner.cancel();
        reset();
    }

    /** The floor of that number, from the loaded floors or else the cache; null if neither has it. */
    public IndoorFloor getFloor(int no) {
        IndoorFloor found = null;
        if (floors != null) {
            for (IndoorFloor floor : floors) {
                if (floor.mFloorNo == no) {
                    found = floor;
                    break;
                }
            }
        }
        if (found == null) {
            found = BuildingCache.loadFloor(cityName, no);
            if (found != null) {
                if (floors == null) {
                    floors = new ArrayList<IndoorFloor>();
                }
                floors.add(found);
            }
        }
        // The map view sets floorNo before it fetches the floor it switches to: that one is shown.
        if (found != null && no == floorNo) {
            currentFloor = found;
        }
        return found;
    }

    public IndoorBuilding getBuilding() {
        return building;
    }

    public IndoorBuilding getCurrentBuilding() {
        return building;
    }

    /** The floor shown, or null before a building is loaded. */
    public IndoorFloor getCurrentData() {
        return building == null ? null : currentFloor;
    }

    public IndoorFloor getCurrentFloor() {
        return currentFloor;
    }

    public int getCurrentFloorNo() {
        return currentFloor != null ? currentFloor.mFloorNo : floorNo;
    }

    public List<Integer> getFloorNumbers() {
        return building == null ? new ArrayList<Integer>() : building.mFloorIndexList;
    }

    public List<String> getFloorNames() {
        return building == null ? new ArrayList<String>() : building.mFloorNameList;
    }

    /** The short label of a floor number ("F1", "B1"), or "" if the building has no such floor. */
    public String getFloorLabel(int no) {
        return pick(building == null ? null : building.mFloorNonaList, no);
    }

    /** The name of a floor number, or "". */
    public String getFloorName(int no) {
        return pick(building == null ? null : building.mFloorNameList, no);
    }

    private String pick(List<String> list, int no) {
        if (list == null) {
            return "";
        }
        int index = building.mFloorIndexList.indexOf(Integer.valueOf(no));
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }
}
