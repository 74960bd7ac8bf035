package unnamed;

import com.autonavi.indoor2d.sdk.model.RoutePathData;

/** The answer of an indoor route request (RoutePlanRequest). */
public interface IndoorEventListener {

    void onRouteResult(RoutePathData route);

    void onParseError();
}
