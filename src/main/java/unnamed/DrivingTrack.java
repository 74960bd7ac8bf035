package unnamed;

import com.autonavi.carowner.driving.model.Event;
import com.autonavi.common.model.GeoPoint;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A driving track parsed from the server's coordinate list.
 */
public final class DrivingTrack {

    /**
     * The start time text.
     */
    public String timeText = "2015-10-01 (星期四)   10:34";

    /**
     * The address text.
     */
    public String addressText = "示例路1号院 1号楼";

    /**
     * The parking place name.
     */
    public String parkingName = "样例街2号院";

    /**
     * The driving score text.
     */
    public String scoreText = "82";

    /**
     * The trip distance text.
     */
    public String distance = "8.23公里";

    /**
     * The trip duration text.
     */
    public String duration = "27分钟";

    /**
     * The trip average speed text.
     */
    public String averageSpeed = "32km/h";


    /**
     * The trip points.
     */
    public GeoPoint[] points;

    /**
     * The trip map events.
     */
    public EnumMap<Event.Type, List<Event>> eventsByType;


    public static List<DrivingTrack> parseTrackList(JSONObject jsonObject) {
        List<DrivingTrack> result = null;

        if (jsonObject.has("data")) {
            try {
                result = new ArrayList<DrivingTrack>();

                JSONArray trackArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < trackArray.length(); i++) {
                    try {
                    JSONArray jsonArray = trackArray.getJSONObject(i).getJSONArray("coords");

                    GeoPoint[] points = new GeoPoint[jsonArray.length() / 2];

                    for (int j = 0; j < points.length; ++j) {
                        points[j] = new GeoPoint(jsonArray.getDouble(2 * j), jsonArray.getDouble(2 * j + 1));
                    }
                    result.add(new DrivingTrack(points));
                    } catch (JSONException e) {
                        // Only this track is skipped; the others are still read.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private DrivingTrack(GeoPoint[] points) {
        this.points = points;
    }

}
