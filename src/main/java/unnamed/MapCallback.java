package unnamed;

import com.autonavi.indoor2d.sdk.model.IndoorBuilding;
import com.autonavi.indoor2d.sdk.model.IndoorFloor;

import java.util.ArrayList;

/** What a MapLoadTask reports to the map view. */
public interface MapCallback {

    /** The server has a newer version than the cache: the loaded data is dropped. */
    void onRefresh();

    void onBuildingLoaded(IndoorBuilding building);

    void onFloorsLoaded(ArrayList<IndoorFloor> floors);

    /** No new data came: 200 when the cached version is current, else the error status. */
    void onLoadFinished(int status);
}
