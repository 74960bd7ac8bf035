package unnamed;

import com.autonavi.common.model.POI;

/**
 * A route of the old route-history cookie: type (1 car, 2 bus, 3 on foot), end points and names.
 * index is the entry's place in the cookie while it is being trimmed.
 */
public class RouteItem2 {
    public String type;
    public String version;
    public String id;
    public int routeType;
    public String method;
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public String routeName;
    public int routeLen;
    public POI fromPoi;
    public POI toPoi;
    public POI midPoi;
    public boolean hasMidPoi;
    public int index;

    /** The same journey (type, end points, via point, method) gives the same key. */
    public String getKey() {
        StringBuilder key = new StringBuilder();
        key.append(routeType).append('_').append(startX).append('_').append(startY)
                .append('_').append(endX).append('_').append(endY);
        if (hasMidPoi && midPoi != null && midPoi.getPoint() != null) {
            key.append('_').append(midPoi.getPoint().x).append('_').append(midPoi.getPoint().y);
        }
        key.append('_').append(method);
        return key.toString();
    }
}
