/*
 * Receives the outcome of a route request: callback gets the result data with its RouteType,
 * errorCallback gets a code and message, and error gets the POIs with the thrown exception.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.drive.model.IRouteResultData;
import com.autonavi.minimap.route.model.RouteType;

import java.util.ArrayList;

public interface RouteResultListener {
    void callback(IRouteResultData result, RouteType type);

    void errorCallback(RouteType type, int code, String message);

    void error(RouteType type, ArrayList<POI> pois, POI poi, Throwable throwable, boolean flag);
}
