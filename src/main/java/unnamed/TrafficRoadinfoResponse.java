package unnamed;

import com.autonavi.common.URLBuilder;

/** The road at a report's position: its name and a word on where on it the point is. */
@URLBuilder.ResultProperty(value = "road")
public class TrafficRoadinfoResponse {
    public String name;
    public String description;
}
