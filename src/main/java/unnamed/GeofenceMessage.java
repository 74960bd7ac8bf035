/*
 * Describes one location-based message and turns it into a Geofence request for the location
 * service. toString formats the three times through DateTimeUtil, and toGeofence builds a circular
 * region around longitude and latitude whose request id is the message id.
 */
package unnamed;

import com.amap.api.service.Geofence;
import com.autonavi.common.utils.DateTimeUtil;

import java.util.Date;

/**
 * Geofence 消息
 */
public class GeofenceMessage {
    public String id;

    public String content;

    public Double longitude;

    public Double latitude;

    public Long radius;

    public String uri;

    public Long startTime;

    public Long endTime;

    public Long insideTime;

    public Boolean show;

    public GeofenceMessage() {

    }

    public GeofenceMessage(String id, String content, Double longitude, Double latitude, Long radius, String uri,
            Long startTime, Long endTime, Long insideTime, Boolean show) {
        super();
        this.id = id;
        this.content = content;
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
        this.uri = uri;
        this.startTime = startTime;
        this.endTime = endTime;
        this.insideTime = insideTime;
        this.show = show;
    }

    @Override
    public String toString() {
        // startTime and endTime are unboxed into new Date(long) without a null check, so both must
        // be set before printing; insideTime is checked and prints as null when absent.
        return "ScopeMsg{" + "id='" + id + '\'' + ", content='" + content + '\'' + ", lon=" + longitude + ", lat="
                + latitude + ", radius=" + radius + ", uri='" + uri + '\'' + ", starttime="
                + DateTimeUtil.getDateTimeString(new Date(startTime)) + ", endtime="
                + DateTimeUtil.getDateTimeString(new Date(endTime)) + ", insidetime="
                + (insideTime == null ? null : DateTimeUtil.getDateTimeString(new Date(insideTime)))
                + ", isshow=" + show + '}';
    }

    public final Geofence toGeofence() {
        final Geofence.Builder builder = new Geofence.Builder();
        // radius is scaled by 1000 before use, so a radius of 2 passes 2000.
        builder.setSircularRegion(longitude.doubleValue(), latitude.doubleValue(), radius * 1000);
        // The geofence request carries the message id, which ties a geofence back to the message
        // it came from.
        builder.setRequestId(id);
        builder.setTransitionTypes(4);
        builder.setLoiteringDelay(600000L); // 10分钟
        return builder.build();
    }
}
